/*
 * Builds the intent for CropImageActivity in builder style and reads back its results. The source
 * Uri is the intent data, output and asSquare add extras, and start launches it for REQUEST_CROP.
 */
package com.solrolia.zhaopai.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/** Picks an image (request 9162) and crops it in CropImageActivity (request 6709; result 404 on error). */
public class Crop {
	public static final int REQUEST_PICK = 9162;
	public static final int REQUEST_CROP = 6709;
	/**
	 * Differs from RESULT_OK and RESULT_CANCELED, so a result handler can tell failures apart and
	 * then read the Throwable with getError.
	 */
	public static final int RESULT_ERROR = 404;
	static final String EXTRA_SQUARE = "square";
	static final String EXTRA_ERROR = "error";

	/**
	 * One intent per Crop; each builder call adds to it, so every call made before start applies.
	 */
	private final Intent intent = new Intent();

	public Crop(Uri source) {
		intent.setData(source);
	}

	public Crop output(Uri output) {
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return this;
	}

	public Crop asSquare() {
		intent.putExtra(EXTRA_SQUARE, true);
		return this;
	}

	public void start(Activity activity) {
		intent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	public static void pickImage(Activity activity) {
		activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
	}

	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}

	public static Throwable getError(Intent result) {
		return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
	}
}
