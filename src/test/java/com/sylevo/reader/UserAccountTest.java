/*
 * Drives the account features through the more tab of the started app against the harness's fake
 * server: registration, login success and refusal, empty-field checks, balance text, switching
 * user, daily check-in, the exit report and automatic login of a stored user. Every test calls
 * startApp before working the tab, and one saves a user to storage first. The tests check the
 * toast text, the in-memory user from app.getUserInfo(), the user kept in app.getStorage() and
 * what the server recorded.
 */
package com.sylevo.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;

import com.sylevo.reader.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user account from the more tab: 签到 is item 0, 用户 item 1. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest extends MoreTabHarness {

	@Test
	public void registeredNumberLogsInAndBecomesTheSavedUser() {
		startApp();
		more(1);
		click(R.id.btnRegisterJump);
		type(find(R.id.llRegisterDialog, R.id.etPhoneNum), "13912345678");
		// Only the start of the registration toast is compared, so text after it does not matter;
		// the dialog must also be closed afterwards.
		assertTrue(clickForToast(R.id.btnRegister).startsWith("提交注册成功"));
		assertFalse(find(R.id.llRegisterDialog).isShown());

		more(1);
		// The password is asked of the server for the number just registered, so the test needs no
		// fixed password; logIn returns the toast it produced.
		assertEquals("登录成功.", logIn("13912345678", server.passwordOf("13912345678")));
		UserInfo user = app.getUserInfo();
		assertEquals("13912345678", user.phone);
		// After login the nickname field carries the account id, and the stored user keeps that
		// value as userId.
		assertEquals(user.nickname, app.getStorage().loadUser().userId);
		assertTrue(text(R.id.tvUserInfoDesc).startsWith("13912345678,您好!"));
	}

	@Test
	public void wrongPasswordIsRefusedAndSetsNoUser() {
		startApp();
		more(1);
		assertEquals("用户ID不存在或密码错误,请重试.", logIn("10001", "654321"));
		// A refused login must leave no user either in memory or in storage.
		assertNull(app.getUserInfo());
		assertNull(app.getStorage().loadUser());
	}

	@Test
	public void emptyIdOrPasswordIsRefusedWithoutARequest() {
		startApp();
		more(1);
		click(R.id.btnLogin);
		assertEquals("用户手机号或ID不能为空.", toast());
		type(find(R.id.etUserId), "10001");
		click(R.id.btnLogin);
		assertEquals("密码不能为空.", toast());
		// Both checks run before anything is sent: the server's request log must hold no sync
		// request.
		assertFalse(server.requests().contains("sync"));
	}

	@Test
	public void userInfoShowsTheServersBalance() {
		startApp();
		more(1);
		logIn("10001", "123456");
		// The balance changes on the server after login, and reopening the tab makes the app fetch
		// it again; waitFor polls until the new figure shows.
		server.setBalance(10001, 30);
		more(1);
		waitFor(() -> text(R.id.tvUserInfoDesc).contains("30果粒"));
		// The character count follows the 3 per 1000 characters rate of BookData.Chapter.cost: 30
		// / 3 × 1000 = 10000.
		assertEquals("13800138000,您好!\n您当前账户还有30果粒,还可以阅读10000字.", text(R.id.tvUserInfoDesc));
	}

	@Test
	public void switchedUserReplacesTheSavedUser() {
		startApp();
		more(1);
		logIn("10001", "123456");
		click(R.id.btnSwitchUser);
		assertEquals("登录成功.", logIn("15912345678", "qwerty"));
		// Logging in with the second phone number replaces the stored account with 10002.
		assertEquals("10002", app.getStorage().loadUser().userId);
		assertEquals("15912345678", app.getUserInfo().phone);
		assertTrue(text(R.id.tvUserInfoDesc).startsWith("15912345678,"));
	}

	@Test
	public void secondSignInOfTheDayIsRefused() {
		startApp();
		more(0);
		logIn("10001", "123456");
		more(0);
		waitFor(() -> "签到成功,奖励5果粒.".equals(toast()));
		more(0);
		waitFor(() -> "您今天已经签到了.".equals(toast()));
		// Both attempts reach the server, so it records two check-ins even though the second is
		// refused.
		assertEquals(2, server.checkIns().size());
	}

	@Test
	public void exitReportsTheOnlineMinutesUnderTheAccountId() {
		startApp();
		// One report is already sent at start, before any login, so the exit report is the second.
		waitFor(() -> server.stats().size() == 1);
		more(1);
		logIn("13800138000", "123456");
		activity.finish();
		// onPause is called by hand after finish so that the exit report is sent.
		new Instrumentation().callActivityOnPause(activity);
		waitFor(() -> server.stats().size() == 2);
		// The login used a phone number, yet the report must carry the account id 10001.
		assertEquals(10001, server.stats().get(1).userId());
	}

	@Test
	public void newStartLogsTheSavedUserIn() {
		// The stored user holds only a password, with the account id in nickname and no phone, so
		// the phone must come from the login run at start.
		UserInfo saved = new UserInfo(null, "qwerty");
		saved.nickname = "10002";
		app.getStorage().saveUser(saved);
		startApp();
		waitFor(() -> app.getUserInfo() != null);
		assertTrue(app.getUserInfo().login);
		assertEquals("15912345678", app.getUserInfo().phone);
	}
}
