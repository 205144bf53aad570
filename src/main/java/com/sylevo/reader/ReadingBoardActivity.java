/*
 * Runs the reading screen for one book. onCreate takes the book id and start position from the
 * launching intent or from saved reading history, then starts a LoadChapterTask; initViews builds
 * the menus and the ReadingBoard only on its first call. The menuVisibility bit set records which
 * overlay menus are open, and the back and menu keys close the charge panel, the dialogs and the
 * menus in a fixed order before doing anything else. The seek bar, bookmark and exit paths convert
 * a position in the book (the chapter's page offset plus the board's page start) to and from a
 * percentage of the book size. The static helpers take the activity as an argument so that helper
 * listener and task classes can read and change its package-visible fields.
 */
package com.sylevo.reader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.ClipboardManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sylevo.reader.task.UserDialog;
import com.sylevo.reader.task.RechargeDialog;
import com.sylevo.reader.ui.PointerCollector;
import com.sylevo.reader.ui.ResultCallback;
import com.sylevo.reader.ui.TouchCollector;
import com.sylevo.reader.model.BookInfo;
import com.sylevo.reader.model.ReaderSettings;
import com.sylevo.reader.model.UserInfo;
import com.sylevo.reader.storage.ReaderDao;
import com.sylevo.reader.util.BackgroundExecutor;
import com.sylevo.reader.util.TextUtils;
import com.sylevo.reader.http.NetService;
import com.sylevo.reader.proto.CatalogChapter;
import com.sylevo.reader.proto.Catalog;
import com.sylevo.reader.ui.ImageItem;
import com.sylevo.reader.view.ReadingBoard;
import com.sylevo.reader.view.ReadingColorSchemeMenu;
import com.sylevo.reader.view.ReadingMenu;

import org.apache.http.client.methods.HttpGet;

