/*
 * Lets the user edit one picture from the launching Intent by applying a colour filter, painting a
 * mosaic, or placing a draggable sticker image, and then hands the result on to PublishActivity.
 * initView loads and shrinks the picture into mBitmap and fills the two galleries. Filter picks
 * run a background task that always starts from mBitmap and store the output in filterBitmap.
 * Sticker picks replace the single TouchImageView held in mWaterMarkView. The next button reads
 * the isMosaic flag to choose between the MosaicView's output and filterBitmap with the sticker
 * drawn over it, writes that bitmap to a JPEG file and passes the file path on.
 */
package com.solrolia.zhaopai;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrolia.zhaopai.filter.BlackWhiteFilter;
import com.solrolia.zhaopai.filter.ColorToneFilter;
import com.solrolia.zhaopai.filter.HslModifyFilter;
import com.solrolia.zhaopai.filter.IImageFilter;
import com.solrolia.zhaopai.filter.Image;
import com.solrolia.zhaopai.filter.SaturationModifyFilter;
import com.solrolia.zhaopai.filter.SoftGlowFilter;
import com.solrolia.zhaopai.filter.VideoFilter;
import com.solrolia.zhaopai.mosaic.MosaicView;
import com.solrolia.zhaopai.utils.BitmapUtil;
import com.solrolia.zhaopai.utils.OtherUtils;
import com.solrolia.zhaopai.utils.UIUtils;
import com.solrolia.zhaopai.watermark.TouchImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 剪切图片
 */
@ContentView(R.layout.activity_cut_image)
public class CutImageActivity extends FragmentActivity {

	/**
	 * Latest filtered version of the picture; it starts as mBitmap and is replaced after each
	 * filter task, and getWaterMarkImage reads it when the result is saved.
	 */
	private Bitmap filterBitmap;

	@ViewInject(R.id.maps)
	private TextView mMaps;

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	/**
	 * goToNextActivity already calls finish, so the activity is finished twice on this path.
	 */
	@OnClick(R.id.next)
	public void next(View v) {
		goToNextActivity();
		finish();
	}

	/**
	 * Highlights the mosaic tab, shows only the MosaicView among the three image views, and hides
	 * both galleries and the text background.
	 */
	@OnClick(R.id.mosaic)
	public void mosaic(View v) {
		mMosaic.setBackgroundColor(getResources().getColor(R.color.color_F5F0EC));
		mFilter.setBackgroundColor(getResources().getColor(R.color.color_F9F8F6));
		mMaps.setBackgroundColor(getResources().getColor(R.color.color_F9F8F6));
		galleryFilter.setVisibility(View.GONE);
		galleryMaps.setVisibility(View.GONE);
		mFilterImg.setVisibility(View.GONE);
		mMosaicImg.setVisibility(View.VISIBLE);
		mMapsImg.setVisibility(View.GONE);
		mTextBg.setVisibility(View.GONE);
		// Twenty is larger than the nine sticker entries, so addWaterMark takes its removal branch
		// and any placed sticker is dropped before mosaic editing.
		addWaterMark(20);
		isMosaic = true;
	}

	@OnClick(R.id.filter)
	public void filter(View v) {
		mMosaic.setBackgroundColor(getResources().getColor(R.color.color_F9F8F6));
		mFilter.setBackgroundColor(getResources().getColor(R.color.color_F5F0EC));
		mMaps.setBackgroundColor(getResources().getColor(R.color.color_F9F8F6));
		galleryFilter.setVisibility(View.VISIBLE);
		galleryMaps.setVisibility(View.GONE);
		mFilterImg.setVisibility(View.VISIBLE);
		mMosaicImg.setVisibility(View.GONE);
		mMapsImg.setVisibility(View.GONE);
		mTextBg.setVisibility(View.VISIBLE);
		// Leaving the sticker tab for filters also removes any placed sticker, using the same
		// out-of-range index.
		addWaterMark(20);
		isMosaic = false;
	}

	/**
	 * Unlike the other two tabs, this one keeps an existing sticker so the user can keep adjusting
	 * it.
	 */
	@OnClick(R.id.maps)
	public void maps(View v) {
		mMosaic.setBackgroundColor(getResources().getColor(R.color.color_F9F8F6));
		mFilter.setBackgroundColor(getResources().getColor(R.color.color_F9F8F6));
		mMaps.setBackgroundColor(getResources().getColor(R.color.color_F5F0EC));
		galleryFilter.setVisibility(View.GONE);
		galleryMaps.setVisibility(View.VISIBLE);
		mFilterImg.setVisibility(View.GONE);
		mMosaicImg.setVisibility(View.GONE);
		mMapsImg.setVisibility(View.VISIBLE);
		mTextBg.setVisibility(View.VISIBLE);
		isMosaic = false;
	}

