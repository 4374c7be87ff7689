/*
 * Static helpers for loading a Drawable from a URL or from a byte-carrying string, measuring and
 * formatting time, and comparing names.
 */
package com.miravel.administrator.dscpsmobile.util;

import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
	// 从服务器读取图片
	public static Drawable loadImageFromUrl(String imageUrl) {
		URL m;
		InputStream i = null;
		Drawable d = null;
		try {
			// Only spaces are escaped; other characters go into the URL unchanged. Any failure,
			// including a failed decode, leaves d null, which is what callers receive.
			imageUrl = imageUrl.replaceAll(" ", "%20");// 替换所有的空格
			m = new URL(imageUrl);
			i = (InputStream) m.getContent();
			d = Drawable.createFromStream(i, "src name");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (i != null) i.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return d;
	}

	// 将blob流转换为图片
	public static Drawable createDrawableFromBytes(String bytesStream) {
		Drawable d = null;
		try {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					bytesStream.getBytes("ISO-8859-1"));
			d = Drawable.createFromStream(inputStream, "coachPhoto");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return d;
	}

	public static long getElapsedTime(long startTimeMillis) {
		return System.currentTimeMillis() - startTimeMillis;
	}

	public static String getFormatTime(String prefix, int seconds) {
		// Minutes are not capped at 59: with prefix "T " and 3725 seconds the result is "T 62:05".
		int minutes = seconds / 60;
		int remainingSeconds = seconds % 60;
		return String.format("%s%02d:%02d", prefix, minutes, remainingSeconds);
	}

	//判断指定名字是否相等
	public static boolean isNameEqual(String name1,String name2){
		//判断名字是否相同
		if(name1.equalsIgnoreCase(name2)){
			return true;
		}
		
		//去除维哈文 中的 · 比较
		//" · "	维吾尔文会出现此字符，与拉丁文有些不同
		name1=name1.replaceAll("·", "");
		name2=name2.replaceAll("·", "");
		//判断名字是否相同
		if(name1.equalsIgnoreCase(name2)){
			return true;
		}
		return false;
	}
	
	//将时间毫秒转换为“yyyy-MM-dd HH:mm:ss”类型
	public static String getTimeByTimeMillis(long timeMillis){
		
		// A new formatter is built on each call, using the device's default time zone and locale.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		Date curDate = new Date(timeMillis);
		
		String time = formatter.format(curDate);
		
		return time;		
		
	}
}
