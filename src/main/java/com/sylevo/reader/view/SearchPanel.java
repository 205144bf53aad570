/*
 * Runs book search. submitSearch or the load-more footer starts a SearchTask on a background
 * executor. The task stores the page in searchResult and posts resultCallback to the handler,
 * which updates the adapter and header. keyword, page, freshSearch and request are shared between
 * these steps through package fields. cancelRequest aborts the in-flight HTTP request, which
 * SearchTask reports as code 3. The search bar is visible only while this tab is shown.
 */
package com.sylevo.reader.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylevo.reader.BookDetailActivity;
import com.sylevo.reader.SylevoApplication;
import com.sylevo.reader.R;
import com.sylevo.reader.http.NetService;
import com.sylevo.reader.proto.ShelfPage;
import com.sylevo.reader.ui.SwitchButton;
import com.sylevo.reader.ui.ResultCallback;
import com.sylevo.reader.util.BackgroundExecutor;
import com.sylevo.reader.util.TextUtils;

import org.apache.http.client.methods.HttpGet;

public final class SearchPanel implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnKeyListener, TabPanel {
	private SylevoApplication app;
	private View searchBar;
	Handler handler;
	Toast toast;
	EditText searchInput;
	View progressBar;
	SwitchButton searchTypeSwitch;
	ListView resultList;
	TextView headerView;
	TextView loadMoreView;
	View loadMoreProgress;
	SearchResultAdapter adapter;
	Button searchButton;
	String keyword;
	/**
	 * Last page loaded. SearchTask asks for page on a fresh search and page + 1 on load-more, and
	 * the callback increments it only after a successful load-more.
	 */
	int page;
	Activity activity;
	LayoutInflater inflater;
	ShelfPage searchResult;
	/**
	 * Set by SearchTask for the length of one request and cleared afterwards, so cancelRequest can
	 * abort only while a search is running.
	 */
	HttpGet request;
	NetService searchApi;
	private View footerView;
	/**
	 * True from a new submit until its result is handled; it tells the callback to clear old items
	 * and rewrite the header.
	 */
	boolean freshSearch;
	ResultCallback resultCallback = new SearchResultCallback(this);


	public SearchPanel(Activity activity, LayoutInflater inflater) {
		this.activity = activity;
		this.inflater = inflater;
		searchApi = NetService.getInstance();
		app = (SylevoApplication) activity.getApplication();
		toast = app.getToast();
		handler = app.getHandler();

		searchBar = activity.findViewById(R.id.llSearchBar);
		searchInput = (EditText) searchBar.findViewById(R.id.etSearch);
		searchInput.setOnKeyListener(this);
		progressBar = searchBar.findViewById(R.id.flProgressBar);
        searchTypeSwitch = (SwitchButton) searchBar.findViewById(R.id.switchBtnSearch);
		searchTypeSwitch.setLabels(new String[] {"书名", "作者"});
		searchTypeSwitch.setOnClickListener(new SearchTypeClickListener(this));

		resultList = (ListView) activity.findViewById(R.id.lvSearchList);
		// The header shows the total count and the footer holds load-more; both are added before
		// setAdapter, which older ListView versions require.
		headerView = (TextView) inflater.inflate(R.layout.search_header_view, null);
		headerView.getPaint().setFakeBoldText(true);
		resultList.addHeaderView(headerView);
		footerView = inflater.inflate(R.layout.footer_view, null);
		loadMoreView = (TextView) footerView.findViewById(R.id.tvGetMore);
		loadMoreProgress = footerView.findViewById(R.id.flProgressBar);
		loadMoreView.setOnClickListener(this);
		resultList.addFooterView(footerView);
		adapter = new SearchResultAdapter(this);
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(this);
        searchButton = (Button) activity.findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(this);
	}

	private void startSearchTask() {
        BackgroundExecutor.execute(new SearchTask(this));
	}

	private void submitSearch() {
		// Trimmed, so whitespace-only input is rejected as empty.
		keyword = searchInput.getText().toString().trim();
		if (keyword.length() == 0) {
			toast.cancel();
			toast.setText("搜索关键词不能为空.");
			toast.show();
		} else {
			TextUtils.hideKeyboard(activity);
            searchButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			// Resetting page to 0 together with freshSearch makes SearchTask request page 0.
			freshSearch = true;
			page = 0;
			startSearchTask();
		}
	}

	@Override
	public View getView() {
		return resultList;
	}

	@Override
	public void onHide() {
        searchBar.setVisibility(View.GONE);
	}

	@Override
	public void onShow() {
        searchBar.setVisibility(View.VISIBLE);
		if (searchResult != null) {
			resultList.setVisibility(View.VISIBLE);
		} else {
			resultList.setVisibility(View.GONE);
		}

		// With no results to show, the keyboard is toggled so a query can be typed.
		if (searchResult == null || searchResult.getCount() == 0) {
			TextUtils.toggleKeyboard(activity);
		}
		// Flips focus: it is cleared if the input already has it, otherwise requested.
		if (searchInput.isFocused()) {
			searchInput.clearFocus();
		} else {
			searchInput.requestFocus();
		}
	}

	/**
	 * Returns true only when a request was in flight and was aborted.
	 */
	public boolean cancelRequest() {
		boolean result = false;
		if (request != null) {
			request.abort();
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		if (v == searchButton) {
			submitSearch();
		} else if (v == loadMoreView) {
            searchButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			loadMoreView.setVisibility(View.GONE);
			loadMoreProgress.setVisibility(View.VISIBLE);
			startSearchTask();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Rows carrying no SearchResultHolder tag, such as the header and footer here, do nothing
		// when clicked.
		SearchResultHolder holder = (SearchResultHolder) view.getTag();
		if (holder != null) {
			Intent intent = new Intent(activity, BookDetailActivity.class);
			intent.putExtra("book_id", holder.bookId);
			activity.startActivity(intent);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only an ENTER key-down while the input has focus submits. Returning false lets the event
		// reach other handlers.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (searchInput.isFocused()) {
					submitSearch();
				}
			}
		}
		return false;
	}
}
