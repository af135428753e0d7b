package com.selnoren.taxi.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.selnoren.taxi.passenger.utils.CameraController;

/**
 * 聊天里拍照或从相册取图: 请求码 1 是相机, 2 是相册(与 CameraController 的解码约定一致),
 * 结果解码后交给 Callback.
 */
public class PhotoHelper {

	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_GALLERY = 2;

	public interface Callback {
		void onPictureResult(Bitmap bitmap);
	}

	private final Activity activity;
	private final CameraController controller;

	public PhotoHelper(Activity activity) {
		this.activity = activity;
		this.controller = new CameraController(activity);
	}

	public void takePhoto() {
		controller.captureFromCamera(activity, REQUEST_CAMERA);
	}

	public void choosePhoto() {
		controller.pickFromGallery(activity, REQUEST_GALLERY);
	}

	/** onActivityResult 里调用; 不是这两个请求码时不做事 */
	public void handleResult(int requestCode, Intent data, final Callback callback) {
		if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
			return;
		}
		controller.decodeBitmapAsync(requestCode, data, new CameraController.CaptureSuccessHandler() {
			@Override
			public void onSuccess(Bitmap result) {
				if (callback != null) {
					callback.onPictureResult(result);
				}
			}
		});
	}

	public void saveState(Bundle outState) {
		controller.saveState(outState);
	}

	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			controller.restoreState(savedInstanceState);
		}
	}
}
