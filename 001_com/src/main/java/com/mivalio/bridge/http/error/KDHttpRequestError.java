package com.mivalio.bridge.http.error;

/**
 * 请求在发出前发现的错误: 哪个请求(cmd)发往哪个地址(url). 子类说明错误的种类.
 */
public abstract class KDHttpRequestError extends Exception {

  private static final long serialVersionUID = 3218702561137904523L;

  protected String cmd;
  protected String url;

  public KDHttpRequestError() {
    super();
  }

  public KDHttpRequestError(String cmd, String url) {
    super();
    this.cmd = cmd;
    this.url = url;
  }

  public String getCmd() {
    return cmd;
  }

  public String getUrl() {
    return url;
  }

  /** 输出错误的详细内容 */
  public abstract void dump();

  /** 一行的错误描述 */
  public abstract String shortErrorMsg();

  @Override
  public String getMessage() {
    return shortErrorMsg();
  }
}
