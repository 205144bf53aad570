/*
 * Shows one category's books as a paged list, with a footer bar for first, previous, go-to, next
 * and last page. onCreate reads the category index from the intent, wires the views and loads page
 * 1. Every page change sets currentPage and then calls loadCurrentPage, which cancels any running
 * BookListLoadTask before it starts a new one. showBookList takes a loaded BookList, fills the
 * adapter, derives pageCount at 20 items per page, and sets the button states and the title for
 * the current page. Tapping a row opens BookDetailActivity with that row's chapter index as
 * book_id.
 */
package com.sylevo.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sylevo.reader.http.NetService;
import com.sylevo.reader.model.Category;
import com.sylevo.reader.proto.BookList;
import com.sylevo.reader.ui.GridListener;
import com.sylevo.reader.ui.KGridView;
import com.sylevo.reader.util.TextUtils;
import com.sylevo.reader.view.BookListHeaderTabView;

public class BookListActivity extends Activity implements View.OnClickListener,
        View.OnKeyListener, AdapterView.OnItemClickListener, GridListener {
  LayoutInflater inflater;
  ProgressBar progressBar;
  private ListView bookListView;
  private TextView titleView;
  private Button backButton;
  View paginationBar;
  private BookListAdapter bookListAdapter;
  private Button firstPageButton;
  private Button prevPageButton;
  private Button nextPageButton;
  private Button lastPageButton;
  private EditText gotoEditText;
  private Button gotoButton;
  /**
   * 当前页码
   */
  int currentPage = 1;
  /**
   * 总页数
   */
  private int pageCount;
  private BookList bookList;
  /**
   * onClick ignores every pagination button while this is non-null.
   */
  BookListLoadTask loadTask;

  NetService accessManager;
  private Toast toast;
  /**
   * 当前显示的分类编号
   */
  int categoryId;
  /**
   * Set only in onItemPress, together with selectedTabIndex, when a different header tab is
   * tapped.
   */
  int currentTab;

  /**
   * Starts at 0, which matches the header's setSelected(0) in onCreate, so tapping the first tab
   * again is ignored.
   */
  int selectedTabIndex;
  private Category category;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    accessManager = NetService.getInstance();
    // With no network the activity closes before setContentView, so no view fields are ever
    // assigned.
    if (!accessManager.checkNetworkAvailable(this, true)) {
      finish();
      return;
    }
    SylevoApplication app = (SylevoApplication) getApplication();
    toast = app.getToast();

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.booklist);
    inflater = LayoutInflater.from(this);
    int categoryIndex = getIntent().getIntExtra("item_index", 0);
    // item_index defaults to 0, the first Category constant; an index outside the enum's range
    // throws ArrayIndexOutOfBoundsException.
    this.category = Category.values()[categoryIndex];
    categoryId = category.id;

    this.backButton = (Button) findViewById(R.id.btnBack);
    backButton.setOnClickListener(this);

    this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
    this.titleView = (TextView) findViewById(R.id.tvTitle);
    titleView.setText(category.label);
    this.bookListView = (ListView) findViewById(R.id.lvBookListView);
    BookListHeaderTabView booklistHeaderTab = (BookListHeaderTabView) findViewById(R.id.booklistHeader);
    booklistHeaderTab.setOnCellClickListener(this);
    booklistHeaderTab.setSelected(0);
    
    // The bar is a list footer, so it scrolls below the last row; the footer is added before
    // setAdapter, as older ListView versions require.
    paginationBar = inflater.inflate(R.layout.listview_pagination_bar, null);
    bookListView.addFooterView(paginationBar);

    firstPageButton = (Button) paginationBar.findViewById(R.id.btnFirstPage);
    firstPageButton.setOnClickListener(this);
    prevPageButton = (Button) paginationBar.findViewById(R.id.btnPrevPage);
    prevPageButton.setOnClickListener(this);
    gotoButton = (Button) paginationBar.findViewById(R.id.btnGoto);
    gotoButton.setOnClickListener(this);
    nextPageButton = (Button) paginationBar.findViewById(R.id.btnNextPage);
    nextPageButton.setOnClickListener(this);
    lastPageButton = (Button) paginationBar.findViewById(R.id.btnLastPage);
    lastPageButton.setOnClickListener(this);

    gotoEditText = (EditText) paginationBar.findViewById(R.id.etGotoEditText);
    gotoEditText.setOnKeyListener(this);
    
    bookListAdapter = new BookListAdapter(this);
    bookListView.setAdapter(bookListAdapter);
    bookListView.setOnItemClickListener(this);

    loadCurrentPage();
  }
  
  /**
   * Returns without loading when the network check fails; by then the caller has already changed
   * currentPage.
   */
  private void loadCurrentPage() {
    if (!accessManager.checkNetworkAvailable(BookListActivity.this, true)) {
      return;
    }
    // Cancelling first keeps a single load task in flight, and the progress bar is shown again
    // after cancelLoad hides it.
    cancelLoad();
    progressBar.setVisibility(View.VISIBLE);
    loadTask = new BookListLoadTask(this);
    loadTask.execute();
  }

  private boolean gotoTypedPage() {
    String p = gotoEditText.getText().toString();
    int inputPage = TextUtils.parseIntSafe(p);
    // A parsed 0 or less or the page already shown is rejected. Returning false lets onKey show the
    // hint toast.
    if (inputPage <= 0 || inputPage == currentPage) {
      return false;
    }

    // Numbers past the end are clamped, e.g. with pageCount 7, typing 12 loads page 7.
    if (inputPage > pageCount) {
      currentPage = pageCount;
    } else {
      currentPage = inputPage;
    }
    loadCurrentPage();

    return true;
  }

  private void cancelLoad() {
    if (loadTask != null) {
      // Cancels unless the task has both finished and been cancelled; cancel(true) also interrupts
      // the worker, and the task's request, when set, is aborted.
      if (loadTask.getStatus() != AsyncTask.Status.FINISHED
          || !loadTask.isCancelled()) {
        loadTask.cancel(true);
        if (loadTask.request != null) {
          loadTask.request.abort();
        }
      }
    }
    // Hides the progress bar in every case, including when no task existed.
    progressBar.setVisibility(View.INVISIBLE);
  }

  public final void showBookList(BookList result) {
    this.bookList = result;
    bookListAdapter.setItems(bookList.getChaptersList());
    
    int itemCount = bookList.getChapterCount();
    // 每页 20 条
    this.pageCount = (itemCount % 20 == 0) ? itemCount
        / 20
        : (itemCount / 20 + 1);
    // First/previous are disabled only on page 1, and next/last only when currentPage equals
    // pageCount; prev and next in onClick rely on these states to stay in range.
    if (currentPage == 1) {
      firstPageButton.setEnabled(false);
      prevPageButton.setEnabled(false);
    } else {
      firstPageButton.setEnabled(true);
      prevPageButton.setEnabled(true);
    }

    if (currentPage == pageCount) {
      nextPageButton.setEnabled(false);
      lastPageButton.setEnabled(false);
    } else {
      nextPageButton.setEnabled(true);
      lastPageButton.setEnabled(true);
    }
    // Scrolls back to the first row so each new page starts at the top.
    bookListView.setSelection(0);
    titleView.setText(category.label + "(" + currentPage + "/" + pageCount
        + "页)");
    
  }

  @Override
  public void onClick(View v) {
    if (v == backButton) {
      // When hideKeyboard returns true, the press only dismisses the keyboard and the activity
      // stays open.
      if (TextUtils.hideKeyboard(this)) {
        return;
      }
      cancelLoad();
      finish();
    } else {
      if (loadTask != null) {
        return;
      }
      if (v == firstPageButton) {
        currentPage = 1;
        loadCurrentPage();
      } else if (v == prevPageButton) {
        currentPage--;
        loadCurrentPage();
      } else if (v == nextPageButton) {
        currentPage++;
        loadCurrentPage();
      } else if (v == lastPageButton) {
        currentPage = pageCount;
        loadCurrentPage();
      } else if (v == gotoButton) {
        gotoTypedPage();
      }
    }

    // Runs after every click except the back-button paths, which return or finish above.
    TextUtils.hideKeyboard(this);
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // Only Enter key-down is consumed; on failure the application's shared toast shows the hint.
    if ((keyCode == KeyEvent.KEYCODE_ENTER)
        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
      if (gotoTypedPage()) {
        TextUtils.hideKeyboard(this);
      } else {
        toast.setText("请输入大于0并且非当前显示的页码.");
        toast.show();
      }

      return true;
    }
    return false;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    // A chapter index of 0 or less shows an invalid-book toast instead of opening the detail
    // screen.
    int bookId = bookList.getChapter(position).getChapterIndex();
    if (bookId <= 0) {
        Toast.makeText(this, "书籍无效!", Toast.LENGTH_SHORT).show();
    } else {
      Intent intent = new Intent(this, BookDetailActivity.class);
      intent.putExtra("book_id", bookId);
      startActivity(intent);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Hardware back behaves like the back button: it first dismisses the keyboard, then cancels
    // any load and finishes.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (TextUtils.hideKeyboard(this)) {
        return true;
      }
      cancelLoad();
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public final void onItemPress(KGridView view, int selectedTabIndex) {
    // A repeat tap on the selected tab does nothing; a new tab resets to page 1 and reloads.
    if (this.selectedTabIndex == selectedTabIndex) {
      return;
    }
    this.selectedTabIndex = selectedTabIndex;
    view.invalidate();
    this.currentTab = selectedTabIndex;
    this.currentPage = 1;
    this.loadCurrentPage();
  }

  @Override
  public final void onItemScroll(KGridView view, int cellIndex) {
  }

  @Override
  public final void onItemFling(KGridView view, int cellIndex) {
  }

  @Override
  public final void onGridTap(KGridView view) {
  }

}
