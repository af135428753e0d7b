package com.mivalio.bridge.socialshare.model;

import android.graphics.Bitmap;

/**
 * 微信分享图文Model
 */
public class KDShareWechatImageTextModel extends KDShareWechatAbstModel {
	/** 共享的图片 **/
	public Bitmap bitmap = null;
	/** 默认的图片（在无法共享图片时，显示此图片） **/
	public Bitmap defaultBitmap = null;
	/** 图片是否已经带有水印Logo **/
	public boolean bitmapWithWaterIcon;
	/** 是否回收图片 **/
	public boolean recycleBitmaps;

	/**
	 * The kind argument is not passed on. kind comes only from session.
	 */
	public KDShareWechatImageTextModel(boolean timeline) {
		super(timeline);
	}

	@Override
	public void recycle() {
		// Frees both bitmaps whatever recycleBitmaps says. Nulling the fields makes repeat calls
		// harmless.
		if(bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		if(defaultBitmap != null) {
			defaultBitmap.recycle();
			defaultBitmap = null;
		}
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("[KDShareWechatImageTextModel:");
		s.append("bitmap=" + bitmap);
		s.append(",defaultBitmap=" + defaultBitmap);
		s.append(",bitmapWithWaterIcon=" + bitmapWithWaterIcon);
		s.append(",recycleBitmaps=" + recycleBitmaps);
		s.append("]");
		return s.toString();
	}
}
