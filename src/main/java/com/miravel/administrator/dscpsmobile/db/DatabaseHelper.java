/*
 * Builds the question database once from an SQL script in assets and then opens it read-write.
 * createDataBase must run before openDataBase, which expects the file to exist already.
 * getDatabase returns null until openDataBase succeeds. The script runs into a temporary file
 * inside one transaction, and that file gets the final name only after the script runs without an
 * exception.
 */
package com.miravel.administrator.dscpsmobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * 题库数据库：第一次使用时由assets中的SQL脚本建立，存放在应用的数据库目录。
 */
public class DatabaseHelper {
	private static final String DB_NAME = "dscps.db";
	private static final String DB_SCRIPT = "dscps.sql";
	private final Context context;
	private SQLiteDatabase database;

	public DatabaseHelper(Context context) {
		this.context = context;
	}

	public void createDataBase() throws IOException {
		File file = context.getDatabasePath(DB_NAME);
		// An existing file counts as already built, so the script is not run again.
		if (file.exists()) {
			return;
		}
		file.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(DB_SCRIPT);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// The whole script is read into memory before any statement runs.
		for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
		in.close();
		File temp = new File(file.getPath() + ".tmp");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(temp, null);
		try {
			db.beginTransaction();
			// 每条语句以分号结尾并独占一行
			for (String sql : bytes.toString("UTF-8").split(";\\s*\n")) {
				// Skips blank pieces, such as whatever follows the last statement.
				if (sql.trim().length() > 0) db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			// Callers see every build failure as IOException; the finally block then rolls back
			// and closes the temporary database.
			throw new IOException(e);
		} finally {
			db.endTransaction();
			db.close();
		}
		// The rename runs after the close, so the final name appears only on a fully built file.
		if (!temp.renameTo(file)) {
			throw new IOException("cannot create " + file);
		}
	}

	public void openDataBase() throws SQLException {
		try {
			database = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			throw new SQLException(e);
		}
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void close() {
		if (database != null) {
			database.close();
		}
	}
}
