/*
 * Writes the outcome of a chat file download back to a content provider row. On success it stores
 * the file path, or for status 3 the original path plus a saved thumbnail, and sets the row status
 * to 2. On failure it sets the row status to 3. The uri, status, tag and finish listener must be
 * set before the download ends, because the callbacks read them.
 */
package com.selnoren.taxi.passenger.service.imps;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.galhttprequest.GalDownLoadTask;
import com.selnoren.taxi.passenger.galhttprequest.GalDownloadParams;
import com.selnoren.taxi.passenger.utils.BitmapUtils;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.ViewUtils;

public class ChatDownLoadTaskListener implements
		GalDownLoadTask.GalDownLoadTaskListener {

	Context context;
	
	private Uri uri;
	private String tag;
	private int status;
	private OnFinishListener finishListener;
	
	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setFinishListener(OnFinishListener finishListener) {
		this.finishListener = finishListener;
	}

	public ChatDownLoadTaskListener(Context context) {
		this.context = context;
	}

	@Override
	public boolean onLoadFileExisting(Context context,
			GalDownloadParams params) {
		return true;
	}

	@Override
	public void onLoadProgress(Context context, GalDownloadParams params,
			int loadStatus, long currentSize, int smoothnessNum) {

	}

	@Override
	public void onLoadFinish(Context context, GalDownloadParams params) {
		ContentValues values = new ContentValues();
		// Example: a download named abc gets its thumbnail at imageDir/abc_thumbnail.png, scaled
		// with a limit of 86 dp converted to pixels, and content holds what saveBitmap returns.
		if(status == 3) {
			values.put("orig_image", params.getPath());
			int maxThumbPiexl = ViewUtils.dip2px(context, 86.0F);
			Bitmap origBmp = BitmapFactory.decodeFile(params.getPath());
			String thumbPath = Utils.imageDir + "/" + params.getName() + "_thumbnail.png"; 
			values.put("content", BitmapUtils.saveBitmap(thumbPath, BitmapUtils.scaleBitmap(origBmp, maxThumbPiexl)));
		}else if(status == 2){
			values.put("content", params.getPath());
		}
		values.put("status", 2);
		// Uses the context given to the constructor, not the one passed to this callback.
		this.context.getContentResolver().update(uri, values, null, null);
		// The finish listener is skipped when no tag was set.
		if(finishListener != null && !TextUtils.isEmpty(tag)){
			finishListener.onFinish(tag);
		}
	}

	@Override
	public void onLoadFailed(Context context, GalDownloadParams params,
			int errorCode) {
		ContentValues values = new ContentValues();
		// Failure leaves content untouched and only changes the row's status.
		values.put("status", 3);
		this.context.getContentResolver().update(uri, values, null, null);
	}

	@Override
	public void onLoadCancel(Context context, GalDownloadParams params) {

	}

	public interface OnFinishListener{
		public void onFinish(String tag);
	}
}
