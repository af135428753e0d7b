package com.mivalio.bridge.downloader.file;

/**
 * 文件下載參數
 */
public class FileDownloadParams {
}
