/*
 * Shows one book's details and, on the back of the same container, its paged comments, flipping
 * between the two with a page-flip animation. Details come from ItemCache or are fetched by
 * BookDetailLoadTask, and bindBookInfo copies them into the views. Comment pages are fetched by
 * LoadCommentsTask. A new comment must pass empty, rate and login checks before CommentPostTask
 * runs on BackgroundExecutor. The content view is one of two layouts held in static fields and
 * shared across instances; onCreate reattaches it and onPause resets it. The comment progress
 * overlay also works as a busy flag, since the page buttons act only while it is gone.
 */
package com.sylevo.reader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylevo.reader.task.UserDialog;
import com.sylevo.reader.ui.ResultCallback;
import com.sylevo.reader.http.NetService;
import com.sylevo.reader.model.Category;
import com.sylevo.reader.model.ReaderSettings;
import com.sylevo.reader.proto.BookDetails;
import com.sylevo.reader.transition.PageFlipAnimation;
import com.sylevo.reader.storage.FileUtil;
import com.sylevo.reader.util.ItemCache;
import com.sylevo.reader.util.TextUtils;
import com.sylevo.reader.util.BackgroundExecutor;

import java.io.File;

public class BookDetailActivity extends Activity implements View.OnClickListener {
    /**
     * These layouts are inflated once and reused by every instance of this activity. State left on
     * them carries over to the next instance, which is why onPause resets visibility and onCreate
     * reuses the list footer. They are inflated with the application's context, not the first
     * activity's, so that activity can be collected once a later one has taken them over.
     */
    private static View detailCoverView = null;
    private static View detailNoCoverView = null;
    int bookId;
    Toast toast;
    Handler handler;
    LinearLayout detailContainer;
    LinearLayout detailLayout;
    LinearLayout commentLayout;
    ScrollView detailScrollView;
    private TextView titleView;
    private TextView bookNameView;
    private TextView authorView;
    private TextView categoryView;
    private TextView wordCountView;
    private TextView statusView;
    private TextView lastUpdateChapterView;
    private TextView lastUpdateTimeView;
    private TextView introView;
    ImageView coverView;
    private Button backButton;
    ProgressBar loadProgressBar;
    private Button readBookButton;
    private Button viewCatalogButton;
    Button commentButton;
    TextView commentTitleView;
    ListView commentList;
    private Button backToDetailButton;
    FrameLayout commentProgressView;
    EditText commentEditText;
    private Button postCommentButton;
    LinearLayout commentFooterLayout;
    private Button firstPageButton;
    private Button prevPageButton;
    private Button gotoPageButton;
    private EditText gotoPageEditText;
    private Button nextPageButton;
    private Button lastPageButton;
    TextView noCommentsView;
    BookCommentAdapter commentAdapter;
    private BookDetailLoadTask detailLoadTask;
    NetService networkChecker;
    /**
     * Current and total comment pages, which the pagination buttons read to bound their requests.
     */
    int currentPage;
    int totalPages;
    UserDialog loginPromptDialog;
    ResultCallback commentPublisher;
    BookDetails book;
    SylevoApplication application;
    /**
     * Compared with System.currentTimeMillis() for the one-minute limit; while it is 0, that check
     * always passes.
     */
    long lastCommentTime;
    ReaderSettings settings;
    /**
     * Comes from the show_comments_view extra; when set, the activity opens on the comments side.
     */
    private boolean showCommentsFirst;
    /**
     * True while the comments side shows after a flip; the back key uses it to choose between
     * flipping back and leaving.
     */
    private boolean flipped;

    /**
     * Needs book to be set. Every view is written on each call, and the intro is set to empty when
     * there is none, because the views are shared and would otherwise keep an earlier book's text.
     * For the status label, isFree true shows the ongoing label and false shows the complete
     * label.
     */
    final void bindBookInfo() {
        bookNameView.setText(book.getName());
        authorView.setText(book.getAuthor());
        categoryView.setText("分类：" + Category.labelOf(book.getYear()));
        wordCountView.setText("字数：" + book.getRating());
        lastUpdateChapterView.setText(book.getIsbn());
        lastUpdateTimeView.setText("(" + TextUtils.formatTimeAgo(book.getUrl()) + ")");
        commentButton.setText(book.getScore() + "评论");
        if (book.hasCover()) {
            introView.setText(TextUtils.stripCarriageReturns((CharSequence) book.getCover()));
        } else {
            introView.setText("");
        }
        statusView.setText(book.isFree() ? "连载中" : "全本");
    }

