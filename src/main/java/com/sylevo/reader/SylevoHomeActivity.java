/*
 * Main screen: shows a splash layout, then hosts five tab panels (home, categories, history,
 * search, more) switched through a grid of tab cells. onCreate sets the splash, queues StartupTask
 * on BackgroundExecutor and registers a connectivity receiver. initViews adds the panels in a
 * fixed order, so SparseArray keys 0 to 4 line up with the title arrays and with the indexes 2, 3
 * and 4 used by the context menu, back key and onResume. On finishing, online time is reported and
 * settings are saved before the executor is shut down.
 */
package com.sylevo.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.sylevo.reader.http.NetService;
import com.sylevo.reader.model.UserInfo;
import com.sylevo.reader.storage.ReaderDao;
import com.sylevo.reader.ui.KGridView;
import com.sylevo.reader.util.BackgroundExecutor;
import com.sylevo.reader.util.TextUtils;
import com.sylevo.reader.view.CategoryGridPanel;
import com.sylevo.reader.view.HomeScreenView;
import com.sylevo.reader.view.MoreActionsView;
import com.sylevo.reader.view.ReadingHistoryPanel;
import com.sylevo.reader.view.SearchPanel;
import com.sylevo.reader.view.TabPanel;

/**
 * 电子书阅读器主入口.
 */
public class SylevoHomeActivity extends Activity {
  /**
   * Id passed to showDialog and matched in onCreateDialog to build the exit confirmation.
   */
  final static int MSGBOX_EXIT_DIALOG = 1;

  private int tabCount;
  private int selectedTab;
  View titleBar;
  TextView titleView1;
  TextView titleView2;
  Handler handler;
  SylevoApplication app;

  private static final String[] titles = new String[] { "首页", "分类", "阅读历史",
      "搜索", "更多" };
  private static final String[] englishTitles = new String[] { "Home",
      "Categories", "History", "Search", "More" };

  ReaderDao storage;
  /**
   * Keys are the tab indexes that addTab assigns in insertion order.
   */
  SparseArray tabPanels = new SparseArray();

  /**
   * Online time is measured from this instant, and it is reset after each successful report.
   */
  long startTime = System.currentTimeMillis();

  KGridView tabGrid;

  LayoutInflater inflater;
  UpdateCheckTask updateCheckTask;
  NetService accessManager;
  Animation fadeIn;
  Animation fadeOut;
  private NetworkChangeReceiver connectivityReceiver = new NetworkChangeReceiver(
      this);

  void switchTab(int newTab) {
    // selectedTab starts at 0, so the first switchTab(0) from initViews returns here without
    // calling onShow or setting the titles.
    if (this.selectedTab == newTab) {
      return;
    }
    TabPanel oldPanel = (TabPanel) tabPanels.get(this.selectedTab);
    View view = oldPanel.getView();
    TextUtils.showWithAnimation(view, fadeOut, View.GONE);
    oldPanel.onHide();

    TabPanel panel = (TabPanel) tabPanels.get(newTab);
    view = panel.getView();
    TextUtils.showWithAnimation(view, fadeIn, View.VISIBLE);
    panel.onShow();

    // Index 3 is the search panel, added fourth in initViews.
    if (newTab == 3) {
      // 切到搜索Tab后, 隐藏掉默认的标题条.
      titleBar.setVisibility(View.GONE);
    } else {
      titleBar.setVisibility(View.VISIBLE);
      titleView1.setText(titles[newTab]);
      titleView2.setText(englishTitles[newTab]);
    }

    this.selectedTab = newTab;
  }

  void startAutoLogin() {
    BackgroundExecutor.execute(new AutoLoginTask(this));
  }

  /**
   * 上报自启动以来的在线分钟数, 成功后重新计时.
   */
  void reportOnlineTime(UserInfo userInfo) {
    // Integer division drops partial minutes, e.g. 150000 ms gives 2 minutes, and the extra 30 s
    // is lost once startTime is reset.
    int minutes = (int) ((System.currentTimeMillis() - startTime) / 60000L);
    if (accessManager.recordStat(app.getDeviceId2(),
        userInfo != null ? userInfo.nickname : "0", app.getPkgId(), minutes)) {
      // A failed report keeps the old start, so its minutes are counted again in the next report.
      startTime = System.currentTimeMillis();
    }
  }

