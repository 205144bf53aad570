package com.sylevo.reader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the replacement server and the app as the launcher does, and works its more tab. */
abstract class MoreTabHarness {
	BookServer server;
	SylevoApplication app;
	SylevoHomeActivity activity;

	@Before
	public void startServer() throws Exception {
		server = BookServer.start(0);
		app = (SylevoApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Launches the home screen as StartApp does and waits for its tabs. */
	void startApp() {
		activity = StartApp.launch(server.address());
		waitFor(() -> activity.findViewById(R.id.lvMore) != null);
	}

	void waitFor(BooleanSupplier done) {
		StartApp.waitFor(done);
	}

	/** Taps an item of the more tab's list. */
	void more(int position) {
		ListView list = (ListView) activity.findViewById(R.id.lvMore);
		shadowOf(list).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	View find(int id) {
		return activity.getWindow().getDecorView().findViewById(id);
	}

	View find(int panelId, int id) {
		return find(panelId).findViewById(id);
	}

	void type(View field, String text) {
		((TextView) field).setText(text);
	}

	String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	void click(int id) {
		find(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks and waits for the toast that the background work ends with. */
	String clickForToast(int id) {
		int shown = ShadowToast.shownToastCount();
		click(id);
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return toast();
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Fills the open login panel and submits it. */
	String logIn(String id, String password) {
		type(find(R.id.etUserId), id);
		type(find(R.id.etPassword), password);
		return clickForToast(R.id.btnLogin);
	}
}