    /**
     * Starts a LoadCommentsTask for the given comment page only when the network is available. The
     * overlay it shows blocks the page buttons until it is hidden again.
     */
    private void loadChapter(int page) {
        if (networkChecker.checkNetworkAvailable(this, true)) {
            commentProgressView.setVisibility(View.VISIBLE);
            LoadCommentsTask loadTask = new LoadCommentsTask(this);
            loadTask.execute(new Integer[] {page});
        }
    }

    /**
     * Turns toward comments from 0 to 90 degrees when the comment button is the source, and back
     * from 360 to 270 for any other view, recording the side in flipped. The pivot is the
     * container's centre, and the 500 ms animation keeps its end state.
     */
    private void flipView(View button) {
        PageFlipAnimation flipAnim;
        float centerX = detailContainer.getWidth() / 2.0f;
        float centerY = detailContainer.getHeight() / 2.0f;
        if (button == commentButton) {
            flipAnim = new PageFlipAnimation(0.0f, 90.0f, centerX, centerY, true, true);
            flipped = true;
        } else {
            flipAnim = new PageFlipAnimation(360.0f, 270.0f, centerX, centerY, true, false);
            flipped = false;
        }
        flipAnim.setDuration(500L);
        flipAnim.setFillAfter(true);
        flipAnim.setInterpolator(new AccelerateInterpolator());
        flipAnim.setAnimationListener(new BookDetailAnimationListener(this));
        detailContainer.startAnimation(flipAnim);
    }

    /**
     * The publisher callback is created on the first post and kept for later ones; the post itself
     * is handed to BackgroundExecutor.
     */
    void postComment(String content) {
        commentProgressView.setVisibility(View.VISIBLE);
        if (commentPublisher == null) {
            commentPublisher = new CommentPostCallback(this);
        }
        BackgroundExecutor.execute(new CommentPostTask(this, content));
    }

