/*
 * Builds the home tab: a scroll view holding a slide show, an inline tab strip and up to four book
 * lists, plus a floating copy of the tab strip shown once the content scrolls past the slide show.
 * The constructor loads cached home data, schedules a background refresh when it is stale and
 * shows list 0. HomeTabListener calls showSection to switch lists, each built only once. bindBooks
 * fills rows and starts a CoverDownloadTask for each missing cover; results come back through
 * handler to coverListener. Row clicks open BookDetailActivity.
 */
package com.sylevo.reader.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylevo.reader.BookDetailActivity;
import com.sylevo.reader.SylevoApplication;
import com.sylevo.reader.R;
import com.sylevo.reader.http.NetService;
import com.sylevo.reader.storage.CacheStore;
import com.sylevo.reader.storage.FileUtil;
import com.sylevo.reader.ui.ResultCallback;
import com.sylevo.reader.util.BackgroundExecutor;
import com.sylevo.reader.util.TextUtils;
import com.pages.proto.Entry;
import com.pages.proto.EntryList;

import java.io.File;
import java.util.List;

public final class HomeScreenView implements View.OnClickListener, 
		TabPanel, ScrollListener {

	// utility
	Activity activity;
	private LayoutInflater inflater;
	Handler handler;
	/**
	 * Passed to each CoverDownloadTask as the message object; it holds this view so it can reach
	 * the section layouts.
	 */
	ResultCallback coverListener = new CoverImageSetter(this);
	
	// component
	private FrameLayout frame;
	private LinearLayout contentLayout;
	VerticalScrollView scrollView;
	/**
	 * Its height is the scroll offset at which onScroll and HomeTabListener switch to the floating
	 * tab strip.
	 */
	View slideShow;
	/**
	 * tabView is found inside the scroll view and moves with it; floatingTabView is looked up from
	 * the activity and is shown only while the scroll offset is at least the slide show's height.
	 */
	HomeScreenTabView tabView;
	HomeScreenTabView floatingTabView;

	// section page
	LinearLayout sectionLayout0;
	/**
	 * Null until showSection first builds them; with sectionLayout0 they hold tabs 0 to 3, and
	 * CoverImageSetter reads them by tab index.
	 */
	LinearLayout sectionLayout1;
	LinearLayout sectionLayout2;
	LinearLayout sectionLayout3;
	/**
	 * The list now visible; the next showSection call hides it.
	 */
	private LinearLayout currentSection;
	
	// data
	SylevoApplication app;
	NetService cache;
	/**
	 * May be null when nothing is cached; showSection must not run then, which the constructor and
	 * HomeTabListener both check.
	 */
	EntryList homeData;

	public HomeScreenView(Activity activity, LayoutInflater inflater) {
		this.activity = activity;
		this.inflater = inflater;
		this.cache = NetService.getInstance();
		
		this.app = (SylevoApplication) this.activity.getApplication();
		this.handler = app.getHandler();
		this.frame = (FrameLayout) activity.findViewById(R.id.homeFrame);
		this.scrollView = (VerticalScrollView) activity.findViewById(
				R.id.homeScrollFrame);
		this.scrollView.setScrollListener(this);
		this.slideShow = activity.findViewById(R.id.mainSlideShow);
		this.contentLayout = (LinearLayout) this.scrollView.findViewById(
				R.id.homeFrameContent);
		this.tabView = (HomeScreenTabView) this.scrollView.findViewById(
				R.id.homeScreenTabView);
		this.floatingTabView = (HomeScreenTabView) activity.findViewById(
				R.id.homeScreenTabViewFloat);
		// One instance serves both tab strips, so they share a single selected index.
		final HomeTabListener homeTabListener = new HomeTabListener(this);

		// load home screen data
		final SharedPreferences preferences = this.activity
					.getSharedPreferences("sylevo", Context.MODE_PRIVATE);
		final long lastUpdateTime = preferences.getLong(
				"home_screen_data_last_update_time", 0);
		// Data older than one day is refreshed in the background. A missing timestamp defaults to
		// 0, so the first run always refreshes.
		if ((System.currentTimeMillis() - lastUpdateTime) 
				> DateUtils.DAY_IN_MILLIS) {
			// older than one day, refresh it in the background
			BackgroundExecutor.execute(new HomeDataRefreshTask(this));
		}
		// Read straight after the refresh is scheduled, so the cached copy is what gets shown now.
		this.homeData = CacheStore.loadHomeScreen();
		
		// setup home tab view
		this.tabView.setOnCellClickListener(homeTabListener);
		this.floatingTabView.setOnCellClickListener(homeTabListener);
		// Marks tab 0 selected to match the section shown below.
		this.tabView.setSelected(0);
		
		// show the default section
		if (this.homeData != null) {
			showSection(0);
		}
	}
	
	/**
	 * Fills the first min(size, 50) rows of layout, the same count createSectionLayout inflated;
	 * e.g. 73 books fill rows 0 to 49 and the rest are not shown. Each row's tag becomes the book
	 * number for onClick. A cover ImageView's tag means: null, nothing loaded yet; a Bitmap, a
	 * downloaded cover; anything else, such as the Boolean.FALSE a failed download leaves, nothing
	 * to do.
	 */
	private void bindBooks(int tabIndex, LinearLayout layout, List<Entry> books) {
		final int size = books.size();
		final int count = size > 50 ? 50 : size;
		for (int i = 0; i < count; i++) {
			View bookItem = layout.getChildAt(i);
			Entry book = books.get(i);
			bookItem.setTag(book.getNumber());
			bookItem.setOnClickListener(this);
			TextView bookname = (TextView) bookItem.findViewById(R.id.tvBookName);
			bookname.setText(book.getTitle());
			TextView author = (TextView) bookItem.findViewById(R.id.tvAuthor);
			author.setText(book.getSummary());
			TextView intro = (TextView) bookItem.findViewById(R.id.tvIntro);
			intro.setText(TextUtils.stripWhitespace((CharSequence) book.getPath()));
			final ImageView cover = (ImageView) bookItem.findViewById(R.id.ivBookCover);
			try {
				final Object tag = cover.getTag();
				final Bitmap coverImage = tag != null && tag instanceof Bitmap 
						? (Bitmap) tag : null;
				if (tag == null) {
					File cacheFile = FileUtil.getFile(
							"Cache/Cover/", String.valueOf(book.getNumber()));
					// A cached file is decoded directly and the tag stays null; only books with a
					// non-empty URL are downloaded, passing row index i so the result finds this
					// row again.
					if (cacheFile.exists()) {
						cover.setImageBitmap(BitmapFactory.decodeFile(cacheFile.getAbsolutePath()));
					} else if (book.getUrl() != null && book.getUrl().length() > 0) {
						BackgroundExecutor.execute(new CoverDownloadTask(
									this, book, cacheFile, cover, tabIndex, i));
					}
				} else if (coverImage != null) {
					cover.setImageBitmap(coverImage);
				}
			} catch (Exception e) {
				// A failure on one cover is logged and the loop goes on with the next book.
				Log.e("ERROR HomeScreenView", 
						"setting cover for book item. " + e.getMessage());
			}
		}
	}

	/**
	 * Creates a hidden vertical container with one inflated book row per entry, capped at 50, and
	 * appends it to contentLayout; showSection makes it visible.
	 */
	private LinearLayout createSectionLayout(int size) {
		final LinearLayout frame = new LinearLayout(this.activity);
		frame.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT));
		frame.setVisibility(View.GONE);
		frame.setOrientation(LinearLayout.VERTICAL);
		final int count = size > 50 ? 50 : size;
		for (int i = 0; i < count; i++) {
			this.inflater.inflate(R.layout.home_screen_book_item, frame);
		}
		this.contentLayout.addView(frame);
		return frame;
	}

	/**
	 * Hides the current list, builds the requested one on first use from the matching homeData
	 * list (0 entries, 1 links, 2 images, 3 notes), then makes it current and visible. Requires
	 * homeData to be non-null. Later calls for the same index reuse the built layout, so its rows
	 * are bound only once.
	 */
	final void showSection(int sectionIndex) {
		if (this.currentSection != null) {
			this.currentSection.setVisibility(View.GONE);
		}
		switch (sectionIndex) {
		case 0:
			if (this.sectionLayout0 == null) {
				this.sectionLayout0 = createSectionLayout(this.homeData.getEntriesCount());
				bindBooks(sectionIndex, this.sectionLayout0, this.homeData.getEntriesList());
			}
			this.currentSection = this.sectionLayout0;
			break;
		case 1:
			if (this.sectionLayout1 == null) {
				this.sectionLayout1 = createSectionLayout(this.homeData.getLinksCount());
				bindBooks(sectionIndex, this.sectionLayout1, this.homeData.getLinksList());
			}
			this.currentSection = this.sectionLayout1;
			break;
		case 2:
			if (this.sectionLayout2 == null) {
				this.sectionLayout2 = createSectionLayout(this.homeData.getImagesCount());
				bindBooks(sectionIndex, this.sectionLayout2, this.homeData.getImagesList());
			}
			this.currentSection = this.sectionLayout2;
			break;
		case 3:
			if (this.sectionLayout3 == null) {
				this.sectionLayout3 = createSectionLayout(this.homeData.getNotesCount());
				bindBooks(sectionIndex, this.sectionLayout3, this.homeData.getNotesList());
			}
			this.currentSection = this.sectionLayout3;
			break;
		}
		this.currentSection.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the floating tab strip once scrollY reaches the slide show's height and hides it below
	 * that; e.g. with a 200-pixel slide show, scrollY 250 shows it and 150 hides it. The
	 * visibility checks make it act only when crossing that line, and each switch copies the
	 * selection from the strip going away to the one taking over.
	 */
	@Override
	public final void onScroll(int scrollY) {
		if (scrollY >= this.slideShow.getHeight() && 
				this.floatingTabView.getVisibility() != View.VISIBLE) {
			this.floatingTabView.setVisibility(View.VISIBLE);
			if (this.tabView.getSelected() != this.floatingTabView.getSelected()) {
				this.floatingTabView.setSelected(this.tabView.getSelected());
			}
		} else if (scrollY < this.slideShow.getHeight() && 
				this.floatingTabView.getVisibility() != View.GONE) { 
			this.floatingTabView.setVisibility(View.GONE);
			if (this.tabView.getSelected() != this.floatingTabView.getSelected()) {
				this.tabView.setSelected(this.floatingTabView.getSelected());
			}
		}
	}

	@Override
	public final void onShow() {
		// do nothing.
	}

	@Override
	public final void onHide() {
		// do nothing.
	}
	
	@Override
	public final View getView() {
		return this.frame;
	}

	@Override
	public final void onClick(View v) {
		// show book detail
		final Intent detail = new Intent(this.activity, BookDetailActivity.class);
		// The tag is the book number set by bindBooks, the only place this listener is registered
		// on a view.
		detail.putExtra("book_id", (Integer) v.getTag());
		this.activity.startActivity(detail);
	}

}
