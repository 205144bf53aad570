/*
 * Tests sharing to weibo through a local WeiboStub server and the BookServer, both started for
 * each test on free ports and passed to the app through the sylevo.weibo and sylevo.server system
 * properties. send builds a ShareActivity from an Intent and presses its send button. The sign-in
 * page then shows in the activity's WebView, and answer completes it by passing the stub's
 * callback URL to the WebView's client as though the page had redirected there. Assertions read
 * the stub's recorded posts and request paths, and the latest toast.
 */
package com.sylevo.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import bookserver.BookData;
import bookserver.BookServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import weibostub.WeiboStub;

/** Share to weibo through the weibo stand-in, set by sylevo.weibo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
	private WeiboStub weibo;
	private BookServer server;

	@Before
	public void setUp() throws Exception {
		StartApp.warmUp();
		weibo = WeiboStub.start(0);
		System.setProperty("sylevo.weibo", weibo.address());
		server = BookServer.start(0);
		System.setProperty("sylevo.server", server.address());
	}

	@After
	public void tearDown() {
		weibo.stop();
		server.stop();
		// Clearing both properties keeps later tests in the same JVM from reaching servers that
		// have been stopped.
		System.clearProperty("sylevo.weibo");
		System.clearProperty("sylevo.server");
	}

	/** Opens the share screen the caller asked for and presses 发送. */
	private static ShareActivity send(Intent intent) {
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		share.findViewById(R.id.btnSend).performClick();
		return share;
	}

	/** The user answers on the service's page: the browser is sent to the callback URL. */
	private void answer(ShareActivity share, boolean approve) {
		WebView browser = (WebView) share.findViewById(R.id.oauthBrowser);
		// The browser only becomes visible once sign-in has begun, so the callback is not
		// delivered before the activity expects it.
		StartApp.waitFor(() -> browser.getVisibility() == View.VISIBLE);
		// approve chooses between the stub's callback for granted access and the one for refused
		// access.
		shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, weibo.callback(approve));
	}

	private static long count(List<String> list, String suffix) {
		// Counts recorded requests whose path ends with suffix.
		return list.stream().filter(p -> p.endsWith(suffix)).count();
	}

	@Test
	public void moreTabShareSignsInPostsAndKeepsTheTokens() {
		SylevoHomeActivity home = StartApp.launch(server.address());
		// Item 4 of the more list opens the share dialog; its sina button starts ShareActivity,
		// and that Intent is kept so it can be sent again later.
		shadowOf((ListView) home.findViewById(R.id.lvMore)).performItemClick(4);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnShareWeiboSina).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		ShareActivity share = send(intent);
		// The text is read before sign-in, because the post must equal what the edit box held.
		String text = share.shareEdit.getText().toString();
		answer(share, true);
		StartApp.waitFor(share::isFinishing);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(text), weibo.posts());

		// The next share posts with the kept tokens, without signing in again.
		StartApp.waitFor(send(intent)::isFinishing);
		assertEquals(List.of(text, text), weibo.posts());
		assertEquals(1, count(weibo.requests(), "/oauth/request_token"));
	}

	@Test
	public void readerSelectedTextIsPostedToTencent() {
		// No home activity is launched here, so the connectivity broadcast is given to a receiver
		// directly.
		new NetworkChangeReceiver(RuntimeEnvironment.getApplication()).onReceive(RuntimeEnvironment.getApplication(),
				new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		BookData.Book book = server.data().books.get(1001);
		ReadingBoardActivity reader = Robolectric.buildActivity(ReadingBoardActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReadingBoardActivity.class).putExtra("book_id", book.id))
				.setup().get();
		StartApp.waitFor(() -> reader.chapter != null);
		View board = reader.readingBoard;
		// The board is drawn once before it takes touches.
		board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)));
		// Select mode, then a drag over the first lines.
		reader.readingBoard.enterSelectMode();
		long t = SystemClock.uptimeMillis();
		int w = board.getWidth(), h = board.getHeight();
		// The drag runs from a tenth of the width and height to 80% of the width at a quarter of
		// the height; events go straight to onTouchEvent.
		board.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 10f, h / 10f, 0));
		board.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * 0.8f, h / 4f, 0));
		board.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.8f, h / 4f, 0));
		reader.findViewById(R.id.btnShare).performClick();
		reader.findViewById(R.id.btnShareWeiboTencent).performClick();
		String selected = reader.readingBoard.getSelectedText();
		assertTrue(selected.length() > 5);

		ShareActivity share = send(shadowOf(reader).getNextStartedActivity());
		answer(share, true);
		StartApp.waitFor(share::isFinishing);
		// The post is the book title inside 《》 followed by ：and the selected text, sent in exactly
		// one /api/t/add request.
		assertEquals(List.of("《" + book.title + "》：" + selected), weibo.posts());
		assertEquals(1, count(weibo.requests(), "/api/t/add"));
	}

	@Test
	public void refusedSignInShowsTheFailureAndPostsNothing() {
		// ShareActivity is opened directly with hint share_app and the sina provider.
		ShareActivity share = send(new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
				.putExtra("hint", "share_app").putExtra("weibo_sp", "sina"));
		answer(share, false);
		StartApp.waitFor(share::isFinishing);
		// A refused sign-in ends the activity with the failure toast, and the stub records no
		// posts.
		assertEquals("微博认证失败", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), weibo.posts());
	}
}
