package com.selnoren.taxi.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gets a picture for the chat: from the camera into a file of the app's cache, or chosen from the
 * gallery. The screen passes its activity results on to handleResult, which decodes the picture
 * (at most about 1024 px a side) and hands it to the callback.
 */
public class PhotoHelper {

	private static final int REQUEST_TAKE_PHOTO = 0x5101;
	private static final int REQUEST_CHOOSE_PHOTO = 0x5102;
	private static final int MAX_SIDE = 1024;

	private final Activity activity;
	private Uri photoUri;

	public PhotoHelper(Activity activity) {
		this.activity = activity;
	}

	public void takePhoto() {
		File file = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(),
				"photo_" + System.currentTimeMillis() + ".jpg");
		photoUri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	public void choosePhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_CHOOSE_PHOTO);
	}

	public void handleResult(int requestCode, Intent data, Callback callback) {
		Uri uri;
		if (requestCode == REQUEST_TAKE_PHOTO) {
			uri = photoUri;
		} else if (requestCode == REQUEST_CHOOSE_PHOTO && data != null) {
			uri = data.getData();
		} else {
			return;
		}
		Bitmap bitmap = decode(uri);
		if (bitmap != null && callback != null) {
			callback.onPictureResult(bitmap);
		}
	}

	public void saveState(Bundle outState) {
		if (photoUri != null) {
			outState.putParcelable("photo_uri", photoUri);
		}
	}

	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photo_uri");
		}
	}

	private Bitmap decode(Uri uri) {
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = activity.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = activity.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			LogUtil.error("picture not read: " + e.getMessage());
			return null;
		}
	}

	public interface Callback {
		void onPictureResult(Bitmap bitmap);
	}
}