	Context mContext;

	/**
	 * Intent extra key under which the saved result's file path is sent to PublishActivity.
	 */
	public static final String CROP_IMAGE_URI = "crop_image_uri";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		// Overrides the field's initial true, so the screen opens in the filter tab and a save
		// right away takes the filtered-image path.
		isMosaic = false;
		// Fills the @ViewInject fields; initView dereferences them, so this has to run first.
		ViewUtils.inject(this);
		initView();
	}

	/**
	 * 顶部tab按钮
	 */
	@ViewInject(R.id.filter)
	private TextView mFilter;
	@ViewInject(R.id.mosaic)
	private TextView mMosaic;
	/**
	 * 图库
	 */
	@ViewInject(R.id.galleryFilter)
	private Gallery galleryFilter;
	@ViewInject(R.id.galleryMaps)
	private Gallery galleryMaps;

	/**
	 * 图片
	 */
	@ViewInject(R.id.filter_img)
	private ImageView mFilterImg;

	@ViewInject(R.id.maps_img)
	private ImageView mMapsImg;

	@ViewInject(R.id.mosaic_img)
	private MosaicView mMosaicImg;

	@ViewInject(R.id.text_bg)
	private TextView mTextBg;

	private String filePath = "";
	/**
	 * At most one sticker view is attached to mRootLayout at a time; addWaterMark removes the old
	 * one before adding a new one.
	 */
	private TouchImageView mWaterMarkView = null;

	private boolean isMosaic = true;// 标识是打马赛克还是 加水印true标识打马赛克

	/**
	 * Reads the picture from the Intent's data Uri, sizes all three image views to a square as
	 * wide as the screen, and prepares every tab's view from the same bitmap.
	 */
	private void initView() {

		mFilter.setBackgroundColor(getResources().getColor(R.color.color_F5F0EC));
		galleryMaps.setVisibility(View.GONE);

		Uri u = getIntent().getData();
		try {
			mBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), u);
			// The decoded bitmap is replaced by the result of BitmapUtil.comp, so every later step
			// works on that smaller copy.
			mBitmap = BitmapUtil.comp(mBitmap, 400, 480, 480);
		} catch (IOException e) {
			e.printStackTrace();
			mBitmap = null;
			ToastUtil.showToastShort(mContext, "图片读取失败");
			// If the image can't be read the activity closes, and the return skips the view setup
			// that would need mBitmap.
			finish();
			return;
		}

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				UIUtils.getScreenWidth(this), UIUtils.getScreenWidth(this));
		RelativeLayout.LayoutParams mosaicLayoutParams = new RelativeLayout.LayoutParams(
				UIUtils.getScreenWidth(this), UIUtils.getScreenWidth(this));
		mFilterImg.setLayoutParams(layoutParams);
		mMosaicImg.setLayoutParams(mosaicLayoutParams);
		mMapsImg.setLayoutParams(layoutParams);

		// The MosaicView is given a file path rather than a bitmap, so the picture is first
		// written out; this path is also the base for the saved output name.
		mImagePath = OtherUtils.saveFile(mBitmap, mContext);

		filterBitmap = mBitmap;
		mFilterImg.setImageBitmap(mBitmap);
		mFilterImg.setImageBitmap(mBitmap);

		// The mosaic view starts hidden because the filter tab is the one shown first.
		mMosaicImg.setSrcPath(mImagePath, mContext);
		mMosaicImg.setVisibility(View.GONE);

		mMapsImg.setImageBitmap(mBitmap);
		mMapsImg.setVisibility(View.GONE);

		LoadImageFilter();
		LoadMaps();
	}

	public LinearLayout imageContent;

	/**
	 * Supplies the filter gallery; position i pairs thumbnail drawable i, filter object i and the
	 * label at filterNames[i].
	 */
	public class ImageFilterAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private List<FilterInfo> filterArray = new ArrayList<FilterInfo>();
		/**
		 * Has to keep the same length and order as filterArray, because getView reads it by the
		 * same position.
		 */
		String[] filterNames={"原图","旧时光","淡雅","流年","回忆","优格","经典LOMO","黑白"};

		public ImageFilterAdapter(Context c) {
			mContext = c;
			mInflater = LayoutInflater.from(c);

			// The first entry labels the unchanged picture but still runs SaturationModifyFilter
			// with its default settings.
			filterArray.add(new FilterInfo(R.drawable.yuantu, new SaturationModifyFilter()));
			filterArray.add(new FilterInfo(R.drawable.jiushiguang, new VideoFilter(
					VideoFilter.VIDEO_TYPE.VIDEO_3X3)));
			filterArray.add(new FilterInfo(R.drawable.danya, new HslModifyFilter(40)));
			filterArray.add(new FilterInfo(R.drawable.liunian, new HslModifyFilter(200)));
			filterArray.add(new FilterInfo(R.drawable.huiyi, new ColorToneFilter(Color.rgb(33, 168, 254), 192)));
			filterArray.add(new FilterInfo(R.drawable.youge, new ColorToneFilter(0xFFFF, 192)));
			filterArray.add(new FilterInfo(R.drawable.jingdian, new SoftGlowFilter(10, 0.1f, 0.1f)));
			filterArray.add(new FilterInfo(R.drawable.heibai, new BlackWhiteFilter()));
			
		}

		@Override
		public int getCount() {
			return filterArray.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions outside the list give null, and processImageTask then returns the
			// unfiltered picture.
			return (position < filterArray.size()) ? filterArray.get(position).filter : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the row view and its ViewHolder when the Gallery passes one back, and inflates a
		 * new row only when convertView is null.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cut_image_list_content, null);
				mViewHolder = new ViewHolder();
				ViewUtils.inject(mViewHolder, convertView);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			Bitmap bmImg = BitmapFactory.decodeResource(mContext.getResources(),
					filterArray.get(position).filterID);
			bmImg.recycle();
			mViewHolder.img.setImageResource(filterArray.get(position).filterID);
			mViewHolder.text.setText(filterNames[position]);
			return convertView;
		}

		/**
		 * Binds a thumbnail drawable id to the filter object that a click on that thumbnail should
		 * run.
		 */
		private class FilterInfo {
			public int filterID;
			public IImageFilter filter;

			public FilterInfo(int filterID, IImageFilter filter) {
				this.filterID = filterID;
				this.filter = filter;
			}
		}
	}

	/**
	 * 滤镜列表项的视图
	 */
	class ViewHolder {
		@ViewInject(R.id.img)
		private ImageView img;
		@ViewInject(R.id.text)
		private TextView text;

	}

	/**
	 * Supplies the sticker gallery straight from mMarkRes, so the clicked position is also the
	 * index addWaterMark uses.
	 */
	public class MapsAdapter extends BaseAdapter {
		private Context context;

		public MapsAdapter(Context mContext) {
			context = mContext;
		}

		@Override
		public int getCount() {
			return mMarkRes.length;
		}

		@Override
		public Object getItem(int position) {
			return (position < mMarkRes.length) ? mMarkRes[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Builds a new 150 by 150 pixel ImageView on each call rather than reusing convertView.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Return a ImageView for each item referenced by the adapter
			ImageView imageview = new ImageView(mContext);
			imageview.setImageResource(mMarkRes[position]);
			imageview.setLayoutParams(new Gallery.LayoutParams(150, 150));
			imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			return imageview;
		}

	}

	/**
	 * Runs one filter off the UI thread and shows the result in the filter preview.
	 */
	public class processImageTask extends AsyncTask<Void, Void, Bitmap> {
		private IImageFilter filter;
		private Activity activity = null;

		public processImageTask(Activity activity, IImageFilter imageFilter) {
			this.filter = imageFilter;
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public Bitmap doInBackground(Void... params) {
			Image img = null;
			try {
				// The input is always mBitmap, not filterBitmap, so picking a second filter
				// replaces the first instead of stacking on top of it.
				img = new Image(mBitmap);
				if (filter != null) {
					img = filter.process(img);
					// Runs only after process, so with a null filter the unfiltered picture is
					// returned.
					img.copyPixelsFromBuffer();
				}
				return img.getImage();
			} catch (Exception e) {
				if (img != null && !img.destImage.isRecycled()) {
					img.destImage.recycle();
					img.destImage = null;
					System.gc();
				}
			} finally {
				if (img != null && img.image.isRecycled()) {
					img.image.recycle();
					img.image = null;
					System.gc();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result, as from the exception path, leaves the preview and filterBitmap as
			// they were.
			if (result != null) {
				super.onPostExecute(result);
				filterBitmap = result;
				mFilterImg.setImageBitmap(result);
			}
		}
	}

	private void LoadImageFilter() {
		// The click listener reads its filter from this separate adapter instance; the two
		// instances build the same list in the same order, so a given position matches between
		// them.
		final ImageFilterAdapter filterAdapter = new ImageFilterAdapter(this);
		galleryFilter.setAdapter(new ImageFilterAdapter(this));
		// Starts the gallery centred on its third item.
		galleryFilter.setSelection(2);
		galleryFilter.setAnimationDuration(3000);

		galleryFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				IImageFilter filter = (IImageFilter) filterAdapter.getItem(position);
				new processImageTask(CutImageActivity.this, filter).execute();
			}
		});
	}

	// 水印
	private int[] mMarkRes = { R.drawable.dw1, R.drawable.dw2, R.drawable.dw3, R.drawable.dw4,
			R.drawable.dw5, R.drawable.dw6, R.drawable.dw7, R.drawable.dw8, R.drawable.dw9 };

	/**
	 * 加载水印
	 */
	private void LoadMaps() {
		// The adapter built here is discarded; the gallery uses the one created on the next line.
		new MapsAdapter(this);
		galleryMaps.setAdapter(new MapsAdapter(this));
		galleryMaps.setSelection(2);
		galleryMaps.setAnimationDuration(3000);

		galleryMaps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The gallery position indexes mMarkRes directly.
				addWaterMark(position);
			}

		});
	}

	/**
	 * 添加水印
	 * 
	 * @param position
	 */
	private void addWaterMark(int position) {
		// Any position above the array length removes the current sticker and clears the field, as
		// the tab methods do by passing 20.
		if (position > mMarkRes.length) {
			if (mWaterMarkView != null) {
				mRootLayout.removeView(mWaterMarkView);
				mWaterMarkView = null;
			}
		} else {
			if (mWaterMarkView != null) {
				mRootLayout.removeView(mWaterMarkView);
			}
			RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
					UIUtils.getScreenWidth(this), UIUtils.getScreenWidth(this));
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), mMarkRes[position]);
			int ww = bitmap.getWidth();
			int wh = bitmap.getHeight();
			// Stickers larger than the square image area are scaled down. With a 1080-pixel screen
			// and a 1200x600 drawable, the scales are 0.9 and 1.8, the smaller is 0.9, and times
			// 0.8 that gives 0.72, so the bitmap becomes 864x432.
			if (ww > UIUtils.getScreenWidth(this) || wh > UIUtils.getScreenWidth(this)) {
				float scaleWidth = (float) UIUtils.getScreenWidth(this) / ww;
				float scaleHeight = (float) UIUtils.getScreenWidth(this) / wh;
				float scale = Math.min(scaleWidth, scaleHeight);
				scale = 0.8f * scale;
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, ww, wh, matrix, false);
			}

			// The new sticker fills a screen-width square over the picture, which createBitmap
			// relies on when it stretches the sticker layer to the photo size.
			TouchImageView mTouchImageView = new TouchImageView(this, bitmap);
			mRootLayout.addView(mTouchImageView, mParams);
			mWaterMarkView = mTouchImageView;
		}

	}

	/**
	 * @return
	 * @Description 保存图片
	 */
	private Bitmap getWaterMarkImage() {
		// filterBitmap is written to a file and decoded again, so the result is composed on a
		// fresh copy, and that copy is recycled after merging.
		String mCamFilePath = OtherUtils.saveFile(filterBitmap, mContext);
		Bitmap photo = BitmapFactory.decodeFile(mCamFilePath);
		Bitmap bitmap;
		if (mWaterMarkView != null) {
			// Takes the current sticker layer as a bitmap from the touch view.
			Bitmap icon = mWaterMarkView.CreatNewPhoto();
			bitmap = createBitmap(photo, icon);
			photo.recycle();
			icon.recycle();
		} else {
			bitmap = photo;
		}

		return bitmap;
	}

	/**
	 * @param photo
	 * @param icon
	 * @return
	 * @Description 生成图片水印
	 */
	private Bitmap createBitmap(Bitmap photo, Bitmap icon) {
		// A null photo yields null, so no sticker is drawn in that case.
		Bitmap bitmap = null;
		if (photo == null) {
			return null;
		} else {
			int w = photo.getWidth();
			int h = photo.getHeight();
			LogUtils.e("createBitmap w:" + w);
			LogUtils.e("createBitmap h:" + h);
			int ww = icon.getWidth();
			int wh = icon.getHeight();

			LogUtils.e("watermark ww:" + ww);
			LogUtils.e("watermark wh:" + wh);

			// The sticker layer is stretched on each axis to the photo size. For example, a
			// 1080x1080 layer over a 480x480 photo gives a scale of about 0.444 both ways, so
			// stickers keep their on-screen placement relative to the picture.
			float scaleWidth = (float) w / ww;
			float scaleHeight = (float) h / wh;

			LogUtils.e("watermark scaleWidth:" + scaleWidth);
			LogUtils.e("watermark scaleHeight:" + scaleHeight);

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap resizeBitmap = Bitmap.createBitmap(icon, 0, 0, ww, wh, matrix, false);

			LogUtils.e("resizeBitmap ww:" + resizeBitmap.getWidth());
			LogUtils.e("resizeBitmap wh:" + resizeBitmap.getHeight());
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图

			// The photo is drawn first and the stretched layer on top at the origin, so
			// transparent parts of the layer let the photo show through.
			Canvas cv = new Canvas(bitmap);
			cv.drawBitmap(photo, 0, 0, null);
			cv.drawBitmap(resizeBitmap, 0, 0, null);
			cv.save(Canvas.ALL_SAVE_FLAG);
			cv.restore();

			resizeBitmap.recycle();
		}
		return bitmap;
	}

	/**
	 * Container that holds the picture views; sticker views are added to it and removed from it.
	 */
	@ViewInject(R.id.wm_image_layout)
	private RelativeLayout mRootLayout;

	private Bitmap mBitmap = null;
	/**
	 * Created on the main thread, so its posted work runs on that thread's looper.
	 */
	private final Handler mHandler = new Handler();

	private String mImagePath;

	/**
	 * Chooses the output bitmap by tab: the mosaic result, falling back to mBitmap when save
	 * returns null, or the filtered picture with the sticker merged in.
	 */
	private void goToNextActivity() {
		Bitmap bit;
		if (isMosaic) {
			bit = mMosaicImg.save();
			if (bit == null) {
				bit = mBitmap;
			}
		} else {
			bit = getWaterMarkImage();
		}
		final Bitmap photo = bit;
		// The output sits next to the mBitmap file, under that file's path with a fixed suffix
		// added.
		final String wmImagePath = mImagePath + "_water_mark";
		LogUtils.e("goToNextActivity wmImagePath:" + wmImagePath);
		// The write is posted to run later on the main thread, while the path is sent to
		// PublishActivity straight away.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				saveDrawableToCache(photo, wmImagePath);
			}
		});
		Intent intent = new Intent(CutImageActivity.this, PublishActivity.class);
		intent.putExtra(CROP_IMAGE_URI, wmImagePath);
		startActivity(intent);
		finish();
	}

	String saveFileName = null;

	/**
	 * Writes the bitmap as a JPEG at quality 100, creating the file first; an IOException is only
	 * printed, so the caller is not told about a failed write.
	 */
	private void saveDrawableToCache(Bitmap photo, String imagePath) {
		try {
			File f = new File(imagePath);
			// 在指定的文件夹中创建文件
			f.createNewFile();
			FileOutputStream fOut = null;
			fOut = new FileOutputStream(f);
			photo.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes either the bitmap as a quality-75 JPEG or the raw jpegData to directory plus
	 * filename, and then registers that file through the resolver with its title, date taken, MIME
	 * type and path.
	 */
	private Uri insertImage(ContentResolver cr, String title, long dateTaken, String directory,
			String filename, Bitmap source, byte[] jpegData) {
		OutputStream outputStream = null;
		// The path is built by simple string joining, so directory must end with a separator for
		// DATA to match the file that is written.
		String filePath = directory + filename;
		try {
			File dir = new File(directory);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(directory, filename);
			// If a file with that name already exists, nothing is written, but the MediaStore row
			// is still inserted.
			if (file.createNewFile()) {
				outputStream = new FileOutputStream(file);
				if (source != null) {
					source.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
				} else {
					outputStream.write(jpegData);
				}
			}
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			return null;
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Throwable t) {
			}
		}

		ContentValues values = new ContentValues(7);
		values.put(MediaStore.Images.Media.TITLE, title);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
		values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DATA, filePath);

		// Returns the Uri of the new row, or null if the file step threw an exception.
		return cr.insert(CameraActivity.IMAGE_URI, values);

	}
}
