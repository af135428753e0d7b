/*
 * Converts Chinese text to pinyin with pinyin4j: getPingYin spells out each Chinese character in
 * the range U+4E00 to U+9FA5 in full, lowercase and without tones, and passes other characters
 * through unchanged, while converterToFirstSpell reduces a string to one uppercase initial per
 * character. Both methods build a fresh output format on each call and share no state.
 */
package com.selnoren.taxi.passenger.view.alphabetindexer;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PingYinUtil {
	/**
	 * 将字符串中的中文转化为拼音,其他字符不变
	 */
	public static String getPingYin(String inputString) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		// Leading and trailing whitespace is trimmed first, and a null input throws here. When a
		// character has several readings, only the first reading the library returns is used.
		char[] input = inputString.trim().toCharArray();
		String output = "";

		try {
			for (int i = 0; i < input.length; i++) {
				// 中文
				if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(
							input[i], format);
					output += temp[0];
				} else {
					output += Character.toString(input[i]);
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * 汉字转化为大写拼音首字母
	 * 
	 * @param chinese
	 *            汉字
	 */
	public static String converterToFirstSpell(String chinese) {
		char[] input = chinese.toCharArray();
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

		String output = "";
		for (int i = 0; i < input.length; i++) {
			char temp = input[i];
			// 是中文
			if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
				try {
					String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(
							temp, format);
					output += pinyins[0].charAt(0);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				// Each input character yields exactly one output character: a Chinese character
				// gives its initial, a Latin letter its uppercase form, and anything else '#', so
				// "a1 b" becomes "A##B".
				if (Character.toString(temp).matches("^[A-Za-z]+$")) {
					output += Character.toUpperCase(temp);
				} else {
					output += "#";
				}
			}
		}
		return output;
	}
}
