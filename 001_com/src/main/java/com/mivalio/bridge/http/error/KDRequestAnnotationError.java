/*
 * Request error that records the class, annotation and annotation field involved, on top of the
 * cmd and url kept by KDHttpRequestError. The constructor passes cmd and url to the parent and
 * stores the other three. shortErrorMsg joins all five values into one bracketed line, and dump
 * does nothing here.
 */
package com.mivalio.bridge.http.error;

public class KDRequestAnnotationError extends KDHttpRequestError {

  private static final long serialVersionUID = -8189830749015785235L;

  private String className;
  private String annotationName;
  private String annotationField;

  public KDRequestAnnotationError(String cmd, String url, String className, String annotationName, String annotationField) {
    super(cmd, url);
    this.className = className;
    this.annotationName = annotationName;
    this.annotationField = annotationField;
  }

  public String getClassName() {
    return className;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  public String getAnnotationName() {
    return annotationName;
  }

  public void setAnnotationName(String annotationName) {
    this.annotationName = annotationName;
  }

  public String getAnnotationField() {
    return annotationField;
  }

  public void setAnnotationField(String annotationField) {
    this.annotationField = annotationField;
  }

  @Override
  public void dump() {
  }

  @Override
  public String shortErrorMsg() {
    // The text starts with the stored className, since getClassName returns that field; with cmd
    // c, url u and className X it reads Error type:X[cmd:c,url:u,className:X, then the two
    // annotation values.
    StringBuilder result = new StringBuilder();
    result.append("Error type:").append(getClassName());
    result.append("[");
    result.append("cmd:").append(cmd);
    result.append(",").append("url:").append(url);
    result.append(",").append("className:").append(className);
    result.append(",").append("annotationName").append(annotationName);
    result.append(",").append("annotationField").append(annotationField);
    result.append("]");
    return result.toString();
  }
}