  private void addTab(TabPanel panel) {
    // Uses the current count as key, then increments, giving keys 0, 1, 2 and so on.
    tabPanels.append(tabCount, panel);
    tabCount++;
  }

  void initViews() {
    tabGrid = (KGridView) findViewById(R.id.mainTabView);
    tabGrid.setOnCellClickListener(new HomeGridListener(this));
    fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
    titleBar = findViewById(R.id.llTitleBar);
    titleView1 = (TextView) findViewById(R.id.tvTitle1);
    titleView2 = (TextView) findViewById(R.id.tvTitle2);
    addTab(new HomeScreenView(this, inflater));
    addTab(new CategoryGridPanel(this, inflater));
    addTab(new ReadingHistoryPanel(this, inflater));
    addTab(new SearchPanel(this, inflater));
    addTab(new MoreActionsView(this, inflater));
    switchTab(0);
    // Highlights the first grid cell to match the shown panel.
    tabGrid.setSelected(0);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // Every context item is handed to the history panel, the only one whose list gets menu items
    // in onCreateContextMenu.
    ReadingHistoryPanel panel = (ReadingHistoryPanel) tabPanels.get(2);
    return panel.handleContextItem(item);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TextUtils.setFullscreen(this, true);

    app = (SylevoApplication) getApplication();
    handler = app.getHandler();
    inflater = LayoutInflater.from(this);
    storage = ((SylevoApplication) getApplication()).getStorage();
    accessManager = NetService.getInstance();

    NetService.getInstance().checkNetworkAvailable(this, false);
    setContentView(R.layout.splash);

    BackgroundExecutor.execute(new StartupTask(this));
    // The receiver is unregistered in onDestroy.
    registerReceiver(connectivityReceiver, new IntentFilter(
        ConnectivityManager.CONNECTIVITY_ACTION));
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
      ContextMenu.ContextMenuInfo menuInfo) {
    ReadingHistoryPanel panel = (ReadingHistoryPanel) tabPanels.get(2);
    View listView = panel.getListView();
    if (v == listView) {
      ReadingHistoryPanel.addMenuItems(menu);
    }
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog;
    switch (id) {
    case MSGBOX_EXIT_DIALOG:
      dialog = new AlertDialog.Builder(this).setMessage(
          "确定退出示例阅读吗？").setPositiveButton("确定",
          new ExitDialogListener(this)).setNegativeButton("取消",
          new NoOpDialogListener(this)).create();
      break;
    default:
      dialog = null;
    }
    return dialog;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Back is handled in order: a pending search is cancelled, then the More panel may consume
      // it, then any other tab returns home, and on home the exit dialog opens.
      if (selectedTab == 3
          && ((SearchPanel) tabPanels.get(selectedTab)).cancelRequest()) {
        return true;
      }
      if (selectedTab == 4
          && ((MoreActionsView) tabPanels.get(selectedTab))
              .handleBack(keyCode)) {
        return true;
      }
      if (selectedTab != 0) {
        switchTab(0);
        tabGrid.setSelected(0);
        tabGrid.invalidate();
      } else {
        showDialog(MSGBOX_EXIT_DIALOG);
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Teardown runs only when the activity is really leaving, not on every pause.
    // ReportOnlineTimeTask is queued before BackgroundExecutor.shutdown.
    if (isFinishing()) {
      BackgroundExecutor.execute(new ReportOnlineTimeTask(this));
      app.saveSettings();

      handler.removeMessages(11);
      BackgroundExecutor.shutdown();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(connectivityReceiver);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // tabGrid is null until initViews runs; when resuming on the history tab, the list is
    // refreshed.
    if (tabGrid != null && tabGrid.getSelected() == 2) {
      ReadingHistoryPanel panel = (ReadingHistoryPanel) tabPanels.get(2);
      panel.refresh();
    }
  }
}
