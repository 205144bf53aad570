/*
 * Opens the reading screen on chapter 3 of book 1001, served by an in-process BookServer, and
 * checks what happens to a paid chapter in four cases: logged out, balance too short, charge
 * confirmed, and charge prompt switched off. setUp points the app at the server through the
 * sylevo.server property and runs the connectivity receiver once. login syncs a user through
 * NetService without the UI. openPaidChapter builds the activity and waits for its load task.
 * assertShowsThePaidText compares the rendered page with the chapter text. The server keeps
 * balances, so each test checks that a charge happens only after it is confirmed, or when no
 * prompt is asked.
 */
package com.sylevo.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import bookserver.BookData;
import bookserver.BookServer;

import com.sylevo.reader.http.NetService;
import com.sylevo.reader.model.UserInfo;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A paid chapter from the replacement book server is shown only once it has been charged. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipChapterTest {
	/**
	 * Account used by every test; its password is always read from the server, never written here.
	 */
	private static final int USER = 10001;
	private BookServer server;
	private SylevoApplication app;
	private BookData.Chapter paid;

	@Before
	public void setUp() throws Exception {
		StartApp.warmUp();
		server = BookServer.start(0);
		// Must be set before any request, because the app reads the server address from this
		// property.
		System.setProperty("sylevo.server", server.address());
		app = (SylevoApplication) RuntimeEnvironment.getApplication();
		// Runs the app's connectivity receiver once by hand, as a network broadcast would, before
		// any chapter is loaded.
		new NetworkChangeReceiver(app).onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		paid = server.data().books.get(1001).chapters.get(3);
		// Guards the fixture: every test below relies on chapter 3 being paid and costing more
		// than zero.
		assertTrue(paid.paid && paid.cost() > 0);
	}

	@After
	public void tearDown() {
		// Only the server is stopped; the property stays set and setUp overwrites it for the next
		// test.
		server.stop();
	}

	/**
	 * Tries up to 1000 rounds, each running the queued main-looper work and then sleeping 10 ms,
	 * so about 10 s at most; the final assert fails the test on timeout.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The user logged in as the app's login does it, with the balance the server holds. */
	private void login(int balance) {
		// The balance is set before the sync, so the user object takes it from the server.
		server.setBalance(USER, balance);
		UserInfo user = new UserInfo(String.valueOf(USER), server.passwordOf(String.valueOf(USER)));
		// 1 is syncUserData's success code; NetServiceTest shows 0 for a wrong password and 2 when
		// the server is down.
		assertEquals(1, NetService.getInstance().syncUserData(user));
		app.setUserInfo(user);
	}

	private ReadingBoardActivity openPaidChapter() throws InterruptedException {
		Intent intent = new Intent(app, ReadingBoardActivity.class).putExtra("book_id", 1001).putExtra("chapter_index", 3);
		ReadingBoardActivity a = Robolectric.buildActivity(ReadingBoardActivity.class, intent).setup().get();
		// The screen decides between login panel, charge prompt and text only after this task
		// ends, so the checks must wait for it.
		waitFor(() -> a.loadTask.getStatus() == AsyncTask.Status.FINISHED);
		return a;
	}

	private void assertShowsThePaidText(ReadingBoardActivity a) throws InterruptedException {
		waitFor(() -> a.readingBoard != null);
		StringBuilder page = new StringBuilder();
		a.readingBoard.fillPreviewText(page);
		// The page text has no line breaks, so they are removed from the chapter text before the
		// prefix test; more than 10 characters rules out an empty page passing.
		assertTrue(page.length() > 10 && paid.text().replace("\n", "").startsWith(page.toString()));
	}

	@Test
	public void loggedOutShowsTheLoginPanelAndNoText() throws Exception {
		ReadingBoardActivity a = openPaidChapter();
		assertEquals(View.VISIBLE, a.findViewById(R.id.llLoginDialog).getVisibility());
		assertEquals("下一章为VIP章节,请登陆后继续阅读.", ((TextView) a.findViewById(R.id.tvLoginMsg)).getText().toString());
		assertNull(a.readingBoard);

		// Logging in from that panel runs the check again: the charge is asked for.
		server.setBalance(USER, paid.cost());
		((TextView) a.findViewById(R.id.etUserId)).setText(String.valueOf(USER));
		((TextView) a.findViewById(R.id.etPassword)).setText(server.passwordOf(String.valueOf(USER)));
		// Logging in from the panel loads the chapter again; with the balance equal to the cost,
		// the charge prompt appears.
		a.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> a.chargeDialogView != null && a.chargeDialogView.getVisibility() == View.VISIBLE);
		assertNull(a.readingBoard);
		// The prompt has not been confirmed, so the balance must be unchanged.
		assertEquals(paid.cost(), server.balance(USER));
	}

	@Test
	public void shortBalanceShowsTheAlertAndNoText() throws Exception {
		int cost = paid.cost();
		// One unit short of the cost: with a cost of 9, for instance, the balance is 8, and the
		// alert quotes both numbers.
		login(cost - 1);
		ReadingBoardActivity a = openPaidChapter();
		assertEquals("当前VIP章节需要果粒" + cost + "点,您当前账户还有果粒" + (cost - 1) + "点,不足够本次阅读.请充值后重试.",
				((TextView) a.findViewById(R.id.tvRechargePromptMsg)).getText().toString());
		assertNull(a.readingBoard);
		// A refused read must not touch the balance.
		assertEquals(cost - 1, server.balance(USER));
	}

	@Test
	public void confirmedChargeShowsTheTextAndLowersTheBalance() throws Exception {
		login(paid.cost() + 5);
		ReadingBoardActivity a = openPaidChapter();
		assertEquals(View.VISIBLE, a.chargeDialogView.getVisibility());
		assertTrue(a.chargeMessageView.getText().toString().contains("需扣除" + paid.cost() + "布克"));
		assertNull(a.readingBoard);
		// The prompt is shown before any charge, so the server still holds the full balance.
		assertEquals(paid.cost() + 5, server.balance(USER));

		// Confirming the prompt charges the exact cost, leaving the 5 extra units.
		a.findViewById(R.id.btnResumeRead).performClick();
		assertShowsThePaidText(a);
		assertEquals(5, server.balance(USER));
	}

	@Test
	public void promptOffChargesWithoutTheDialog() throws Exception {
		login(paid.cost() + 5);
		// With the prompt off, the chapter is charged and shown at once and the dialog stays
		// hidden.
		app.getSettings().askCharge = false;
		ReadingBoardActivity a = openPaidChapter();
		assertShowsThePaidText(a);
		assertEquals(View.GONE, a.chargeDialogView.getVisibility());
		assertEquals(5, server.balance(USER));
	}
}
