/*
 * Abstract base that declares only abstract accessors for a form field name, so each subclass must
 * provide the storage.
 */
package com.mivalio.bridge.http.taxi.request;

/**
 * 所有需要文件上传的表单都要继承此类
 *
 */
public abstract class FileFormRequest {
    //表单中上传文件的表单域名称
    abstract public String getFileName();

    abstract public void setFileName(String fileName);

}
