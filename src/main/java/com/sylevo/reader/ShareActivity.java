/*
 * Lets the user edit a short text and post it to one of two weibo services, picked in onCreate
 * from the weibo_sp extra. onCreate fills the text, builds the service base URL and an
 * OAuthClient, and creates a poster only when a token pair was saved under the service name. A
 * click then either hands the current text to ShareTextTask or starts RequestTokenTask with the
 * request-token and authorize URLs. The background tasks reach back through the package-private
 * fields and through showToast, hideDialog and finishShare, so those fields are state shared with
 * the tasks.
 */
package com.sylevo.reader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sylevo.reader.oauth.OAuthClient;
import com.sylevo.reader.oauth.OAuthService;
import com.sylevo.reader.util.BackgroundExecutor;
import com.sylevo.reader.util.TextUtils;
import com.sylevo.reader.weibo.QqWeiboPoster;
import com.sylevo.reader.weibo.SinaWeiboPoster;
import com.sylevo.reader.weibo.WeiboPoster;

import org.apache.http.client.methods.HttpPost;

/**
 * Shares the app, or text selected in the reader, to Sina or Tencent weibo (extra weibo_sp). The
 * tokens of an earlier sign-in are kept in the preferences; without them the send first signs in
 * through OAuth 1.0 in the oauthBrowser WebView.
 */
public class ShareActivity extends Activity implements View.OnClickListener {

	OAuthService weiboClient;
	/**
	 * Non-null only when a saved token pair was found; onClick uses it to choose between posting
	 * straight away and signing in first.
	 */
	WeiboPoster weiboAuth;
	/** The request in flight, set by the background tasks. */
	HttpPost authRequest;
	Handler handler;
	SharedPreferences prefs;
	String weiboSp;
	TextView titleView;
	boolean pageFinished;
	EditText shareEdit;
	ProgressDialog dialog;
	String accessTokenUrl;
	private String oauthUrl;
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SylevoApplication app = (SylevoApplication) getApplication();
		handler = app.getHandler();
		toast = app.getToast();
		prefs = getSharedPreferences("sylevo", MODE_PRIVATE);
		Intent intent = getIntent();
		weiboSp = intent.getStringExtra("weibo_sp");
		// Any other value, null included, selects the Tencent title, URL base and key pair.
		boolean sina = "sina".equals(weiboSp);
		setContentView(R.layout.share);
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText(sina ? "分享至新浪微博" : "分享至腾讯微博");
		shareEdit = (EditText) findViewById(R.id.etShareText);
		if ("share_app".equals(intent.getStringExtra("hint"))) {
			shareEdit.setText("我正在用手机看小说，书多又好读，推荐给大家！");
		} else {
			shareEdit.setText("《" + intent.getStringExtra("book_name") + "》：" + intent.getStringExtra("share_text"));
		}
		TextView countView = (TextView) findViewById(R.id.tvWordCount);
		shareEdit.addTextChangedListener(new ShareTextWatcher(this, countView));
		// Called once by hand because the initial setText ran before the watcher was attached, so
		// the counter would otherwise not reflect the prefilled text.
		updateWordCount(this, countView);
		findViewById(R.id.btnSend).setOnClickListener(this);
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在发送...");
		dialog.setIndeterminate(true);

		// sylevo.weibo (host:port) stands for the service's host.
		oauthUrl = "http://" + System.getProperty("sylevo.weibo", sina ? "api.t.sina.com.cn" : "open.t.qq.com")
				+ (sina ? "/oauth/" : "/cgi-bin/");
		// Shares its base with the request-token and authorize URLs built in onClick, so all three
		// OAuth steps go to one host.
		accessTokenUrl = oauthUrl + "access_token";
		// Keys are prefixed with the weibo_sp value, so each service keeps its own token pair; a
		// null weibo_sp gives keys that start with "null".
		String token = prefs.getString(weiboSp + "_weibo_access_token", null);
		String secret = prefs.getString(weiboSp + "_weibo_access_token_serect", null);
		if (token != null && secret != null) {
			weiboClient = sina ? new OAuthClient(SINA_KEY, SINA_SECRET, token, secret)
					: new OAuthClient(QQ_KEY, QQ_SECRET, token, secret);
			weiboAuth = sina ? new SinaWeiboPoster(weiboClient) : new QqWeiboPoster(weiboClient);
		} else {
			weiboClient = sina ? new OAuthClient(SINA_KEY, SINA_SECRET) : new OAuthClient(QQ_KEY, QQ_SECRET);
		}
	}

	@Override
	public void onClick(View v) {
		if (weiboAuth != null) {
			dialog.show();
			BackgroundExecutor.execute(new ShareTextTask(this, shareEdit.getText().toString()));
		} else {
			// Signs in first; ShareAuthCallback sends the text once the access token came.
			BackgroundExecutor.execute(new RequestTokenTask(this, oauthUrl + "request_token", oauthUrl + "authorize?oauth_token="));
		}
	}

	final void showToast(String text) {
		// Cancelling first lets a new message replace the one already showing on the shared
		// application toast instead of waiting behind it.
		toast.cancel();
		toast.setText(text);
		toast.show();
	}

	final void hideDialog(boolean hideKeyboard) {
		dialog.dismiss();
		if (hideKeyboard) {
			TextUtils.hideKeyboard(this);
		}
	}

	final void finishShare() {
		finish();
	}

	/** Shows how many of the 140 characters a weibo takes are left. */
	static void updateWordCount(ShareActivity activity, TextView countView) {
		// No limit is enforced here: 30 characters shows 110 left, and 150 characters shows -10.
		countView.setText("还可输入" + (140 - activity.shareEdit.length()) + "字");
	}

	private static final String SINA_KEY = "sylevo_sina_key";
	private static final String SINA_SECRET = "sylevo_sina_secret";
	private static final String QQ_KEY = "sylevo_qq_key";
	private static final String QQ_SECRET = "sylevo_qq_secret";
}
