package com.mivalio.bridge.socialshare.model;

import android.graphics.Bitmap;

/**
 * 图文分享Model
 */
public class KDShareSinaWeiboMultiModel extends KDShareAbstModel {

	/** 分享的文字 **/
	public String text;
	/** 默认的文字(在无法共享文字时,显示此文字) **/
	public String defaultText;
	/** 共享的图片 **/
	public Bitmap bitmap;
	/** 默认的图片（在无法共享图片时，显示此图片） **/
	public Bitmap defaultBitmap;
	/** 图片是否已经带有水印Logo **/
	public boolean bitmapWithWaterIcon;
	/** 是否回收图片 **/
	public boolean recycleBitmaps;

	/**
	 * Kind 1, the same value the plain text Sina model uses.
	 */
	public KDShareSinaWeiboMultiModel() {
		super(1);
	}

	@Override
	public void recycle() {
		// recycle() frees both bitmaps whatever recycleBitmaps says. Fields are nulled, so a
		// second call does nothing.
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
		s.append("[KDShareSinaWeiboMultiModel:");
		s.append("text=" + text);
		s.append(",defaultText=" + defaultText);
		s.append(",bitmap=" + bitmap);
		s.append(",defaultBitmap=" + defaultBitmap);
		s.append(",bitmapWithWaterIcon=" + bitmapWithWaterIcon);
		s.append(",recycleBitmaps=" + recycleBitmaps);
		s.append("]");
		return s.toString();
	}
}
