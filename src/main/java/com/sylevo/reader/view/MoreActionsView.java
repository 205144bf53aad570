/*
 * Builds the "more" tab: a list of menu entries whose clicks go to MoreMenuItemListener. Those
 * listeners and their callbacks reach the shared dialogs, toast, handler, application and network
 * service through this object's package-visible fields. The alert and share-menu dialogs are
 * created on first use and kept for reuse. Back presses are offered to the dialogs in turn.
 */
package com.sylevo.reader.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.sylevo.reader.SylevoApplication;
import com.sylevo.reader.R;
import com.sylevo.reader.http.NetService;
import com.sylevo.reader.task.FeedbackDialog;
import com.sylevo.reader.task.GeneralAlertDialog;
import com.sylevo.reader.task.RechargeDialog;
import com.sylevo.reader.task.UserDialog;

public final class MoreActionsView implements TabPanel {
	Activity activity;
	LayoutInflater inflater;

	ProgressDialog progressDialog;
	GeneralAlertDialog alertDialog;
	RechargeDialog rechargeDialog;
	UserDialog userDialog;
	FeedbackDialog feedbackDialog;
	NetService bookApi;
	SylevoApplication app;
	Toast toast;
	Handler handler;
	AlertDialog shareMenuDialog;
    private ListView listView;

    public MoreActionsView(Activity activity, LayoutInflater inflater) {
		this.activity = activity;
		this.inflater = inflater;
		bookApi = NetService.getInstance();
		app = (SylevoApplication) activity.getApplication();
		handler = app.getHandler();
		toast = app.getToast();
		// One cancelable spinner dialog is shared by the menu actions; the result callbacks
		// dismiss it when their outcome arrives.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DismissOnCancelListener(this));

        listView = (ListView) activity.findViewById(R.id.lvMore);
        listView.setAdapter(new MoreMenuAdapter(this));
        listView.setOnItemClickListener(new MoreMenuItemListener(this, activity, inflater));
    }

    /**
     * Reuses the single progress dialog, so a call made while it is showing just replaces the
     * message.
     */
    void showProgress(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    void showAlert(String title, String message, String detail) {
        // Created on the first alert and kept, so later alerts reuse the same dialog.
        if (alertDialog == null) {
            alertDialog = new GeneralAlertDialog(activity, inflater);
        }
        alertDialog.show(title, message, detail);
    }

    // builds the weibo share menu once, then reuses it
    void showShareMenu() {
        if (shareMenuDialog == null) {
            ShareClickListener listener = new ShareClickListener(this);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.weibo_share_menu, null);
            layout.findViewById(R.id.btnShareWeiboSina).setOnClickListener(listener);
            layout.findViewById(R.id.btnShareWeiboTencent).setOnClickListener(listener);
            // Built once with the share layout and a close button; later calls only show it again.
            shareMenuDialog = new AlertDialog.Builder(activity).setView(layout).setCancelable(true)
                    .setNegativeButton("关闭", new DismissOnClickListener(this)).create();
        }
        shareMenuDialog.show();
    }

	@Override
	public View getView() {
		return listView;
	}

    /**
     * Asks the user, recharge, feedback and alert dialogs in that order and stops at the first
     * that consumes the back press. Dialogs never created are skipped, and false means none
     * handled it.
     */
    public boolean handleBack(int requestCode) {
        return userDialog != null && userDialog.onBackPressed(requestCode)
            || rechargeDialog != null && rechargeDialog.onBackPressed(requestCode)
            || feedbackDialog != null && feedbackDialog.onBackPressed(requestCode)
            || alertDialog != null && alertDialog.onBackPressed(requestCode);
    }

	/**
	 * Showing or hiding the tab needs no work; the list stays as the constructor built it.
	 */
	@Override
    public void onShow() { }

	@Override
    public void onHide() { }
}
