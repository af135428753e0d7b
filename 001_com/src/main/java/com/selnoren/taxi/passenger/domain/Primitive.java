/*
 * Holds one decoded JSON message: command number, result code, sequence index and result text. The
 * JSON constructor sets only the keys present, so an absent key leaves 0 or null, the same as the
 * no-argument constructor.
 */
package com.selnoren.taxi.passenger.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class Primitive {
	/*
	cmd：接口命令字
	int:
	code：code=0表示成功
	int:
	idx：序号
	long:
	result：查询结果
	String:
	*/
	private int cmd;
	private int code;
	private long idx;
	private String result;

	public Primitive() {
	}

	/**
	 * Malformed JSON throws JSONException. So does a present cmd, code or idx whose value cannot
	 * be read as a number.
	 */
	public Primitive(String jsonstring) throws JSONException {
		JSONObject jsonobject = new JSONObject(jsonstring);
		if (jsonobject.has("cmd")) {
			int cmd = jsonobject.getInt("cmd");
			setCmd(cmd);
		}
		if (jsonobject.has("code")) {
			int code = jsonobject.getInt("code");
			setCode(code);
		}
		if (jsonobject.has("idx")) {
			// The idx value is read as a long, so values beyond the int range are kept whole.
			long idx = jsonobject.getLong("idx");
			setIdx(idx);
		}
		if (jsonobject.has("result")) {
			String result = jsonobject.getString("result");
			setResult(result);
		}
	}

	public int getCmd() {
		return cmd;
	}

	public int getCode() {
		return code;
	}

	public long getIdx() {
		return idx;
	}

	public String getResult() {
		return result;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setIdx(long idx) {
		this.idx = idx;
	}

	public void setResult(String result) {
		this.result = result;
	}
	
}
