/*
 * Tests the more tab of the home screen, working its list by position through MoreTabHarness.
 * Position 2 opens the settings, 3 recharge after a login, 5 the version check, 6 feedback and 7
 * about. Started activities and services are only recorded by Robolectric, so each test builds the
 * target from the recorded intent itself. The outcomes are checked in three places: the toasts and
 * dialogs shown, the requests and records kept by the replacement server, and the files that end
 * up on disk.
 */
package com.sylevo.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.CheckBox;

import com.sylevo.reader.service.UpdateAppService;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The more tab's settings, recharge, update, feedback and about items. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest extends MoreTabHarness {

	/**
	 * Item 2 only records an intent; building GlobalSettingsActivity from it is what actually
	 * opens the settings screen.
	 */
	private GlobalSettingsActivity openSettings() {
		more(2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(GlobalSettingsActivity.class, intent).setup().get();
	}

	@Test
	public void switchedSettingIsSavedAndShownAfterANewStart() {
		startApp();
		GlobalSettingsActivity settings = openSettings();
		CheckBox box = (CheckBox) settings.findViewById(R.id.ckboxDownloadCover);
		// Cover download starts checked; one click turns it off.
		assertTrue(box.isChecked());
		box.performClick();
		settings.findViewById(R.id.btnBack).performClick();
		assertTrue(settings.isFinishing());
		// Finishing and pausing the home screen runs its leaving path before the application is
		// created again.
		activity.finish();
		new Instrumentation().callActivityOnPause(activity);

		// Running the application's onCreate again and launching anew shows the stored value, not
		// the one still in memory.
		app.onCreate();
		startApp();
		box = (CheckBox) openSettings().findViewById(R.id.ckboxDownloadCover);
		assertFalse(box.isChecked());
	}

	@Test
	public void rechargeChecksTheNumberAndIsAnsweredUnpaid() {
		startApp();
		more(3);
		// Recharge needs a logged-in user; the login panel opens from item 3.
		logIn("10001", "123456");
		// A seven-digit number is refused locally: the toast appears and no recharge request
		// reaches the server.
		type(find(R.id.llRechargeDialog, R.id.etPhoneNum), "1380013");
		click(R.id.btnSubmitPhoneNum);
		assertEquals("请正确填写您的手机号码.", toast());
		assertFalse(server.requests().contains("recharge"));

		type(find(R.id.llRechargeDialog, R.id.etPhoneNum), "13800138000");
		click(R.id.btnFaceValueType2);
		// An eleven-digit number with face value 2 is sent. The server records it but leaves it
		// unpaid, which the app reports with the toast for a failed send.
		assertEquals("网络异常,发送充值请求失败.", clickForToast(R.id.btnSubmitPhoneNum));
		assertEquals(1, server.recharges().size());
		assertEquals("13800138000", server.recharges().get(0).phone());
		assertEquals(2, server.recharges().get(0).denomination());
		assertEquals(0, server.balance(10001));
		// The recharge dialog stays open after the failure.
		assertTrue(find(R.id.llRechargeDialog).isShown());
	}

	@Test
	public void newerVersionIsDownloadedAndItsInstallStarted() throws Exception {
		startApp();
		// The update check at startup finds the server's newer version and shows its message in a
		// dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(server.data().versionMessage, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Accepting only records the service intent; the service is created and started by hand
		// from it.
		Intent start = shadowOf(app).getNextStartedService();
		Robolectric.buildService(UpdateAppService.class, start).create().startCommand(0, 1);
		Intent[] install = new Intent[1];
		// Polls for the install intent, keeping it in the array because a lambda cannot assign a
		// local.
		waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertTrue(apk.getPath().endsWith("/SylevoReader/Cache/NewVersionPackages/upgrade_.apk"));
		// The downloaded package must match, byte for byte, the file the server serves under
		// /nonsess/.
		try (InputStream in = new URL("http://" + server.address() + "/nonsess/" + server.data().versionFile).openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
	}

	@Test
	public void currentVersionIsReportedOnlyByTheMenusCheck() {
		// With the server's version equal to the app's, the startup check ends without a dialog.
		server.data().versionCode = app.getVersionCode();
		startApp();
		waitFor(() -> activity.updateCheckTask.getStatus() == AsyncTask.Status.FINISHED);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		more(5);
		// Matching the title waits for the menu check's own dialog, not merely any dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "版本检测".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		assertEquals("当前版本已经是最新版本.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void shortFeedbackIsRefusedAndLongerIsRecorded() {
		startApp();
		more(6);
		// Five characters counting the two spaces, yet refused, so the padding does not count
		// toward the minimum and nothing is sent.
		type(find(R.id.etFeedback), " 太短了 ");
		click(R.id.btnPostFeedback);
		assertEquals("意见反馈字数不能少于5个字.", toast());
		assertFalse(server.requests().contains("add_feedback"));

		type(find(R.id.etFeedback), "希望增加夜间模式");
		// Eight characters are accepted, and the server records the text as typed.
		assertEquals("提交意见反馈成功!", clickForToast(R.id.btnPostFeedback));
		assertEquals("希望增加夜间模式", server.feedback().get(0).text());
	}

	@Test
	public void aboutShowsItsDialog() {
		startApp();
		more(7);
		assertTrue(find(R.id.btnConfirm).isShown());
		assertEquals("关于", text(R.id.tvTitle));
		assertTrue(text(R.id.tvMsg).contains("版本: v0.9.2"));
	}
}
