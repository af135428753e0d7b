package com.selnoren.taxi.passenger.galhttprequest;

import android.content.Context;

/**
 * 一次下载: 地址, 名字, 保存的路径, 上下文与通知标题的字符串 id (0 为不显示).
 */
public class GalDownloadParams {

	private final String url;
	private final String name;
	private final String path;
	private final Context context;
	private final int titleResId;

	public GalDownloadParams(String url, String name, String path, Context context, int titleResId) {
		this.url = url;
		this.name = name;
		this.path = path;
		this.context = context;
		this.titleResId = titleResId;
	}

	/** 下载地址 */
	public String getUrl() {
		return url;
	}

	/** 保存的文件路径 */
	public String getPath() {
		return path;
	}

	/** 名字 */
	public String getName() {
		return name;
	}

	public Context getContext() {
		return context;
	}
}
