/*
 * A mutable description of one HTTP request, filled through setters and read by HttpTask: URL,
 * method, headers, body with its serializer, response parser and target class, timeout, charset
 * and the handler for the result. Set everything before handing the command to
 * HttpService.execute, because HttpTask reads it later on a worker thread.
 */
package com.normelor.platform.http;

import com.normelor.platform.parser.itf.DeParser;
import com.normelor.platform.parser.itf.EnParser;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class Command{
	private String name;

	private String url;

	private String queryString;

	/**
	 * Connect timeout in milliseconds, 20 seconds by default. HttpTask passes it to
	 * setConnectTimeout, while the read timeout is fixed there.
	 */
	private int connectTimeout = 20 * 1000;

	private String tag;

	private File uploadFile;

	private boolean cancelable = false;

	/**
	 * The map keeps insertion order, so headers are sent in the order they were added. Adding an
	 * existing name replaces its value but keeps its original position.
	 */
	private Map<String, String> headers = new LinkedHashMap<String, String>();

	/**
	 * When this is non-null, HttpTask serializes it with deParser and writes it as the request
	 * body, so a deParser must be set whenever a body is.
	 */
	private Object requestBody;

	/**
	 * HttpTask uses this to turn the response text into an object, passing responseClass when one
	 * is set. When it is null, the raw text is delivered instead.
	 */
	private EnParser enParser;

	private DeParser deParser; 

	private Class responseClass;
	
	/**
	 * Passed back to the handler with each result, so callers can match a response to its request.
	 */
	private long requestId;

	private boolean needAuth;
	
	/**
	 * The charset HttpTask uses to decode the response body.
	 */
	private String charset = "UTF-8";

	private String key;

	private String pathPrefix = "";

	private String pathSuffix = "";

	private String pathInfix = "";

	private String method;
	
	private boolean ignoreResult = false;

	private PlatformHandler handler;

	/**
	 * Only this constructor adds the JSON Accept and Content-Type headers. The four-argument
	 * constructor leaves the header map empty.
	 */
	public Command(){
		super();
		addHeader("Accept", "application/json");
		addHeader("Content-Type", "application/json;charset=UTF-8");
	}

	public Command(String url, String tag, String method, PlatformHandler handler) {
		super();
		this.url = url;
		this.tag = tag;
		this.method = method;
		this.handler = handler;
	}

	public boolean getNeedAuth() {
		return needAuth;
	}

	public void setNeedAuth(boolean needAuth) {
		this.needAuth = needAuth;
	}

	public String getQueryString() {
		return queryString;
	}
	
	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public File getUploadFile() {
		return uploadFile;
	}

	public void setUploadFile(File uploadFile) {
		this.uploadFile = uploadFile;
	}

	public void addHeader(String key, String value){
		headers.put(key, value);
	}

	public String getKey() {
		return key;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public boolean getCancelable() {
		return cancelable;
	}
	
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPathPrefix() {
		return pathPrefix;
	}

	public void setPathPrefix(String pathPrefix) {
		this.pathPrefix = pathPrefix;
	}

	public EnParser getEnParser() {
		return enParser;
	}

	public void setEnParser(EnParser enParser) {
		this.enParser = enParser;
	}

	public DeParser getDeParser() {
		return deParser;
	}

	public void setDeParser(DeParser deParser) {
		this.deParser = deParser;
	}

	public Class getResponseClass() {
		return responseClass;
	}

	public void setResponseClass(Class responseClass) {
		this.responseClass = responseClass;
	}

	public String getPathSuffix() {
		return pathSuffix;
	}

	public void setPathSuffix(String pathSuffix) {
		this.pathSuffix = pathSuffix;
	}

	public String getPathInfix() {
		return pathInfix;
	}

	public void setPathInfix(String pathInfix) {
		this.pathInfix = pathInfix;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Returns null when no method was set, and HttpTask passes that value straight to
	 * setRequestMethod.
	 */
	public String getMethod() {
		if (method == null) {
			return null;
		} else {
			return method;
		}
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public PlatformHandler getHandler() {
		return handler;
	}
	
	public void setHandler(PlatformHandler handler) {
		this.handler = handler;
	}

	public boolean getIgnoreResult() {
		return ignoreResult;
	}
	public void setIgnoreResult(boolean ignoreResult) {
		this.ignoreResult = ignoreResult;
	}
	
	public Object getRequestBody() {
		return requestBody;
	}
	
	public void setRequestBody(Object requestBody) {
		this.requestBody = requestBody;
	}

	public long getRequestId() {
		return requestId;
	}
	
	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public void putHeader(String headerName, String headerValue) {
		addHeader(headerName, headerValue);
	}

	/**
	 * Returns the live map, so changes made through it alter what HttpTask sends.
	 */
	public Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * Java picks this overload for String arguments. Both overloads store the same field, so a
	 * string body still goes through deParser.
	 */
	public void setRequestBody(String jsonString) {
		this.requestBody = jsonString;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}
}