public class ReadingBoardActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	
	// bit flags of the open menus: 1 main, 2 text size, 4 progress, 8 color scheme, 16 share
	byte menuVisibility = 0;
	/**
	 * One listener instance serves the cells of both the main menu and the color scheme menu;
	 * initViews attaches it to each.
	 */
	ReadingBoardGridListener menuClickListener = new
			ReadingBoardGridListener(this);
	
	/**
	 * Stores a bookmark for the current page. The preview text comes from the board, and the
	 * percentage is (chapter page offset + board page start) * 100 / book size, computed in float:
	 * offset 200, page start 50 and size 1000 give 25.0. Returns the preview text when the store
	 * reports success, otherwise null.
	 */
	static String addBookmark(final ReadingBoardActivity activity) {
		final StringBuilder builder = TextUtils.obtainStringBuilder();
		activity.readingBoard.fillPreviewText(builder);
		final String text = builder.toString();
		final int pageCount = activity.readingBoard.getPageStart();
		return activity.progressStore.insertBookmark(activity.bookId,
				activity.chapterIndex, text, pageCount,
				(activity.chapter.getPageOffset() + pageCount) * 100.0f
						/ activity.book.getSize()) ? text : null;
	}
	
	/**
	 * Puts the seek bar back at the value recorded in onStartTrackingTouch.
	 */
	static void restoreSeekProgress(final ReadingBoardActivity activity) {
		activity.progressSeekBar.setProgress(activity.lastSeekProgress);
	}
	
	/**
	 * Always returns true, so the flag can be set inside a boolean expression.
	 */
	static boolean markChapterLoaded(final ReadingBoardActivity activity) {
		activity.chapterLoaded = true;
		return true;
	}
	
	/**
	 * Always returns true. While this flag stays false, the back key exits without saving reading
	 * history or settings.
	 */
	static boolean enableSaveProgress(final ReadingBoardActivity activity) {
		activity.shouldSaveProgress = true;
		return true;
	}
	
	/**
	 * The viewInitialized guard makes later calls do nothing. settings, app and inflater must
	 * already be set by onCreate, because the brightness, theme, text size and charge panel setup
	 * below all read them.
	 */
	static void initViews(final ReadingBoardActivity activity) {
		if (!activity.viewInitialized) {
			activity.viewInitialized = true;
			activity.setContentView(R.layout.reading_board);
			// Together with the dither flag, a 32-bit window format reduces banding in gradient
			// backgrounds.
			activity.getWindow().setFormat(PixelFormat.RGBA_8888);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
			final TextSizeClickListener textSizeListener =
					new TextSizeClickListener(activity);
			activity.textSizeMenu =
					(LinearLayout) activity.findViewById(R.id.textSizeMenu);
			activity.textSizeMenu.findViewById(R.id.btnIncreaseTextSize)
					.setOnClickListener(textSizeListener);
			activity.textSizeMenu.findViewById(R.id.btnDecreaseTextSize)
					.setOnClickListener(textSizeListener);
			activity.readingProgressMenu =
					(LinearLayout) activity.findViewById(R.id.readingProgressMenu);
			activity.progressSeekBar =
					(SeekBar) activity.readingProgressMenu
							.findViewById(R.id.sbReadingProgress);
			activity.progressSeekBar.setOnSeekBarChangeListener(activity);
			activity.colorSchemeMenu =
					(ReadingColorSchemeMenu) activity.findViewById(R.id.colorSchemeMenu);
			// Five placeholder cells. Their scheme is looked up by index through getScheme, and
			// the same settings index is used for the selection and for the board theme below.
			activity.colorSchemeMenu.addCell(new ImageItem(null, null));
			activity.colorSchemeMenu.addCell(new ImageItem(null, null));
			activity.colorSchemeMenu.addCell(new ImageItem(null, null));
			activity.colorSchemeMenu.addCell(new ImageItem(null, null));
			activity.colorSchemeMenu.addCell(new ImageItem(null, null));
			activity.colorSchemeMenu.setOnCellClickListener(activity.menuClickListener);
			activity.colorSchemeMenu.setSelected(activity.settings.colorSchemeIndex);
			activity.mainMenu = (ReadingMenu) activity.findViewById(R.id.mainMenu);
			// The eight main-menu cells are added in this fixed order. Reordering them changes
			// which cell sits at each position in the shared grid listener's view.
			activity.mainMenu.addCell(new ImageItem(TextUtils.loadBitmap(
					activity.getResources(),
					R.drawable.reading_board_btn_add_bookmark), "添加书签"));
			activity.mainMenu.addCell(new ImageItem(TextUtils.loadBitmap(
					activity.getResources(),
					R.drawable.reading_board_btn_bookmarks), "书签目录"));
			activity.mainMenu.addCell(new ImageItem(TextUtils.loadBitmap(
					activity.getResources(),
					R.drawable.reading_board_btn_night_mode), "夜间模式"));
			activity.mainMenu.addCell(new ImageItem(TextUtils.loadBitmap(
					activity.getResources(),
					R.drawable.reading_board_btn_auto_scroll), "自动滚屏"));
			activity.mainMenu.addCell(new ImageItem(TextUtils.loadBitmap(
					activity.getResources(),
					R.drawable.reading_board_btn_chg_bg), "背景颜色"));
			activity.mainMenu.addCell(new ImageItem(TextUtils.loadBitmap(
					activity.getResources(),
					R.drawable.reading_board_btn_font_size), "字体大小"));
			activity.mainMenu.addCell(new ImageItem(TextUtils.loadBitmap(
					activity.getResources(),
					R.drawable.reading_board_btn_select_text), "选取内容"));
			activity.mainMenu.addCell(new ImageItem(TextUtils.loadBitmap(
					activity.getResources(),
					R.drawable.reading_board_btn_reading_progress), "阅读进度"));
			activity.mainMenu.setOnCellClickListener(activity.menuClickListener);
			activity.progressPercentText =
					(TextView) activity.findViewById(R.id.tvPromptPercentage);
			activity.readingBoard =
					(ReadingBoard) activity.findViewById(R.id.readingBoard);
			activity.readingBoard.setSettings(activity.settings);
			// The page size comes from the application's screen dimensions and has to be set
			// before the text size and content are applied.
			activity.readingBoard.setPageSize(activity.app.getScreenWidth(),
					activity.app.getScreenHeight());
			// The value is absolute rather than relative, so a stored brightness outside 0.01..1
			// is clamped before it reaches the window.
			activity.setScreenBrightness(activity.settings.brightness, false);
			activity.readingBoard.setTheme(activity.colorSchemeMenu
					.getScheme(activity.settings.colorSchemeIndex), false);
			activity.readingBoard.setTextSize(activity.settings.textSize);
			activity.bookmarkPromptView =
					(TextView) activity.findViewById(R.id.bookmarkPrompt);
			activity.selectTextMenu =
					(LinearLayout) activity.findViewById(R.id.selectTextModeMenu);
			((Button) activity.selectTextMenu.findViewById(R.id.btnCopy))
					.setOnClickListener(activity);
			((Button) activity.selectTextMenu.findViewById(R.id.btnShare))
					.setOnClickListener(activity);
			((Button) activity.selectTextMenu.findViewById(R.id.btnSendSMS))
					.setOnClickListener(activity);
			((Button) activity.selectTextMenu.findViewById(R.id.btnCancel))
					.setOnClickListener(activity);
			activity.shareWeiboMenu =
					(RelativeLayout) activity.findViewById(R.id.shareWeiboMenu);
			activity.shareWeiboMenu.findViewById(R.id.btnShareWeiboSina)
					.setOnClickListener(activity);
			activity.shareWeiboMenu.findViewById(R.id.btnShareWeiboTencent)
					.setOnClickListener(activity);
			activity.shareWeiboMenu.setOnTouchListener(
					new ReadingBoardTouchListener(activity));
			// Built here ahead of time. showChargeDialog also creates the panel if it is still
			// null.
			activity.createChargeDialog();
			// onTouchEvent passes every event to this detector before handling ACTION_UP and
			// ACTION_CANCEL itself.
			activity.gestureDetector = new GestureDetector(
					new ReadingGestureListener(activity));
		}
	}
	
	/**
	 * The UserDialog is created on first use and reused after that.
	 */
	static void showUserDialog(final ReadingBoardActivity activity,
			final ResultCallback callback) {
		if (activity.popupPanel == null) {
			activity.popupPanel = new UserDialog(activity, activity.inflater);
		}
		activity.popupPanel.showLogin(null, callback);
	}
	
	/**
	 * Before fading the panel in, it shows either the user's balance with a recharge label or a
	 * login label when there is no user. It also dismisses the opening spinner so the spinner is
	 * not left showing over the panel.
	 */
	static void showChargeDialog(final ReadingBoardActivity activity,
			final CharSequence message) {
		if (activity.chargeDialogView == null) {
			activity.createChargeDialog();
		}
		final UserInfo user = activity.app.getUserInfo();
		if (user != null) {
			activity.rechargeButton.setText("充值");
			activity.balanceView.setText(TextUtils.obtainStringBuilder()
					.append("用户账户:").append(user.guoli)
					.append("果粒"));
		} else {
			activity.rechargeButton.setText("登录");
			activity.balanceView.setText("未登录");
		}
		activity.chargeMessageView.setText(message);
		if (activity.openingDialog.isShowing()) {
			activity.openingDialog.dismiss();
		}
		TextUtils.showWithAnimation(activity.chargeDialogView,
				activity.fadeIn, View.VISIBLE);
	}
	
	/**
	 * The RechargeDialog is created on first use and reused after that.
	 */
	static void showRechargeDialog(final ReadingBoardActivity activity,
			final CharSequence message, final ResultCallback callback) {
		if (activity.promptPanel == null) {
			activity.promptPanel = new RechargeDialog(activity, activity.inflater);
		}
		activity.promptPanel.showPrompt(message, callback);
	}
	
	/**
	 * Places the text at the stored character offset, so charOffset must be set before this call.
	 */
	static void setChapterContent(final ReadingBoardActivity activity,
			final String title, final String content) {
		activity.readingBoard.setContent(title, content,
				activity.charOffset);
	}
	
	/**
	 * Gives helper classes access to the private startLoading.
	 */
	static void requestLoading(final ReadingBoardActivity activity,
			final Integer[] params) {
		activity.startLoading(params);
	}
	
	/**
	 * openingDialog must already exist, which onCreate guarantees. The spinner stays up until
	 * something dismisses it, for example showChargeDialog.
	 */
	static void showOpeningAndRun(final ReadingBoardActivity activity) {
		activity.openingDialog.show();
		BackgroundExecutor.execute(new BackgroundOpenTask(activity));
	}
	
	static boolean markProgressChanged(final ReadingBoardActivity activity) {
		activity.progressChanged = true;
		return true;
	}
	
	/**
	 * The panel is added to the decor view's root, so it is drawn above the content layout. One
	 * click listener handles the panel background and all four buttons. Each call adds another
	 * view, which is why callers check for null first.
	 */
	final void createChargeDialog() {
		chargeDialogView = this.inflater.inflate(
				R.layout.custom_dialog_charge_vip, null);
		((ViewGroup) getWindow().getDecorView().getRootView())
				.addView(this.chargeDialogView);
		final ReadingBoardClickListener clickListener =
				new ReadingBoardClickListener(this);
		this.chargeDialogView.setOnClickListener(clickListener);
		this.chargeDialogView.findViewById(R.id.btnResumeRead)
				.setOnClickListener(clickListener);
		this.chargeDialogView
				.findViewById(R.id.btnResumeReadAndNoPromptAnyMore)
				.setOnClickListener(clickListener);
		this.chargeDialogView
				.findViewById(R.id.btnCancelVipPromptDialog)
				.setOnClickListener(clickListener);
		this.rechargeButton =
				(Button) this.chargeDialogView.findViewById(
						R.id.btnRechargeJump);
		this.rechargeButton.setOnClickListener(clickListener);
		this.chargeMessageView =
				(TextView) this.chargeDialogView.findViewById(
						R.id.tvMsg);
		this.balanceView =
				(TextView) this.chargeDialogView.findViewById(
						R.id.tvBalance);
	}
	
	/**
	 * Only one layer is closed per call, in priority order. Because of short-circuiting, when the
	 * charge panel was hidden the two dialogs are not asked at all. Returns true if anything was
	 * hidden.
	 */
	final boolean hidePanelIfVisible() {
		boolean hidePanel = false;
		if (chargeDialogView != null
				&& chargeDialogView.getVisibility() == View.VISIBLE) {
			TextUtils.showWithAnimation(chargeDialogView,
					fadeOut, View.GONE);
			hidePanel = true;
		}
		return hidePanel
				|| (popupPanel != null && popupPanel.hidePanel())
				|| (promptPanel != null && promptPanel
						.hidePanel());
	}
	
	/**
	 * Closes one menu per call, in the order progress, color scheme, text size, main, share. It
	 * returns true whenever any bit was set, so each back or menu key press peels off a single
	 * layer.
	 */
	final boolean hideTopMenu() {
		boolean hidden = false;
		if (this.menuVisibility > 0) {
			if ((this.menuVisibility & 4) > 0) {
				this.menuVisibility ^= 4;
				TextUtils.showWithAnimation(
						this.readingProgressMenu,
						this.slideBottomOut,
						View.INVISIBLE);
			} else if ((this.menuVisibility & 8) > 0) {
				this.menuVisibility ^= 8;
				TextUtils.showWithAnimation(
						this.colorSchemeMenu,
						this.slideBottomOut,
						View.INVISIBLE);
			} else if ((this.menuVisibility & 2) > 0) {
				this.menuVisibility ^= 2;
				TextUtils.showWithAnimation(
						this.textSizeMenu,
						this.slideBottomOut,
						View.INVISIBLE);
			} else if ((this.menuVisibility & 1) > 0) {
				this.menuVisibility ^= 1;
				TextUtils.showWithAnimation(
						this.mainMenu,
						this.slideBottomOut,
						View.INVISIBLE);
			} else if ((this.menuVisibility & 16) > 0) {
				this.menuVisibility ^= 16;
				TextUtils.showWithAnimation(
						this.shareWeiboMenu,
						this.fadeOut,
						View.INVISIBLE);
			}
			hidden = true;
		}
		return hidden;
	}
	
	/**
	 * The read position is capped at the book size. The percentage uses integer division before it
	 * becomes a float, so 230 of 1000 gives 23.0, not a fractional value.
	 */
	public final float getReadingProgress() {
		int readCnt = this.chapter.getPageOffset()
				+ this.readingBoard.getPageStart();
		if (readCnt > this.book.getSize()) {
			readCnt = this.book.getSize();
		}
		return (readCnt * 100 / this.book.getSize());
	}
	
	public final void positionSelectMenu(final float anchorY,
			final float touchX, final float touchY) {
		final RelativeLayout.LayoutParams lpSelectTextMenu =
				(RelativeLayout.LayoutParams) this.selectTextMenu
						.getLayoutParams();
		final float menuLeft = (lpSelectTextMenu.width + touchX > this.readingBoard
				.getWidth()) ?
				this.readingBoard.getWidth() - lpSelectTextMenu.width :
				touchX;
		final float menuTop;
		if (anchorY <= touchY) {
			final float lineHeight = this.readingBoard.getLineHeight();
			menuTop = (touchY
					+ lineHeight
					+ lpSelectTextMenu.height <= this.readingBoard
					.getHeight()) ?
					lineHeight + touchY
					: this.readingBoard.getHeight()
							- lpSelectTextMenu.height;
		} else {
			menuTop = (touchY - lpSelectTextMenu.height >= 0) ? touchY
					- lpSelectTextMenu.height : 0;
		}
		lpSelectTextMenu.leftMargin = (int) menuLeft;
		lpSelectTextMenu.topMargin = (int) menuTop;
		this.selectTextMenu.setLayoutParams(lpSelectTextMenu);
		setSelectMenuVisible(true);
	}
	
	/**
	 * In relative mode the value is added to the window's current brightness, and in absolute mode
	 * it replaces it. Both results are clamped to 0.01..1: 0.95 plus 0.1 becomes 1.0. The clamped
	 * value is written back to settings, so it persists when the settings are saved.
	 */
	final void setScreenBrightness(final float value, final boolean relative) {
		final WindowManager.LayoutParams lp = getWindow()
				.getAttributes();
		if (relative) {
			if (lp.screenBrightness + value > 1.0f) {
				lp.screenBrightness = 1.0f;
			} else if (lp.screenBrightness + value < 0.01) {
				lp.screenBrightness = 0.01f;
			} else {
				lp.screenBrightness += value;
			}
		} else if (value < 0.01) {
			lp.screenBrightness = 0.01f;
		} else if (value > 1.0f) {
			lp.screenBrightness = 1.0f;
		} else {
			lp.screenBrightness = value;
		}
		getWindow().setAttributes(lp);
		this.settings.brightness = lp.screenBrightness;
	}
	
	/**
	 * The shared toast is cancelled first, so the new text replaces any message still showing
	 * instead of waiting behind it.
	 */
	public final void showToast(final CharSequence text) {
		this.toast.cancel();
		this.toast.setText(text);
		this.toast.show();
	}
	
	public final void setSelectMenuVisible(final boolean flag) {
		this.selectTextMenu.setVisibility(flag ? View.VISIBLE
				: View.GONE);
	}
	
	/**
	 * This class only reads batteryLevel and never writes it.
	 */
	public final float getBatteryLevel() {
		return this.batteryLevel;
	}
	
	/**
	 * Request code 1 returns a chapter index and character offset. When the chapter is unchanged
	 * the board just seeks; otherwise the position is replaced and the chapter reloads in mode 1.
	 * The main menu is redrawn even when no intent comes back. Other request codes are ignored.
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent intent) {
		switch (requestCode) {
			case 1: {
				if (intent != null) {
					final int newChapterIndex =
							intent.getIntExtra(
									"chapter_index", 0);
					final int newCharOffset = intent
							.getIntExtra("char_offset",
									0);
					if (newChapterIndex == chapterIndex) {
						readingBoard
								.seekToPage(newCharOffset);
					} else {
						progressChanged = true;
						chapterIndex =
								newChapterIndex;
						charOffset = newCharOffset;
						startLoading(1);
					}
				}
				mainMenu.invalidate();
			}
				break;
		}
	}
	
	/**
	 * The text size changes in steps of 2. Copy, SMS, cancel and share each leave select mode
	 * first, and then read getSelectedText.
	 */
	@Override
	public void onClick(final View v) {
		if (v == this.decreaseButton) {
			final float fontSize = this.readingBoard
					.getTextSize();
			final int minSize = this.readingBoard
					.getMinTextSize();
			if (fontSize > minSize) {
				// If the board reports no change, the method returns without touching the buttons
				// or settings.
				if (this.readingBoard.changeTextSize(-2.0f) == 0.0f)
					return;
				if (fontSize <= minSize) {
					this.decreaseButton.setEnabled(false);
				}
				this.increaseButton.setEnabled(true);
				this.settings.textSize = fontSize;
			}
		} else if (v == this.increaseButton) {
			final float fontSize = this.readingBoard
					.getTextSize();
			final int maxSize = this.readingBoard
					.getMaxTextSize();
			if (fontSize < maxSize) {
				if (this.readingBoard.changeTextSize(2.0f) == 0.0f)
					return;
				if (fontSize >= maxSize) {
					this.increaseButton.setEnabled(false);
				}
				this.decreaseButton.setEnabled(true);
				this.settings.textSize = fontSize;
			}
		} else if (v.getId() == R.id.btnCopy) {
			this.readingBoard.exitSelectMode();
			((ClipboardManager) getSystemService(
					CLIPBOARD_SERVICE))
					.setText(this.readingBoard
							.getSelectedText());
			showToast("复制成功");
		} else if (v.getId() == R.id.btnSendSMS) {
			this.readingBoard.exitSelectMode();
			final Intent intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("sms:"));
			intent.putExtra("sms_body",
					this.readingBoard.getSelectedText());
			startActivity(intent);
		} else if (v.getId() == R.id.btnCancel) {
			this.readingBoard.exitSelectMode();
			showToast("退出选中模式");
		} else if (v.getId() == R.id.btnShare) {
			this.readingBoard.exitSelectMode();
			// Setting bit 16 lets the back and menu keys close the share menu through hideTopMenu.
			this.menuVisibility |= 16;
			TextUtils.showWithAnimation(this.shareWeiboMenu,
					this.fadeIn, View.VISIBLE);
		} else if (v.getId() == R.id.btnShareWeiboSina) {
			this.menuVisibility ^= 16;
			TextUtils.showWithAnimation(this.shareWeiboMenu,
					this.fadeOut, View.INVISIBLE);
			// The ShareActivity extras name the service, the book and the selected text.
			final Intent intent = new Intent(
					ReadingBoardActivity.this,
					ShareActivity.class);
			intent.putExtra("weibo_sp", "sina");
			intent.putExtra("book_name", this.book
					.getName());
			intent.putExtra("book_id", this.bookId);
			intent.putExtra("share_text", this.readingBoard
					.getSelectedText());
			startActivity(intent);
		} else if (v.getId() == R.id.btnShareWeiboTencent) {
			this.menuVisibility ^= 16;
			TextUtils.showWithAnimation(this.shareWeiboMenu,
					this.fadeOut, View.INVISIBLE);
			final Intent intent2 = new Intent(
					ReadingBoardActivity.this,
					ShareActivity.class);
			intent2.putExtra("weibo_sp", "tencent");
			intent2.putExtra("book_name", this.book
					.getName());
			intent2.putExtra("book_id", this.bookId);
			intent2.putExtra("share_text", this.readingBoard
					.getSelectedText());
			startActivity(intent2);
		}
	}

	/**
	 * A new task is created on each call because an AsyncTask instance can run only once. Only the
	 * most recent task is kept, so only that one can be cancelled by the back key or onPause. The
	 * first parameter selects the mode: 1 after chapterIndex and charOffset are set, 4 with a read
	 * count, 5 with a chapter count and id.
	 */
	private void startLoading(Integer... params) {
		loadTask = new LoadChapterTask(this);
		loadTask.execute(params);
	}
	
	/**
	 * A book id of 0 shows a toast and finishes before any other field is set. The dialog,
	 * animations, storage and settings are all prepared before the first load starts.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextUtils.setFullscreen(this, true);
		this.app =
				(SylevoApplication) getApplication();
		this.handler = this.app.getHandler();
		this.readerMode = this.app.getPkgId();
		this.toast = this.app.getToast();
		this.dataStore = NetService.getInstance();
		final Intent intent2 = getIntent();
		this.bookId = intent2.getIntExtra("book_id",
				0);
		if (this.bookId == 0) {
			showToast("打开章节内容失败");
			finish();
			return;
		}
		// PointerCollector is created only from the API level where multi-touch MotionEvent
		// methods became available.
		if (this.app.getSdkVersion() >= Build.VERSION_CODES.ECLAIR) {
			this.pointerCollector = new PointerCollector();
		}
		this.inflater = LayoutInflater.from(this);
		this.openingDialog = new ProgressDialog(
				this);
		this.openingDialog.setMessage("正在打开...");
		this.openingDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.openingDialog.setIndeterminate(true);
		// Cancelling the spinner is handled by ReadingCancelListener.
		this.openingDialog.setCancelable(true);
		this.openingDialog
				.setOnCancelListener(new ReadingCancelListener(
						this));
		this.slideBottomIn = AnimationUtils
				.loadAnimation(this,
						R.anim.slide_bottom_in);
		this.slideBottomOut = AnimationUtils
				.loadAnimation(this,
						R.anim.slide_bottom_out);
		this.slideLeftIn = AnimationUtils
				.loadAnimation(this,
						R.anim.slide_left_in);
		this.slideLeftOut = AnimationUtils
				.loadAnimation(this,
						R.anim.slide_left_out);
		this.fadeIn = AnimationUtils.loadAnimation(
				this, R.anim.fade_in);
		this.fadeOut = AnimationUtils.loadAnimation(
				this, R.anim.fade_out);
		this.progressStore = this.app.getStorage();
		// This is null when the book has no reading history.
		this.savedProgress = this.progressStore
				.loadReadingHistoryEntry(this.bookId);
		this.settings = this.app.getSettings();
		// The start position is chosen in this order. An explicit chapter_index comes first, with
		// char_offset defaulting to the field's 0. Otherwise chapter_count with chapter_id starts
		// mode 5 and skips the mode 1 load. Otherwise saved history is used, and failing that
		// chapter 0 at offset 0.
		if (intent2.hasExtra("chapter_index")) {
			this.chapterIndex = intent2
					.getIntExtra("chapter_index", 0);
			if (intent2.hasExtra("char_offset")) {
				this.charOffset = intent2.getIntExtra(
						"char_offset", 0);
			}
		} else {
			if (intent2.hasExtra("chapter_count")) {
				final int chapterCount = intent2
						.getIntExtra("chapter_count",
								0);
				final int id = intent2.getIntExtra(
						"chapter_id", 0);
				startLoading(5, chapterCount, id);
				return;
			}
			if (this.savedProgress != null) {
				this.chapterIndex =
						this.savedProgress.lastChapterIndex;
				this.charOffset = this.savedProgress.lastChapterCharOffset;
			}
		}
		startLoading(1);
	}
	
	/**
	 * On back, the key first closes the charge panel or dialogs, then a menu, then select mode.
	 * Only when none of these applies does it cancel loading, save history and settings (when
	 * saving is enabled) and finish. When a panel was hidden and saving is not enabled, the
	 * activity finishes anyway. Before the views exist, the back key is consumed and nothing
	 * happens.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
			default: {
				return super.onKeyDown(keyCode, event);
			}
			case KeyEvent.KEYCODE_BACK: {
				if (!hidePanelIfVisible()) {
					if (this.readingBoard == null) {
						break;
					}
					final boolean b = hideTopMenu();
					if (!b && this.readingBoard.isSelectMode()) {
						this.readingBoard.exitSelectMode();
						showToast("退出选中模式");
						break;
					}
					if (b) {
						break;
					}
					if (this.loadTask != null
							&& this.loadTask.getStatus() != AsyncTask.Status.FINISHED) {
						this.loadTask.cancel(true);
					}
					if (this.shouldSaveProgress) {
						this.readingBoard
								.stopAutoScroll();
						// This is an integer percentage: an offset of 300 plus page start 45 over
						// size 1000 gives 34.
						final int progress = (this.chapter
								.getPageOffset()
								+ this.readingBoard
								.getPageStart())
								* 100
								/ this.book.getSize();
						// The last argument is true only on the final chapter: with 10 chapters,
						// index 9.
						BackgroundExecutor
								.execute(new SaveReadingHistoryTask(
										this,
										this.bookId,
										progress,
										this.chapterIndex,
										this.chapter
												.getPosition(),
										this.readingBoard
												.getPageStart(),
										(this.chapterIndex + 1 == this.book
												.getItemCount())));
						this.progressStore
								.saveSettings(this.settings);
					}
					finish();
					break;
				}
				if (!this.shouldSaveProgress) {
					finish();
					break;
				}
				break;
			}
			// If a panel or menu is open, the key only closes it. Otherwise auto scroll is stopped
			// by toggling it, and the main menu opens with bit 1 set.
			case KeyEvent.KEYCODE_MENU: {
				if (hidePanelIfVisible()) {
					break;
				}
				if (hideTopMenu()) {
					break;
				}
				if (this.readingBoard == null) {
					break;
				}
				if (this.readingBoard.isAutoScrolling()) {
					this.readingBoard.toggleAutoScroll();
				}
				this.menuVisibility |= 1;
				TextUtils.showWithAnimation(this.mainMenu,
						this.slideBottomIn, View.VISIBLE);
				break;
			}
		}
		return true;
	}
	
	/**
	 * Acquired in onResume only when the backlight setting is on, and released and cleared in
	 * onPause, so each resume/pause pair holds at most one lock.
	 */
	private PowerManager.WakeLock wakeLock;
	GestureDetector gestureDetector;
	@Override
	protected void onPause() {
		super.onPause();
		if (this.wakeLock != null) {
			this.wakeLock.release();
			this.wakeLock = null;
		}
		if (isFinishing() && this.loadTask != null) {
			this.loadTask.cancel(true);
		}
		unregisterReceiver(this.batteryReceiver);
	}

	/**
	 * The label is an integer percentage: progress 457 of max 1000 shows 45%.
	 */
	@Override
	public void onProgressChanged(final SeekBar seekBar,
			final int progress, final boolean fromUser) {
		if (seekBar == this.progressSeekBar) {
			this.progressPercentText
					.setText(TextUtils.INTEGER_FORMAT
							.format(progress * 100
									/ seekBar.getMax())
							+ "%");
		}
	}
	
	/**
	 * The bright-screen lock keeps the display fully lit while reading. Because the battery
	 * broadcast is sticky, the receiver gets the current level as soon as it is registered, and
	 * onPause unregisters it on every pause.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		if (this.settings.alwaysKeepBacklightOn) {
			this.wakeLock = ((PowerManager) getSystemService(
					POWER_SERVICE)).newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ReadingBoardActivity");
			this.wakeLock.acquire();
		}
		registerReceiver(this.batteryReceiver,
				new IntentFilter(
						Intent.ACTION_BATTERY_CHANGED));
	}

	/**
	 * The recorded value serves both the no-movement check in onStopTrackingTouch and
	 * restoreSeekProgress.
	 */
	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
		this.lastSeekProgress = seekBar.getProgress();
		if (seekBar == this.progressSeekBar) {
			TextUtils.showWithAnimation(
					this.progressPercentText,
					this.fadeIn, View.VISIBLE);
		}
	}
	
	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
		if (seekBar != this.progressSeekBar) {
			return;
		}
		TextUtils.showWithAnimation(
				this.progressPercentText, this.fadeOut,
				View.GONE);
		// Releasing the bar where tracking began only hides the percent, so a tap that does not
		// move it causes no reload.
		if (this.lastSeekProgress == seekBar.getProgress()) {
			return;
		}
		// Maps the bar fraction onto the book size: progress 40 of max 100 with size 5000 gives
		// 2000. getFontSize here is the chapter's extent in the same units as getPageOffset.
		final int readCnt = (int) ((float) seekBar.getProgress()
				/ seekBar.getMax() * this.book
				.getSize());
		// A target inside the loaded chapter only seeks the board, and no reload happens.
		if (readCnt >= this.chapter.getPageOffset()
				&& readCnt < this.chapter.getPageOffset()
						+ this.chapter.getFontSize()) {
			this.readingBoard.seekToPage(readCnt
					- this.chapter.getPageOffset());
		} else {
			if (readCnt < this.chapter.getPageOffset()) {
				// Scans from chapter 0 for the first chapter whose end passes the target and sets
				// an offset relative to it. If no chapter qualifies, chapterIndex ends at the
				// chapter count and charOffset is left as it was.
				this.chapterIndex = 0;
				for (final CatalogChapter chap : this.book
						.getItemsList()) {
					if (chap.getPageOffset()
							+ chap.getFontSize() > readCnt) {
						this.charOffset = readCnt
								- chap.getPageOffset();
						break;
					}
					++this.chapterIndex;
				}
				startLoading(1);
			} else {
				// A target past the current chapter goes to mode 4 with the absolute read count.
				startLoading(4, readCnt);
			}
		}
		this.progressChanged = true;
	}
	
	/**
	 * Touches are swallowed before the views exist. ACTION_UP finishes a flip in progress when
	 * effect type 1 needs a refresh, and otherwise resumes reading if the board is paused.
	 * ACTION_CANCEL only resumes a paused board.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (this.readingBoard == null) {
			return true;
		}
		if (this.gestureDetector.onTouchEvent(event)) {
			return true;
		}
		switch (event.getAction()) {
			default: {
				return false;
			}
			case MotionEvent.ACTION_UP: {
				if (this.settings.turningPageEffectType == 1
						&& this.readingBoard.isNeedRefresh()) {
					this.readingBoard.onFlipRelease(0.0f);
					return true;
				}
				if (!this.readingBoard.isPaused()) {
					return true;
				}
				this.readingBoard.resumeReading();
				return true;
			}
			case MotionEvent.ACTION_CANCEL: {
				if (this.readingBoard.isPaused()) {
					this.readingBoard.resumeReading();
					return true;
				}
				return false;
			}
		}
	}
	
	/**
	 * Holds the chapter list and the total size that every percentage divides by, so it must be
	 * loaded before any progress or seek code runs.
	 */
	Catalog book;
	CatalogChapter chapter;
	LoadChapterTask loadTask;
	ReaderDao progressStore;
	SylevoApplication app;
	boolean chapterLoaded;
	boolean progressChanged;
	boolean viewInitialized;
	
	/**
	 * 0 means the launching intent gave no book, and onCreate finishes in that case.
	 */
	int bookId;
	/**
	 * Together with charOffset, this is the position that a mode 1 load opens.
	 */
	int chapterIndex;
	int charOffset;
	UserDialog popupPanel;
	BookInfo savedProgress;
	RechargeDialog promptPanel;
	
	ProgressDialog openingDialog;
	TextView bookmarkPromptView;
	
	int prefetchedChapterIndex;
	Handler handler;
	ResultCallback colorSchemeCallback;
	HttpGet httpRequest;
	int readerMode;
	
	NetService dataStore;
	/**
	 * Progress captured when tracking starts. A release at the same value causes no reload.
	 */
	int lastSeekProgress;
	ReaderSettings settings;
	/**
	 * Gates whether the back key saves reading history and settings before finishing.
	 */
	boolean shouldSaveProgress;
	float batteryLevel;
	
	Toast toast;
	View chargeDialogView;
	TouchCollector pointerCollector;
	TextView chargeMessageView;
	TextView balanceView;
	Button rechargeButton;
	LayoutInflater inflater;
	ReadingMenu mainMenu;
	TextView progressPercentText;
	LinearLayout textSizeMenu;
	LinearLayout readingProgressMenu;
	ReadingColorSchemeMenu colorSchemeMenu;
	LinearLayout selectTextMenu;
	RelativeLayout shareWeiboMenu;
	ReadingBoard readingBoard;
	private Button increaseButton;
	private Button decreaseButton;
	SeekBar progressSeekBar;
	Animation fadeOut;
	Animation fadeIn;
	Animation slideBottomOut;
	Animation slideBottomIn;
	Animation slideLeftOut;
	Animation slideLeftIn;
	private BatteryReceiver batteryReceiver;
	Runnable hideBookmarkPromptRunnable;
	{
		this.colorSchemeCallback = new ReadingResultCallback(this);
		this.batteryReceiver = new BatteryReceiver(this);
		this.hideBookmarkPromptRunnable = new HideBookmarkPromptRunnable(this);
	}

}
