/*
 * Shows one book's chapter catalog and its bookmarks as two sides of one container, and switches
 * between them with a page-flip animation. The catalog comes from CacheStore when it is there.
 * Otherwise a BookCatalogLoadTask is started through loadMoreChapters, and refreshCatalog puts its
 * result on the list. The list footer either shows more cached chapters or fetches again.
 * Bookmarks are read from the application's ReaderDao the first time they are needed. Choosing a
 * chapter or bookmark either returns the position to a calling reading board or opens a new reader
 * for this book.
 */
package com.sylevo.reader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylevo.reader.model.Bookmark;
import com.sylevo.reader.transition.PageFlipAnimation;
import com.sylevo.reader.storage.ReaderDao;
import com.sylevo.reader.storage.CacheStore;
import com.sylevo.reader.http.NetService;
import com.sylevo.reader.proto.Catalog;

import java.util.ArrayList;

public class BookCatalogActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Set when the intent carries the from_reading_board extra at all; the extra's value is not
     * read.
     */
    private boolean fromReadingBoard;
    LayoutInflater inflater;
    NetService networkChecker;
    ReaderDao chapterLoader;
    int bookId;
    Catalog book;
    /**
     * Counts pages of 50 chapters; loadMoreChapters compares the catalog size against 50 times
     * this value, and it becomes 1 once a cached catalog is loaded.
     */
    int pageCount;
    LinearLayout catalogContainer;
    LinearLayout catalogLayout;
    LinearLayout bookmarkLayout;
    private Button catalogBackButton;
    private Button catalogBookmarkButton;
    private Button bookmarkBackButton;
    private Button bookmarkCatalogButton;
    View loadProgressBar;
    ListView catalogList;
    View footerView;
    private TextView loadMoreButton;
    private ChapterCatalogAdapter catalogAdapter;
    private ListView bookmarkList;
    private BookmarkAdapter bookmarkAdapter;
    private BookCatalogLoadTask loadTask;
    private boolean showBookmarkView;
    /**
     * Page offset of the catalog's last chapter, taken again whenever a catalog is applied.
     */
    int lastChapterIndex;

    /**
     * Cancels the fetch only while it is unfinished and not already cancelled, and also aborts the
     * task's request when it has one; the progress view is hidden in every case.
     */
    private void cancelLoading() {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            if (!loadTask.isCancelled()) {
                loadTask.cancel(true);
                if (loadTask.request != null) {
                    loadTask.request.abort();
                }
            }
        }
        loadProgressBar.setVisibility(View.GONE);
    }

    /**
     * With no catalog, or once 50 * pageCount reaches the chapter count, a fresh fetch starts if
     * the network is available. Otherwise pageCount grows by one and the adapter is told to
     * redraw. Example: with 120 chapters and pageCount 1, 120 > 50, so pageCount becomes 2 and
     * then 3; at 3, 120 <= 150, and the next tap fetches.
     */
    private void loadMoreChapters() {
        if (book == null || book.getItemCount() <= 50 * pageCount) {
            if (networkChecker.checkNetworkAvailable(this, true)) {
                loadMoreButton.setVisibility(View.GONE);
                loadProgressBar.setVisibility(View.VISIBLE);
                loadTask = new BookCatalogLoadTask(this);
                loadTask.execute(bookId);
            }
        } else if (book != null) {
            pageCount++;
            catalogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a new list on each call, so bookmarks are never appended twice; the adapter is
     * notified only when something was found.
     */
    private void loadBookmarks() {
        bookmarkAdapter.items = new ArrayList();
        chapterLoader.loadBookmarks(bookId, bookmarkAdapter.items);
        if (bookmarkAdapter.items.size() > 0) {
            bookmarkAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies the catalog now held in book to the list and shows the load-more footer again. It
     * expects at least one chapter, since it reads the last one's page offset.
     */
    public final void refreshCatalog() {
        catalogAdapter.setChapters(book.getItemsList());
        loadMoreButton.setVisibility(View.VISIBLE);
        lastChapterIndex = book.getItem(book.getItemCount() - 1).getPageOffset();
    }

    @Override
    public void onClick(View view) {
        if (view == loadMoreButton) {
            loadMoreChapters();
            return;
        }
        // Each side has its own back button, and either one stops any running fetch before
        // closing.
        if (view == catalogBackButton || view == bookmarkBackButton) {
            cancelLoading();
            finish();
            return;
        }
        if (view == catalogBookmarkButton || view == bookmarkCatalogButton) {
            PageFlipAnimation flipAnim;
            // Bookmarks load the first time the catalog side flips to them; a null item list marks
            // that they were never loaded.
            if (view == catalogBookmarkButton && bookmarkAdapter.items == null) {
                loadBookmarks();
            }
            // The flip pivots on the container's centre. Toward bookmarks it turns from 0 to 90
            // degrees, and back toward the catalog from 360 to 270, so the two directions turn
            // opposite ways.
            float centerX = catalogContainer.getWidth() / 2.0f;
            float centerY = catalogContainer.getHeight() / 2.0f;
            if (view == catalogBookmarkButton) {
                flipAnim = new PageFlipAnimation(0.0f, 90.0f, centerX, centerY, true, true);
            } else {
                flipAnim = new PageFlipAnimation(360.0f, 270.0f, centerX, centerY, true, false);
            }
            flipAnim.setDuration(500L);
            // Fill-after keeps the container at the end angle once the 500 ms run stops, instead
            // of snapping back.
            flipAnim.setFillAfter(true);
            flipAnim.setInterpolator(new AccelerateInterpolator());
            flipAnim.setAnimationListener(new CatalogAnimationListener(this));
            catalogContainer.startAnimation(flipAnim);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        win.setFormat(PixelFormat.RGBA_8888);
        win.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        // Must run before setContentView below, because the platform rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflater = LayoutInflater.from(this);
        // book_id is 0 when absent; the two display flags depend only on whether their extras
        // exist.
        bookId = getIntent().getIntExtra("book_id", 0);
        fromReadingBoard = getIntent().hasExtra("from_reading_board");
        showBookmarkView = getIntent().hasExtra("display_bookmark_view");
        networkChecker = NetService.getInstance();
        SylevoApplication context = (SylevoApplication) getApplication();
        chapterLoader = context.getStorage();
        setContentView(R.layout.book_catalog);
        catalogContainer = (LinearLayout) findViewById(R.id.llContainer);
        catalogLayout = (LinearLayout) catalogContainer.findViewById(R.id.llBookCatalog);
        catalogBackButton = (Button) catalogLayout.findViewById(R.id.btnBack);
        catalogBackButton.setOnClickListener(this);
        catalogBookmarkButton = (Button) catalogLayout.findViewById(R.id.btnBookmark);
        catalogBookmarkButton.setOnClickListener(this);
        loadProgressBar = (ProgressBar) catalogLayout.findViewById(R.id.progressBar);
        catalogList = (ListView) catalogLayout.findViewById(R.id.lvCatalog);
        footerView = inflater.inflate(R.layout.footer_view, null);
        loadMoreButton = (TextView) footerView.findViewById(R.id.tvGetMore);
        loadMoreButton.setOnClickListener(this);
        // Replaces the reference taken from the catalog layout, so every later show or hide acts
        // on the progress view inside the list footer.
        loadProgressBar = footerView.findViewById(R.id.flProgressBar);
        catalogList.addFooterView(footerView);
        // A cached catalog shows at once as the first page. Without one, the adapter gets no
        // chapters, and loadMoreChapters sees a null book and starts the fetch.
        book = CacheStore.loadCatalog(bookId);
        if (book == null) {
            catalogAdapter = new ChapterCatalogAdapter(this, null);
            loadMoreChapters();
        } else {
            catalogAdapter = new ChapterCatalogAdapter(this, book.getItemsList());
            pageCount = 1;
            lastChapterIndex = book.getItem(book.getItemCount() - 1).getPageOffset();
        }
        catalogList.setAdapter(catalogAdapter);
        catalogList.setOnItemClickListener(this);
        bookmarkLayout = (LinearLayout) catalogContainer.findViewById(R.id.llBookmark);
        bookmarkBackButton = (Button) bookmarkLayout.findViewById(R.id.btnBack);
        bookmarkBackButton.setOnClickListener(this);
        bookmarkCatalogButton = (Button) bookmarkLayout.findViewById(R.id.btnCatalog);
        bookmarkCatalogButton.setOnClickListener(this);
        TextView title = (TextView) bookmarkLayout.findViewById(R.id.tvTitle);
        title.getPaint().setFakeBoldText(true);
        bookmarkList = (ListView) bookmarkLayout.findViewById(R.id.lvBookmark);
        bookmarkAdapter = new BookmarkAdapter(this);
        bookmarkList.setAdapter(bookmarkAdapter);
        bookmarkList.setOnItemClickListener(this);
        // Opening straight on bookmarks hides the catalog side and loads bookmarks here, because
        // the flip path that would load them is skipped.
        if (showBookmarkView) {
            catalogLayout.setVisibility(View.GONE);
            bookmarkLayout.setVisibility(View.VISIBLE);
            loadBookmarks();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The fetch is stopped before finishing so it does not outlive the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelLoading();
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent;
        // In the catalog list, the row position is the chapter index passed on.
        if (parent == catalogList) {
            intent = new Intent(this, ReadingBoardActivity.class);
            intent.putExtra("chapter_index", position);
        } else {
            BookmarkViewHolder holder = (BookmarkViewHolder) view.getTag();
            // The bookmark list's view holder carries its Bookmark in bookmark.
            Bookmark item = holder.bookmark;
            intent = new Intent();
            intent.putExtra("chapter_index", item.chapterIndex);
            intent.putExtra("char_offset", item.charOffset);
        }
        if (fromReadingBoard) {
            // When opened from the reading board, the chosen position is returned to it rather than
            // starting a new reader.
            setResult(RESULT_OK, intent);
            finish();
        } else {
            intent.putExtra("book_id", bookId);
            intent.setClass(this, ReadingBoardActivity.class);
            startActivity(intent);
        }
    }
}
