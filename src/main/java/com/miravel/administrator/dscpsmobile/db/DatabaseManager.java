/*
 * Reads and writes a bundled SQLite database of chapter catalogs, practice and exam questions, a
 * per-user wrong-answer list and study-time records. Every read builds a SQL string, runs it
 * through queryTheCursor, copies each row into a Catalog or Question, and closes the cursor before
 * returning. The static AppSession.useUyghur flag is read on every call to choose between the base
 * tables and their _Uyghur twins, so changing it affects the next query. Wrong_Table does not
 * switch with the flag. Wrong_Table and StudyRecord are the only tables written, and StudyRecord
 * is created on the first insert.
 */
package com.miravel.administrator.dscpsmobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miravel.administrator.dscpsmobile.entity.Catalog;
import com.miravel.administrator.dscpsmobile.entity.Question;
import com.miravel.administrator.dscpsmobile.entity.StudyRecord;
import com.miravel.administrator.dscpsmobile.session.AppSession;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
    /**
     * Owns the database handle; every method asks it for the SQLiteDatabase on each call instead
     * of keeping its own reference.
     */
    private DatabaseHelper dbHelper;

    public DatabaseManager(Context context) {
        dbHelper = new DatabaseHelper(context);
        // createDataBase runs before openDataBase. Each step's exception is printed rather than
        // rethrown, so the constructor returns normally even when a step fails.
        try {
            dbHelper.createDataBase();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        try {
            dbHelper.openDataBase();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }

    public List<Catalog> queryCatalogs(String parentID) {
        ArrayList<Catalog> catalogs = new ArrayList<Catalog>();
        String tableName = "Dir_Table";
        // The table is chosen from the session flag, e.g. with useUyghur true the query becomes
        // SELECT * FROM Dir_Table_Uyghur WHERE m_parent = ?.
        if (AppSession.useUyghur)
            tableName = "Dir_Table_Uyghur";
        String prefix = "SELECT * FROM " + tableName;
        String sql = prefix + " WHERE m_parent = ?";
        // parentID is bound as a parameter instead of being spliced into the SQL. An id that no
        // row has as m_parent gives an empty list.
        Cursor c = queryTheCursor(sql, new String[]{parentID});
        while (c.moveToNext()) {
            Catalog catalog = new Catalog();
            catalog.m_id = c.getInt(c.getColumnIndex("m_id"));
            catalog.m_chapters = c.getString(c.getColumnIndex("m_chapters"));
            catalog.m_parent = c.getInt(c.getColumnIndex("m_parent"));
            catalog.m_testquestioncount = c.getInt(c.getColumnIndex("m_testquestioncount"));
            catalogs.add(catalog);
        }
        c.close();
        return catalogs;
    }

    /**
     * Returns every question whose q_mid equals id. The columns map to fields the same way as in
     * queryExamQuestion.
     */
    public List<Question> queryChapterQuestion(String id) {
        ArrayList<Question> questions = new ArrayList<Question>();
        ArrayList<Integer> numbers = new ArrayList<Integer>();//试题id数据
        String tableName = "Mock_Table";
        if (AppSession.useUyghur)
            tableName = "Mock_Table_Uyghur";
        String prefix = "SELECT * FROM " + tableName;
        String sql = prefix + " WHERE q_mid = ?";
        Cursor c = queryTheCursor(sql, new String[]{id});
        while (c.moveToNext()) {
            Question question = new Question();
            question.q_id = c.getInt(c.getColumnIndex("q_id"));
            question.q_question = c.getString(c.getColumnIndex("q_question"));
            question.q_A = c.getString(c.getColumnIndex("q_A"));
            question.q_B = c.getString(c.getColumnIndex("q_B"));
            question.q_C = c.getString(c.getColumnIndex("q_C"));
            question.q_D = c.getString(c.getColumnIndex("q_D"));
            question.q_rightanswer = c.getString(c.getColumnIndex("q_rightanswer"));
            question.q_analyze = c.getString(c.getColumnIndex("q_analyze"));
            question.q_pic = c.getString(c.getColumnIndex("q_pic"));
            question.q_mid = c.getInt(c.getColumnIndex("q_mid"));
            question.q_zhonglei = c.getInt(c.getColumnIndex("q_zhonglei"));
            question.q_stype = c.getInt(c.getColumnIndex("q_stype"));
            question.q_tid = c.getInt(c.getColumnIndex("q_tid"));
            questions.add(question);
        }
        c.close();
        return questions;
    }

    public List<Question> queryExamQuestion() {
        ArrayList<Question> questions = new ArrayList<Question>();
        String tableName = "Mock_Table";
        if (AppSession.useUyghur)
            tableName = "Mock_Table_Uyghur";
        String prefix = "SELECT * FROM " + tableName;
        // RANDOM() shuffles the whole table and LIMIT 0,100 keeps the first 100 rows (offset 0,
        // count 100), so each call draws a new sample. A table of 60 rows comes back whole, in
        // random order.
        String sql = prefix + " order by RANDOM() LIMIT 0,100";
        Cursor c = queryTheCursor(sql, null);
        while (c.moveToNext()) {
            Question question = new Question();
            question.q_id = c.getInt(c.getColumnIndex("q_id"));
            question.q_question = c.getString(c.getColumnIndex("q_question"));
            question.q_A = c.getString(c.getColumnIndex("q_A"));
            question.q_B = c.getString(c.getColumnIndex("q_B"));
            question.q_C = c.getString(c.getColumnIndex("q_C"));
            question.q_D = c.getString(c.getColumnIndex("q_D"));
            question.q_rightanswer = c.getString(c.getColumnIndex("q_rightanswer"));
            question.q_analyze = c.getString(c.getColumnIndex("q_analyze"));
            question.q_pic = c.getString(c.getColumnIndex("q_pic"));
            question.q_mid = c.getInt(c.getColumnIndex("q_mid"));
            question.q_zhonglei = c.getInt(c.getColumnIndex("q_zhonglei"));
            question.q_stype = c.getInt(c.getColumnIndex("q_stype"));
            question.q_tid = c.getInt(c.getColumnIndex("q_tid"));
            questions.add(question);
        }
        c.close();
        return questions;
    }

    /**
     * Reads the user's rows of Wrong_Table. q_stype is never written by addErrorQuestion, so it
     * stays at 0 here.
     */
    public List<Question> queryErrorQuestion(String userId) {
        ArrayList<Question> questions = new ArrayList<Question>();
        String prefix = "SELECT * FROM Wrong_Table";
        String sql = prefix + " WHERE user_id = ?";
        Cursor c = queryTheCursor(sql, new String[]{userId});
        while (c.moveToNext()) {
            Question question = new Question();
            question.q_id = c.getInt(c.getColumnIndex("q_id"));
            question.q_question = c.getString(c.getColumnIndex("q_question"));
            question.q_A = c.getString(c.getColumnIndex("q_A"));
            question.q_B = c.getString(c.getColumnIndex("q_B"));
            question.q_C = c.getString(c.getColumnIndex("q_C"));
            question.q_D = c.getString(c.getColumnIndex("q_D"));
            question.q_rightanswer = c.getString(c.getColumnIndex("q_rightanswer"));
            question.q_analyze = c.getString(c.getColumnIndex("q_analyze"));
            question.q_pic = c.getString(c.getColumnIndex("q_pic"));
            question.q_mid = c.getInt(c.getColumnIndex("q_mid"));
            question.q_zhonglei = c.getInt(c.getColumnIndex("q_zhonglei"));
            // Wrong_Table keeps q_tid in a column named child_mid, which matches the write in
            // addErrorQuestion.
            question.q_tid = c.getInt(c.getColumnIndex("child_mid"));
            questions.add(question);
        }
        c.close();
        return questions;
    }

    //添加错题
    public void addErrorQuestion(String userId, Question question) {
        SQLiteDatabase db = dbHelper.getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("user_id", userId);
        cv.put("q_id", question.q_id);
        cv.put("q_question", question.q_question);
        cv.put("q_A", question.q_A);
        cv.put("q_B", question.q_B);
        cv.put("q_C", question.q_C);
        cv.put("q_D", question.q_D);
        cv.put("q_rightanswer", question.q_rightanswer);
        cv.put("q_analyze", question.q_analyze);
        cv.put("q_pic", question.q_pic);
        cv.put("q_mid", question.q_mid);
        cv.put("q_zhonglei", question.q_zhonglei);
        // q_tid is written under child_mid, the column queryErrorQuestion reads it back from.
        cv.put("child_mid", question.q_tid);
        db.insert("Wrong_Table", null, cv);
    }

    //判断是否为错题
    public boolean haveErrorQuestion(String userId, String id) {
        SQLiteDatabase db = dbHelper.getDatabase();
        String prefix = "SELECT * FROM Wrong_Table where user_id = ? AND q_id = ?";
        String sql = prefix;
        Cursor c = queryTheCursor(sql, new String[]{userId, id});
        int count = c.getCount();
        c.close();
        // Any matching row counts, so a pair inserted twice still reads as true.
        return count > 0;
    }

    //删除错题
    public void removeErrorQuestion(String userId, String id) {
        SQLiteDatabase db = dbHelper.getDatabase();
        // Deletes every row for this user and question id, duplicates included. A pair with no
        // rows changes nothing.
        db.delete("Wrong_Table", "user_id = ? AND q_id = ?", new String[]{userId, id});
    }

    /**
     * 对表进行操作时需要用到cursor
     */
    public Cursor queryTheCursor(String sql, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getDatabase();
        // The caller owns the returned cursor and must close it, as each reader here does after
        // its loop. selectionArgs may be null when the SQL has no placeholders, as in
        // queryExamQuestion.
        Cursor c = db.rawQuery(sql, selectionArgs);
        return c;
    }

    /**
     * 关闭数据库
     */
    public void closeDB() {
        // Every method here gets the database through dbHelper, so call this only once the manager
        // is no longer used.
        dbHelper.close();
    }

    public boolean isTableExist(String tableName) {
        // sqlite_master lists the schema objects. The table name is bound as a parameter and
        // matched exactly.
        String sql = "SELECT * FROM sqlite_master WHERE type='table' AND name=?";
        Cursor c = queryTheCursor(sql, new String[]{tableName});
        int count = c.getCount();
        c.close();
        return count > 0;
    }

    public void createStudyRecordTable() {
        SQLiteDatabase db = dbHelper.getDatabase();
        // A plain CREATE TABLE without IF NOT EXISTS fails if the table already exists, which is
        // why addStudyRecord checks isTableExist first. Every data column is VARCHAR, so the times
        // are stored as the strings StudyRecord holds.
        db.execSQL("CREATE TABLE StudyRecord " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT, beginTime VARCHAR, endTime VARCHAR," +
                " validTime VARCHAR, subject VARCHAR, studentId VARCHAR, studentName VARCHAR)");
    }

    public void addStudyRecord(String studentId, String studentName, StudyRecord record) {
        // The table is created on the first record, so later calls go straight to the insert.
        if (!isTableExist("StudyRecord")) {
            createStudyRecordTable();
        }
        // Only the subject and the three time strings come from the record; coachName and
        // vehiclePlate are not stored. The student id and name come from the parameters.
        SQLiteDatabase db = dbHelper.getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("beginTime", record.getBeginTime());
        cv.put("endTime", record.getEndTime());
        cv.put("validTime", record.getValidTime());
        cv.put("subject", record.getSubject());
        cv.put("studentId", studentId);
        cv.put("studentName", studentName);
        db.insert("StudyRecord", null, cv);
    }
}