    @Override
    public void onClick(View view) {
        if (backButton == view) {
            // Only a task that has not finished is cancelled; the activity closes either way.
            if (detailLoadTask != null && detailLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
                detailLoadTask.cancel(true);
            }
            finish();
            return;
        }
        if (readBookButton == view) {
            Intent intent = new Intent(this, ReadingBoardActivity.class);
            intent.putExtra("book_id", bookId);
            startActivity(intent);
            return;
        }
        if (viewCatalogButton == view) {
            Intent intent = new Intent(this, BookCatalogActivity.class);
            intent.putExtra("book_id", bookId);
            startActivity(intent);
            return;
        }
        if (commentButton == view || backToDetailButton == view) {
            // Page 1 loads only when the adapter holds no comments, so flipping to comments again
            // keeps the page already shown.
            if (commentButton == view && !commentAdapter.hasComments()) {
                loadChapter(1);
            }
            // If details never arrived and no load is running, returning to that side retries the
            // load and hides the empty scroll view until it completes.
            if (backToDetailButton == view && book == null
                    && detailLoadTask.getStatus() == AsyncTask.Status.FINISHED) {
                detailScrollView.setVisibility(View.GONE);
                detailLoadTask = new BookDetailLoadTask(this);
                detailLoadTask.execute();
            }
            flipView(view);
            return;
        }
        if (view == postCommentButton) {
            String comment = commentEditText.getText().toString().trim();
            // The checks run in order: empty text, then the one-minute limit, then login. Integer
            // division truncates to whole seconds, so 59,999 ms since the last comment gives 59
            // and is refused, while 60,000 ms gives 60 and is allowed.
            if (comment.length() == 0) {
                // Cancelling first lets the application's shared toast show the new message at
                // once, rather than after the one already on screen.
                toast.cancel();
                toast.setText("评论内容不能为空.");
                toast.show();
            } else if ((System.currentTimeMillis() - lastCommentTime) / 1000 < 60) {
                toast.cancel();
                toast.setText("一分钟内只能对一本书发表一条评论.");
                toast.show();
            } else if (application.getUserInfo() == null) {
                // The login dialog is made once and reused; its callback receives the comment text
                // along with this activity.
                if (loginPromptDialog == null) {
                    loginPromptDialog = new UserDialog(this, LayoutInflater.from(this));
                }
                loginPromptDialog.showLogin("只有登录用户方可发表评论.",
                        new BookDetailCallback(this, comment));
            } else {
                postComment(comment);
            }
        } else if (view == lastUpdateChapterView) {
            // Opens the reader for this book, passing getLastChapter and getWordCount as the
            // chapter extras.
            Intent intent = new Intent(this, ReadingBoardActivity.class);
            intent.putExtra("book_id", bookId);
            intent.putExtra("chapter_id", book.getLastChapter());
            intent.putExtra("chapter_count", book.getWordCount());
            startActivity(intent);
        } else if (view == firstPageButton) {
            // Each page button acts only while the overlay is gone. First and last skip when
            // already on that page; previous needs a page above 1, and next needs one below
            // totalPages.
            if (commentProgressView.getVisibility() == View.GONE && currentPage != 1) {
                loadChapter(1);
            }
        } else if (view == prevPageButton) {
            if (commentProgressView.getVisibility() == View.GONE && currentPage > 1) {
                loadChapter(currentPage - 1);
            }
        } else if (view == nextPageButton) {
            if (commentProgressView.getVisibility() == View.GONE && currentPage < totalPages) {
                loadChapter(currentPage + 1);
            }
        } else if (view == lastPageButton) {
            if (commentProgressView.getVisibility() == View.GONE && currentPage != totalPages) {
                loadChapter(totalPages);
            }
        } else if (view == gotoPageButton && commentProgressView.getVisibility() == View.GONE) {
            // A parsed value of 0 is ignored, and values above totalPages are cut down to it: with
            // 8 pages, entering 20 while on page 3 loads page 8.
            int page = TextUtils.parseIntSafe(gotoPageEditText.getText().toString());
            if (page != 0 && page != currentPage) {
                if (page > totalPages) {
                    page = totalPages;
                }
                loadChapter(page);
                TextUtils.hideKeyboard(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (SylevoApplication) getApplication();
        handler = application.getHandler();
        toast = application.getToast();
        networkChecker = NetService.getInstance();
        // Without a network connection the activity closes before any layout is set up.
        if (!networkChecker.checkNetworkAvailable(this, true)) {
            finish();
            return;
        }
        bookId = getIntent().getIntExtra("book_id", 0);
        settings = application.getSettings();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The cover setting picks the layout. A layout reused from an earlier instance is first
        // removed from its old parent, since a view can have only one parent and setContentView
        // would otherwise fail.
        if (settings.downloadCovers) {
            if (detailCoverView == null) {
                detailCoverView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.book_detail, null);
            } else {
                ViewGroup parent = (ViewGroup) detailCoverView.getParent();
                parent.removeView(detailCoverView);
            }
            setContentView(detailCoverView);
        } else {
            if (detailNoCoverView == null) {
                detailNoCoverView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.book_detail_no_cover, null);
            } else {
                ViewGroup parent = (ViewGroup) detailNoCoverView.getParent();
                parent.removeView(detailNoCoverView);
            }
            setContentView(detailNoCoverView);
        }
        Window win = getWindow();
        win.setFormat(PixelFormat.RGBA_8888);
        win.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        detailContainer = (LinearLayout) findViewById(R.id.llContainer);
        detailLayout = (LinearLayout) detailContainer.findViewById(R.id.llBookDetail);
        detailScrollView = (ScrollView) detailLayout.findViewById(R.id.slBookDetails);
        titleView = (TextView) detailLayout.findViewById(R.id.tvTitle);
        bookNameView = (TextView) detailLayout.findViewById(R.id.tvBookName);
        authorView = (TextView) detailLayout.findViewById(R.id.tvAuthor);
        categoryView = (TextView) detailLayout.findViewById(R.id.tvCat);
        wordCountView = (TextView) detailLayout.findViewById(R.id.tvWordCount);
        statusView = (TextView) detailLayout.findViewById(R.id.tvBookStatus);
        lastUpdateChapterView = (TextView) detailLayout.findViewById(R.id.tvLastUpdateChap);
        lastUpdateChapterView.setMovementMethod(LinkMovementMethod.getInstance());
        lastUpdateChapterView.setOnClickListener(this);
        lastUpdateTimeView = (TextView) detailLayout.findViewById(R.id.tvLastUpdateChapTime);
        introView = (TextView) detailLayout.findViewById(R.id.tvIntro);
        coverView = (ImageView) detailLayout.findViewById(R.id.ivCover);
        if (!settings.downloadCovers) {
            coverView.setVisibility(View.GONE);
        }
        loadProgressBar = (ProgressBar) detailLayout.findViewById(R.id.progressBar);
        backButton = (Button) detailLayout.findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        readBookButton = (Button) detailLayout.findViewById(R.id.btnReadBook);
        readBookButton.setOnClickListener(this);
        viewCatalogButton = (Button) detailLayout.findViewById(R.id.btnViewCatalog);
        viewCatalogButton.setOnClickListener(this);
        commentButton = (Button) detailLayout.findViewById(R.id.btnComment);
        commentButton.setOnClickListener(this);
        commentLayout = (LinearLayout) findViewById(R.id.llBookComment);
        commentList = (ListView) commentLayout.findViewById(R.id.lvComment);
        commentTitleView = (TextView) commentLayout.findViewById(R.id.tvCommentTitle);
        backToDetailButton = (Button) commentLayout.findViewById(R.id.btnBookDetail);
        backToDetailButton.setOnClickListener(this);
        commentProgressView = (FrameLayout) commentLayout.findViewById(R.id.flCommentProgressBar);
        commentProgressView.setOnTouchListener(new BookDetailTouchListener(this));
        commentEditText = (EditText) commentLayout.findViewById(R.id.etComment);
        postCommentButton = (Button) commentLayout.findViewById(R.id.btnPostComment);
        postCommentButton.setOnClickListener(this);
        noCommentsView = (TextView) commentLayout.findViewById(R.id.tvNoComments);
        // The list lives in the shared layout, so only the first instance adds the pagination
        // footer and later ones find it again by its tag. Each instance still makes its own
        // adapter.
        if (commentList.getFooterViewsCount() == 0) {
            commentFooterLayout = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.listview_pagination_bar, null);
            commentFooterLayout.setTag("footer_view");
            commentList.addFooterView(commentFooterLayout);
        } else {
            commentFooterLayout = (LinearLayout) commentList.findViewWithTag("footer_view");
        }
        commentAdapter = new BookCommentAdapter(this);
        commentList.setAdapter(commentAdapter);
        firstPageButton = (Button) commentFooterLayout.findViewById(R.id.btnFirstPage);
        firstPageButton.setOnClickListener(this);
        prevPageButton = (Button) commentFooterLayout.findViewById(R.id.btnPrevPage);
        prevPageButton.setOnClickListener(this);
        gotoPageButton = (Button) commentFooterLayout.findViewById(R.id.btnGoto);
        gotoPageButton.setOnClickListener(this);
        nextPageButton = (Button) commentFooterLayout.findViewById(R.id.btnNextPage);
        nextPageButton.setOnClickListener(this);
        lastPageButton = (Button) commentFooterLayout.findViewById(R.id.btnLastPage);
        lastPageButton.setOnClickListener(this);
        gotoPageEditText = (EditText) commentFooterLayout.findViewById(R.id.etGotoEditText);
        gotoPageEditText.setOnClickListener(this);
        // Keeps the drawing cache built for animations, which the flip uses.
        detailContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        // Cached details show at once, with the cover read from the Cache/Cover file named by the
        // book id. The default cover is used when that file is missing or cannot be decoded.
        // Without cached details, the comment button stays hidden and a detail load starts.
        book = ItemCache.get(bookId);
        if (book == null) {
            commentButton.setVisibility(View.GONE);
            loadProgressBar.setVisibility(View.VISIBLE);
            detailLoadTask = new BookDetailLoadTask(this);
            detailLoadTask.execute();
        } else {
            bindBookInfo();
            if (settings.downloadCovers) {
                File coverFile = FileUtil.getFile("Cache/Cover/", String.valueOf(bookId));
                if (coverFile.exists()) {
                    Bitmap bmp = BitmapFactory.decodeFile(coverFile.getAbsolutePath());
                    if (bmp != null) {
                        coverView.setImageBitmap(bmp);
                    } else {
                        coverView.setImageResource(R.drawable.default_cover);
                    }
                } else {
                    coverView.setImageResource(R.drawable.default_cover);
                }
            }
            // The scroll view may still be hidden by an earlier instance's onPause, so it is shown
            // explicitly here.
            detailScrollView.setVisibility(View.VISIBLE);
            commentButton.setVisibility(View.VISIBLE);
            loadProgressBar.setVisibility(View.GONE);
        }
        showCommentsFirst = getIntent().getBooleanExtra("show_comments_view", false);
        // Opening on comments hides the details side and loads page 1 directly. Because flipped
        // stays false, the back key then leaves the activity instead of flipping.
        if (showCommentsFirst) {
            detailLayout.setVisibility(View.GONE);
            commentLayout.setVisibility(View.VISIBLE);
            loadChapter(1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An open login panel is closed first, and that consumes the key.
            if (loginPromptDialog != null && loginPromptDialog.hidePanel()) {
                handled = true;
            } else {
                // Only a side reached by flipping is flipped back; otherwise leaving goes through
                // the back button's path, which cancels any unfinished detail load.
                if (flipped && !showCommentsFirst) {
                    flipView(backToDetailButton);
                } else {
                    onClick(backButton);
                }
                handled = true;
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only when finishing, the shared views go back to their starting state: scroll view
        // hidden, details side visible, comments side hidden.
        if (isFinishing() && detailScrollView != null) {
            detailScrollView.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.GONE);
        }
    }
}
