/*
 * Holds a memo and an array of items, each with id, scence and name.
 */
package com.mivalio.bridge.http.drive.response;

public class CancelReason {

	// 文本输入选项
	public static final int ID_INPUT = 100;

	public static class Item {

		public int id;
		public int scence;
		public String name;
	}

	public String memo;
	public Item[] reasons;
}
