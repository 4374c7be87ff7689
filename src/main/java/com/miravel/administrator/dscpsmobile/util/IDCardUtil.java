/*
 * Validates resident ID numbers of 15 or 18 characters, checking in a fixed order: length, digits,
 * birth date, region prefix, and for 18 characters the check digit. The message from the first
 * check that fails is returned. A 15-character number takes its six birth digits as 19YYMMDD and
 * has no check digit. A null argument throws at the length call.
 */
package com.miravel.administrator.dscpsmobile.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 身份证号校验：返回""表示有效，否则返回错误说明。
 */
public class IDCardUtil {
	/**
	 * Accepted two-digit region prefixes; only the first two characters of the number are
	 * compared.
	 */
	private static final List<String> PROVINCES = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
			"31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54",
			"61", "62", "63", "64", "65", "71", "81", "82", "91");
	/**
	 * Weights for the first 17 digits. The weighted sum modulo 11 selects a character from
	 * CHECK_CODES: a sum of 200 leaves 2, which selects 'X'.
	 */
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODES = "10X98765432";

	public String IDCardValidate(String idNumber) throws ParseException {
		int len = idNumber.length();
		if (len != 15 && len != 18) {
			return "身份证号码长度应该为15位或18位";
		}
		String body = len == 18 ? idNumber.substring(0, 17) : idNumber;
		// Only the last of 18 characters may be X or x; every other character must be a digit.
		if (!body.matches("[0-9]+") || (len == 18 && !idNumber.substring(17).matches("[0-9Xx]"))) {
			return "身份证号码除最后一位外都应为数字，最后一位为数字或X";
		}
		// In a 15-character number, characters 7 to 12 hold YYMMDD, so "850312" becomes
		// "19850312".
		String birth = len == 18 ? idNumber.substring(6, 14) : "19" + idNumber.substring(6, 12);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects a date such as 20230230 instead of rolling it over into March.
		format.setLenient(false);
		Date date;
		try {
			date = format.parse(birth);
		} catch (ParseException e) {
			return "身份证生日无效";
		}
		// Future dates fail, and so does any text that does not format back exactly as it was
		// given.
		if (date.after(new Date()) || !format.format(date).equals(birth)) {
			return "身份证生日不在有效范围";
		}
		if (!PROVINCES.contains(idNumber.substring(0, 2))) {
			return "身份证地区编码错误";
		}
		if (len == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (idNumber.charAt(i) - '0') * WEIGHTS[i];
			}
			// Upper-casing lets a lowercase x match the 'X' in CHECK_CODES.
			if (Character.toUpperCase(idNumber.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
				return "身份证校验码错误";
			}
		}
		return "";
	}
}
