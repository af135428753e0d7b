/*
 * Holds a single URL string, set at construction and replaceable later through setUrl.
 */
package com.mivalio.bridge.http.mock;

public class MockRequest {
  private String url;

  public MockRequest(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
