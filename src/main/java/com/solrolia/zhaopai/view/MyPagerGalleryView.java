/*
 * Runs an image carousel that turns itself. start fills one ImageView per URL, or per resource id
 * when there are no URLs, and adds one dot per page to the given layout. It then installs an
 * adapter over that page array and a page listener that moves the focused dot and sets the title,
 * and starts the timer. The timer runnable turns one page and posts itself again; startTimer and
 * stopTimer remove it before anything else, so at most one copy is queued.
 */
package com.solrolia.zhaopai.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolia.zhaopai.utils.BitmapHelp;

/** Image carousel that turns to the next page every switchTime ms, with one dot per page. */
public class MyPagerGalleryView extends ViewPager {
	/**
	 * Empty until start runs; each start call replaces the whole array, and the adapter and
	 * runnable read the current one.
	 */
	private ImageView[] pages = {};
	private int switchTime;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// The modulo wraps round: with 3 pages, item 2 goes back to 0.
			setCurrentItem((getCurrentItem() + 1) % pages.length);
			postDelayed(this, switchTime);
		}
	};

	public MyPagerGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start(Context ctx, String[] urls, int[] resIds, int switchTime, final LinearLayout dots,
			final int dotFocused, final int dotNormal, final TextView titleView, final String[] titles) {
		this.switchTime = switchTime;
		// URLs win whenever there is at least one; otherwise resIds decides the page count.
		boolean remote = urls != null && urls.length > 0;
		pages = new ImageView[remote ? urls.length : resIds.length];
		// Drops the dots of an earlier start so the dot count matches the new pages.
		dots.removeAllViews();
		for (int i = 0; i < pages.length; i++) {
			pages[i] = new ImageView(ctx);
			pages[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (remote) {
				BitmapHelp.getBitmapUtils(ctx).display(pages[i], urls[i]);
			} else {
				pages[i].setImageResource(resIds[i]);
			}
			ImageView dot = new ImageView(ctx);
			dot.setPadding(4, 0, 4, 0);
			dot.setImageResource(i == 0 ? dotFocused : dotNormal);
			dots.addView(dot);
		}
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The page view itself is the key object, which isViewFromObject compares by
				// identity.
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Drops listeners from an earlier start, whose dots and titles would otherwise also be
		// updated.
		clearOnPageChangeListeners();
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.getChildCount(); i++) {
					((ImageView) dots.getChildAt(i)).setImageResource(i == position ? dotFocused : dotNormal);
				}
				// Past the end of titles, the title text stays as it was.
				if (titleView != null && titles != null && position < titles.length) {
					titleView.setText(titles[position]);
				}
			}
		});
		if (titleView != null && titles != null && titles.length > 0) {
			titleView.setText(titles[0]);
		}
		startTimer();
	}

	public void startTimer() {
		// Removing first keeps repeated calls from queuing a second runnable, which would turn
		// pages twice as often.
		stopTimer();
		// With fewer than two pages the runnable is never posted.
		if (pages.length > 1) {
			postDelayed(next, switchTime);
		}
	}

	public void stopTimer() {
		removeCallbacks(next);
	}
}
