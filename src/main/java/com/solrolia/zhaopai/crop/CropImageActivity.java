/*
 * Decodes the source Uri, shows it, and on the done button writes a centred crop as JPEG at
 * quality 90 to the output Uri. Success returns RESULT_OK with that Uri, cancel returns
 * RESULT_CANCELED, and any exception while decoding or saving returns Crop.RESULT_ERROR carrying
 * the exception.
 */
package com.solrolia.zhaopai.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.solrolia.zhaopai.R;

import java.io.InputStream;
import java.io.OutputStream;

/** Shows the source image; 确定 writes its centred crop (square when asked) as JPEG to the output Uri. */
public class CropImageActivity extends Activity {
	private static final int MAX_SIDE = 2048;
	private Bitmap source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop__activity_crop);
		try {
			source = decode(getIntent().getData());
		} catch (Exception e) {
			fail(e);
			// fail has already finished the activity, so returning here skips wiring up views for
			// an image that never loaded.
			return;
		}
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(source);
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private Bitmap decode(Uri uri) throws Exception {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, o);
		in.close();
		o.inJustDecodeBounds = false;
		o.inSampleSize = 1;
		// Doubles the sample size until the longer side fits MAX_SIDE. A 5000x3000 image goes 1,
		// 2, 4, since 5000 and 2500 exceed 2048 but 1250 does not, and decodes at 1250x750. If the
		// bounds pass cannot read the image, outWidth is -1, the loop never runs, and the null
		// decode below throws.
		while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > MAX_SIDE) {
			o.inSampleSize *= 2;
		}
		in = getContentResolver().openInputStream(uri);
		Bitmap b = BitmapFactory.decodeStream(in, null, o);
		in.close();
		if (b == null) {
			throw new IllegalArgumentException("无法读取图片");
		}
		return b;
	}

	private void save() {
		Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try {
			int w = source.getWidth(), h = source.getHeight();
			if (getIntent().getBooleanExtra(Crop.EXTRA_SQUARE, false)) {
				// Square mode takes the shorter side: for 1250x750, w and h become 750 and the
				// offsets are (1250-750)/2 = 250 and 0. Otherwise the whole bitmap is kept.
				w = h = Math.min(w, h);
			}
			Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
			OutputStream out = getContentResolver().openOutputStream(output);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
			finish();
		} catch (Exception e) {
			fail(e);
		}
	}

	private void fail(Throwable e) {
		setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, e));
		finish();
	}
}
