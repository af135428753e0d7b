package com.mivalio.bridge.http.base;

import org.codehaus.jackson.annotate.JsonProperty;

public class ResponseBean {
	@JsonProperty("cmd")
	protected int cmd;

	@JsonProperty("msg")
	protected String msg;
	
	@JsonProperty("code")
	protected int code;

	public int getCmd() {
		return cmd;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
