/*
 * Builds one log record in a StringBuilder through chained calls. New starts a record, put adds
 * fields, wrap ends lines, and toLine returns the text for FLog to write.
 */
package com.mivalio.capabilities.log;

/**
 * 
 * LogMessage是一个日志信息类，用来格式化日志信息。
 * 
 */
public class LogMessage {
	private StringBuilder sbd = new StringBuilder();

	private LogMessage() {
	}

	/**
	 * 实例化一个LogMessage，获得链式调用的引用。
	 * 
	 * @return
	 */
	public static final LogMessage New() {
		return new LogMessage();
	}

	/**
	 * 写入一个字段
	 * 
	 * @param name
	 * @param value
	 * @return
	 */
	public final LogMessage put(int name, Object value) {
		sbd.append(name);
		sbd.append(':');
		// A null value still writes the key, giving "105:;".
		sbd.append(value == null ? "" : value.toString());
		sbd.append(';');
		return this;
	}

	/**
	 * 换行
	 * 
	 * @return
	 */
	public final LogMessage wrap() {
		// A CRLF is added only by calling wrap. Without it, successive records run together on one
		// line.
		sbd.append("\r\n");
		return this;
	}

	/**
	 * 直接追加一段原始文本。
	 * 
	 * @return
	 */
	protected LogMessage put(String str) {
		sbd.append(str);
		return this;
	}

	/**
	 * 返回一个格式化好的一行信息。
	 * 
	 * @return
	 */
	public final String toLine() {
		return sbd.toString();
	}
}
