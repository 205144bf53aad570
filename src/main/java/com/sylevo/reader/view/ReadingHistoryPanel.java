/*
 * Runs the reading history tab. refresh reloads stored history into the adapter and switches
 * between the list and an empty message. A context menu on each row opens the book in the reader,
 * catalog, bookmark view, detail screen or comments, or deletes it. addMenuItems gives each item
 * an id equal to the index that handleContextItem switches on.
 */
package com.sylevo.reader.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylevo.reader.BookCatalogActivity;
import com.sylevo.reader.BookDetailActivity;
import com.sylevo.reader.SylevoApplication;
import com.sylevo.reader.R;
import com.sylevo.reader.ReadingBoardActivity;
import com.sylevo.reader.storage.CacheStore;
import com.sylevo.reader.storage.ReaderDao;

public final class ReadingHistoryPanel implements TabPanel {
	private View rootView;
    private ListView listView;
    private TextView emptyView;
	private Activity activity;
    private ReaderDao history;
    private ReadingHistoryAdapter historyAdapter;
    /**
     * Order matters: each entry's index becomes its menu item id and position, and
     * handleContextItem maps ids 0 to 5 back to these actions.
     */
    private static final String[] menuItems = { "阅读本书", "书籍目录", "书籍书签", "书籍信息", "书籍评论", "删除本书" };
    LayoutInflater inflater;

    public ReadingHistoryPanel(Activity activity, LayoutInflater inflater) {
		this.activity = activity;
		this.inflater = inflater;
        history = ((SylevoApplication) activity.getApplication()).getStorage();
		rootView = activity.findViewById(R.id.llReadingHistory);
		emptyView = (TextView) rootView.findViewById(R.id.tvNoHistory);
        listView = (ListView) activity.findViewById(R.id.lvReadingHistory);
        listView.setOnItemClickListener(new ReadingBoardItemClickListener(this, activity));
        // Long presses on history rows raise the context menu that addMenuItems fills.
        activity.registerForContextMenu(listView);
    }

    public static void addMenuItems(Menu menu) {
        for (int i = 0; i < menuItems.length; i++) {
            menu.add(Menu.NONE, i, i, menuItems[i]);
        }
    }

	@Override
	public View getView() {
		return rootView;
	}

    public boolean handleContextItem(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The tag on the long-pressed row holds the book whose id every action below uses.
        ReadingHistoryHolder holder = (ReadingHistoryHolder) menuInfo.targetView.getTag();
        Intent intent = null;
        // Ids 0 to 4 only choose the target screen and its flag; the shared book_id extra and
        // start happen after the switch.
        switch (item.getItemId()) {
            case 0:
                intent = new Intent(activity, ReadingBoardActivity.class);
                break;
            case 1:
                intent = new Intent(activity, BookCatalogActivity.class);
                break;
            case 2:
                intent = new Intent(activity, BookCatalogActivity.class);
                intent.putExtra("display_bookmark_view", true);
                break;
            case 3:
                intent = new Intent(activity, BookDetailActivity.class);
                break;
            case 4:
                intent = new Intent(activity, BookDetailActivity.class);
			    intent.putExtra("show_comments_view", true);
                break;
            // Delete removes both the history record and the cached book, then reloads the list.
            // It returns early because there is no screen to open.
            case 5:
                this.history.deleteReadingHistory(holder.book.bookId);
                CacheStore.deleteBook(holder.book.bookId);
                refresh();
                return true;
        }
        intent.putExtra("book_id", holder.book.bookId);
        activity.startActivity(intent);
        return true;
    }

	@Override
    public void onShow() { }

    @Override
    public void onHide() { }

    public View getListView() {
		return listView;
	}

	public void refresh() {
        // The adapter is created and attached on the first refresh only; later calls refill its
        // list in place.
        if (historyAdapter == null) {
            historyAdapter = new ReadingHistoryAdapter(this);
		    listView.setAdapter(historyAdapter);
        }
        // Cleared first so rows from the previous load are not kept alongside the new ones.
        historyAdapter.items.clear();
        history.loadReadingHistory(historyAdapter.items);
        // With no history the list is hidden and the empty text shown. notifyDataSetChanged runs
        // only when there are rows to display.
        if (historyAdapter.items.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
            historyAdapter.notifyDataSetChanged();
		}
	}
}
