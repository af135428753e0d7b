/*
 * Request error raised for an empty field, holding the field name and its owning class besides the
 * cmd and url inherited from KDHttpRequestError. Three constructors let callers supply nothing,
 * the field pair, or all four values. shortErrorMsg formats them into a single bracketed line
 * headed by the runtime class's simple name.
 */
package com.mivalio.bridge.http.error;

public class KDRequestFieldEmptyError extends KDHttpRequestError {
  private static final long serialVersionUID = 1724749102758720935L;

  private String fieldName;

  private String className;

  public KDRequestFieldEmptyError() {
    super();
  }

  public KDRequestFieldEmptyError(String fieldName, String className) {
    super();
    this.fieldName = fieldName;
    this.className = className;
  }

  public KDRequestFieldEmptyError(String cmd, String url, String fieldName, String className) {
    // Chains to the two-argument constructor first, then sets the inherited cmd and url fields
    // directly.
    this(fieldName, className);
    this.cmd = cmd;
    this.url = url;
  }

  @Override
  public void dump() {}

  @Override
  public String shortErrorMsg() {
    StringBuilder result = new StringBuilder();
    result.append("error type :").append(getClass().getSimpleName());
    result.append("[").append("cmd:").append(cmd);
    result.append(",").append("url:").append(url);
    result.append(",").append("fieldName:").append(fieldName);
    result.append(",").append("className:").append(className);
    result.append("]");
    return result.toString();
  }
}
