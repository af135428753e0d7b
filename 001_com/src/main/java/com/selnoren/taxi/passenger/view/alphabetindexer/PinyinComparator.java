/*
 * Orders contacts by the pinyin spelling of their names: names whose pinyin starts with a Latin
 * letter come before all others, and within each group the full pinyin strings are compared
 * case-sensitively.
 */
package com.selnoren.taxi.passenger.view.alphabetindexer;

import com.selnoren.taxi.passenger.activity.RecommendActivity.Contact;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Contact> {

	@Override
	public int compare(Contact o1, Contact o2) {
		String pinyin1 = PingYinUtil.getPingYin(o1.getName());
		String pinyin2 = PingYinUtil.getPingYin(o2.getName());
		// A name that is empty or only whitespace gives empty pinyin, and charAt(0) then throws.
		boolean flag1 = Character.toString(pinyin1.charAt(0)).matches(
				"^[A-Za-z]+$");
		boolean flag2 = Character.toString(pinyin2.charAt(0)).matches(
				"^[A-Za-z]+$");
		if (flag1 && !flag2) {
			return -1;
		} else if (!flag1 && flag2) {
			return 1;
		} else {
			return pinyin1.compareTo(pinyin2);
		}

	}
}
