/*
 * Checks the image filters on small bitmaps with known pixels, so each result can be compared with
 * exact or bounded colours. It also checks, in CutImageActivity, that choosing the filter at
 * position 0 after another filter brings back the untouched photo. run builds the input and reads
 * back the filtered pixels, and the DecodingMedia shadow lets the editor load the real file.
 */
package com.solrolia.zhaopai.filter;

import static com.solrolia.zhaopai.AppTestBase.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.solrolia.zhaopai.CutImageActivity;
import com.solrolia.zhaopai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {
	/**
	 * Colours used row by row; through run they repeat every three rows, so row y has COLOURS[y %
	 * 3].
	 */
	private static final int[] COLOURS = { Color.rgb(200, 60, 40), Color.rgb(128, 128, 128), Color.rgb(30, 90, 160) };

	/** A 6x6 image whose rows take the colours in turn; returns the filtered pixels. */
	private static int[] run(IImageFilter filter, int... colours) {
		Bitmap b = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 6; y++) {
			for (int x = 0; x < 6; x++) {
				b.setPixel(x, y, colours[y % colours.length]);
			}
		}
		// The processed pixels are read through getImage only after copyPixelsFromBuffer, an order
		// every check through run relies on.
		Image img = filter.process(new Image(b));
		img.copyPixelsFromBuffer();
		int[] out = new int[36];
		img.getImage().getPixels(out, 0, 6, 0, 0, 6, 6);
		return out;
	}

	private static int sum(int c) {
		return Color.red(c) + Color.green(c) + Color.blue(c);
	}

	@Test
	public void blackWhiteMakesGreys() {
		int[] out = run(new BlackWhiteFilter(), COLOURS);
		for (int c : out) {
			assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
		}
		// The first pixel comes from rgb(200, 60, 40) and must come out as grey 99.
		assertEquals(Color.rgb(99, 99, 99), out[0]);
	}

	/** In the editor, 黑白 then 原图: the photo shown is the photo as it was. */
	@Test
	@Config(shadows = DecodingMedia.class)
	public void originalAfterAnotherFilterShowsThePhotoAsItWas() throws Exception {
		File photo = File.createTempFile("photo", ".png");
		Bitmap b = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		// i / 300 gives ten rows of each colour in the 30 × 30 photo.
		for (int i = 0; i < 900; i++) {
			b.setPixel(i % 30, i / 30, COLOURS[i / 300]);
		}
		try (FileOutputStream out = new FileOutputStream(photo)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		CutImageActivity cut = Robolectric.buildActivity(CutImageActivity.class,
				new Intent().setData(Uri.fromFile(photo))).setup().get();
		ImageView shown = cut.findViewById(R.id.filter_img);
		AdapterView<?> filters = cut.findViewById(R.id.galleryFilter);
		Bitmap before = bitmap(shown);
		// Applies gallery position 7. The wait compares bitmap identity, because the shown image
		// is replaced by a new Bitmap once the filter is done.
		filters.performItemClick(null, 7, 7);
		waitFor(() -> bitmap(shown) != before);
		Bitmap grey = bitmap(shown);
		assertNotEquals(before.getPixel(0, 0), grey.getPixel(0, 0));
		filters.performItemClick(null, 0, 0);
		waitFor(() -> bitmap(shown) != grey);
		// Position 0 must give back the exact pixels shown before any filter, not a filtered
		// version of the grey image.
		assertArrayEquals(pixels(before), pixels(bitmap(shown)));
	}

	/** The device's MediaStore decodes the photo; Robolectric's own gives a blank bitmap. */
	@Implements(MediaStore.Images.Media.class)
	public static class DecodingMedia {
		@Implementation
		public static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
			// Decodes straight from the URI's path, which works because the editor is handed a
			// file URI.
			return BitmapFactory.decodeFile(uri.getPath());
		}
	}

	private static Bitmap bitmap(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static int[] pixels(Bitmap b) {
		int[] out = new int[b.getWidth() * b.getHeight()];
		b.getPixels(out, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return out;
	}

	@Test
	public void hslTurnsTheHue() {
		// A 120° turn takes pure red to pure green, while grey has no saturation and stays
		// unchanged; out[6] is the first pixel of the second row. At 40°, red lands between red
		// and yellow, so green = 255 × 40 / 60 = 170.
		int[] out = run(new HslModifyFilter(120), Color.RED, Color.GRAY);
		assertEquals(Color.GREEN, out[0]);
		assertEquals(Color.GRAY, out[6]);
		assertEquals(Color.rgb(255, 170, 0), run(new HslModifyFilter(40), Color.RED)[0]);
	}

	@Test
	public void colourToneTintsTowardsTheColour() {
		int blue = run(new ColorToneFilter(Color.rgb(33, 168, 254), 192), Color.GRAY)[0];
		assertTrue(Color.blue(blue) > Color.green(blue) && Color.green(blue) > Color.red(blue));
		// 0xFFFF is rgb(0, 255, 255) with alpha 0, so the tint is cyan: green and blue stay equal
		// and red stays low.
		int cyan = run(new ColorToneFilter(0xFFFF, 192), Color.GRAY)[0];
		assertTrue(Color.red(cyan) < 60 && Color.green(cyan) > 100 && Color.green(cyan) == Color.blue(cyan));
	}

	@Test
	public void softGlowBrightens() {
		int[] out = run(new SoftGlowFilter(10, 0.1f, 0.1f), COLOURS);
		for (int i = 0; i < out.length; i++) {
			// Pixel i lies in row i / 6, whose input colour is COLOURS[i / 6 % 3], and each
			// pixel's channel sum must rise.
			assertTrue(sum(out[i]) > sum(COLOURS[i / 6 % 3]));
		}
	}

	@Test
	public void video3x3PaintsCells() {
		// Color.GRAY is 136 in each channel. The first three pixels keep red, then green, then
		// blue, and halve the other two channels to 68. The pattern repeats every three pixels
		// (out[3]), row 1 matches row 0 (out[6]), and row 2 differs (out[12]).
		int[] out = run(new VideoFilter(VideoFilter.VIDEO_TYPE.VIDEO_3X3), Color.GRAY);
		assertEquals(Color.rgb(136, 68, 68), out[0]);
		assertEquals(Color.rgb(68, 136, 68), out[1]);
		assertEquals(Color.rgb(68, 68, 136), out[2]);
		assertEquals(out[0], out[3]);
		assertEquals(out[0], out[6]);
		assertNotEquals(out[0], out[12]);
	}
}
