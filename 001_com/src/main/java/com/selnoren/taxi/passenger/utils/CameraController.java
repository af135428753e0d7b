/*
 * Lets an Activity pick an image from the gallery or the camera and crop it, reads the image's
 * rotation, and hands decoding to ImageDecodeTask. The camera path writes to a file under
 * Utils.imageDir/tmp and keeps its Uri in imageUri. saveState and restoreState carry that Uri
 * across Activity recreation under the "pic_uri" key. Results return through the Activity's
 * onActivityResult with the request codes the caller passes.
 */
package com.selnoren.taxi.passenger.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.R;

import java.io.File;
import java.io.IOException;

import unnamed.CameraDialogClickListener;
import unnamed.DismissDialogListener;
import unnamed.ImageDecodeTask;

public class CameraController {
	
	private static final int THUMB_SIZE = 500;
	private static final int MAX_PIXEL_SIZE = 800;

	private Context context;
	/**
	 * Set by captureFromCamera or restoreState, and exposed to helper classes through imageUriOf.
	 */
	private Uri imageUri;
	/**
	 * Built on the first showChooser call and reused afterwards, so it stays bound to the Activity
	 * passed that first time.
	 */
	private AlertDialog chooserDialog;
	private File tempFile;
	
	public static Context contextOf(CameraController controller) {
		return controller.context;
	}

	public static Uri imageUriOf(CameraController controller) {
		return controller.imageUri;
	}

	public CameraController(Context context) {
		this.context = context;
	}

	/**
	 * Entry point for selecting an image. Shows the chooser when external
	 * storage is available.
	 */
	public void selectImage(final Activity activity) {
		// Without mounted external storage only a notice dialog is shown, and no chooser opens.
		if (Utils.isSdcardMounted()) {
			showChooser(activity,null);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.title_no_sdcard)
					.setMessage(R.string.message_no_sdcard)
					.setPositiveButton(R.string.label_pos_btn_no_sdcard, null)
					.show();
		}
	}

	/**
	 * Prompt a user to choose a source from which to get an image: the camera
	 * or the gallery.
	 */
	public void showChooser(final Activity activity, final Runnable onDismiss) {
		String[] selectMethods = {
			context.getString(R.string.upload_camera),
			context.getString(R.string.upload_album)
			};
		 
		if (chooserDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setItems(selectMethods,
					new CameraDialogClickListener(this, activity))
					.setNegativeButton(android.R.string.cancel,
							new DismissDialogListener(this));
			chooserDialog = builder.create();
		}
		chooserDialog.show();
	}
	
	public void pickFromGallery(Activity activity, int requestCode) {
		Intent intent = new Intent(
	            Intent.ACTION_GET_CONTENT);
	        intent.addCategory(Intent.CATEGORY_OPENABLE);
	        // Accepts any image MIME type, and CATEGORY_OPENABLE limits results to content that
	        // can be opened as a stream.
	        intent.setType("image/*");

        activity.startActivityForResult(intent, requestCode);
	}
	
	public void captureFromCamera(Activity activity, int requestCode) {
		Intent cameraIntent = new Intent(
		        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

		File tmpDir = new File(Utils.imageDir + "/tmp");
		// mkdir creates only the last directory level, so Utils.imageDir itself must already
		// exist.
		if(!tmpDir.exists()) tmpDir.mkdir();
		tempFile = new File(tmpDir, String.valueOf(System.currentTimeMillis()) + ".jpg");
		// With EXTRA_OUTPUT set, the camera writes the photo to this file. Keeping the Uri is how
		// the photo is found once the camera returns.
		imageUri = Uri.fromFile(tempFile);

		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		cameraIntent.putExtra("return-data", true);

		activity.startActivityForResult(cameraIntent, requestCode);
	}

	public int readOrientation(Context context, Uri selectedImage) {
		int orientation = 0;
		// content Uris read the media provider's ORIENTATION column, already in degrees. file Uris
		// read the EXIF tag and convert it to degrees. Any other scheme, an empty cursor or an
		// EXIF read error leaves 0.
		if (selectedImage.getScheme().equals("content")) {
			String[] orientationColumn = { MediaStore.Images.Media.ORIENTATION };
			Cursor cur = context.getContentResolver().query(selectedImage,
					orientationColumn, null, null, null);
			if (cur.moveToFirst()) {
				orientation = cur.getInt(0);
			}
			cur.close();
		} else if (selectedImage.getScheme().equals("file")) {
			try {
				ExifInterface exif = new ExifInterface(selectedImage.getPath());
				// A missing tag defaults to 1, the normal orientation, which maps to 0 degrees.
				orientation = (int) exifToDegrees(exif
						.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1));
			} catch (IOException ioe) {
			}
		}
		return orientation;
	}

	public static interface CaptureSuccessHandler {
		void onSuccess(Bitmap result);
	}

	public void decodeBitmapAsync(int sourceType,
			final Intent returnedIntent, final CaptureSuccessHandler successHandler) {
		// The source type goes in as the task's execute argument, while the returned Intent and
		// the success callback go to its constructor.
		new ImageDecodeTask(this, returnedIntent, successHandler).execute(sourceType);
	}

	private float exifToDegrees(int exifOrientation) {
		// Only the three plain rotations map to degrees, for example ROTATE_90 gives 90. Normal,
		// mirrored and transposed values all give 0.
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}

		return 0;
	}
	
    public void cropImage(Activity activity, Uri uri,int requestCode,int outputX,int outputY,int ratioY) {

        // Uses the crop action with an aspect of 1 to ratioY, so ratioY 1 crops a square.
        // return-data asks for the cropped bitmap inside the result Intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", ratioY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, requestCode);

    }

	public Uri getImageUri() {
		return imageUri;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}
	
	public void saveState(Bundle saveInstanceState) {
		if(getImageUri() != null) {
			// Only the path is saved, so restoreState always rebuilds a file Uri from it.
			saveInstanceState.putString("pic_uri", getImageUri().getPath());
		}
	}
	
	public void restoreState(Bundle savedInstanceState) {
		String picUri = savedInstanceState.getString("pic_uri");
		// An existing imageUri is never overwritten, and an empty or missing saved path leaves it
		// unchanged.
		if(getImageUri() == null && !TextUtils.isEmpty(picUri)) {
			setImageUri(Uri.fromFile(new File(picUri)));
		}
	}

}
