/*
 * Robolectric checks the local notification path end to end: AppActivity's static calls go through
 * the binder to LocalPush, which posts due entries. The setup order matters. The service is
 * created and its binder is registered with the shadow application before the activity is built,
 * so the bind in AppActivity.onCreate connects to this service and the static binder field gets
 * set. The tests then poll the shadow notification manager, because posting happens on the
 * service's poller and not on the calling thread.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.aaagame.vegasslots.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {
	private LocalPush service;
	private ShadowNotificationManager notifications;

	@Before
	public void startWithTheServiceBound() {
		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(LocalPush.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, LocalPush.class), service.onBind(new Intent()));
		Robolectric.buildActivity(AppActivity.class).setup();
		notifications = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@After
	public void stopService() {
		service.onDestroy();
	}

	/** Waits up to five seconds for the service's poller to have posted count notifications. */
	private void awaitPosted(int count) throws InterruptedException {
		// Polls up to 50 times at 100 ms each and returns once the count is reached or time runs
		// out. It never fails by itself; the assertions after it do.
		for (int i = 0; i < 50 && notifications.size() < count; i++) {
			Thread.sleep(100);
		}
	}

	@Test
	public void postsADueNotificationThatOpensTheGame() throws Exception {
		// An alertTime of 0 makes the entry due at once.
		AppActivity.registerLocalNotification(0, "daily", "body", "Bonus", "Spin now", false);
		awaitPosted(1);
		assertEquals(1, notifications.size());
		Notification posted = notifications.getAllNotifications().get(0);
		assertEquals("Bonus", String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals("Spin now", String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TEXT)));
		// The small icon must come from the notify mipmap, and the content intent must open
		// AppActivity.
		assertEquals(R.mipmap.ic_stat_notify, posted.getSmallIcon().getResId());
		assertNotNull(posted.getLargeIcon());
		assertEquals(AppActivity.class.getName(),
				shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void sameKeyReschedulesAndClearsTheShownNotification() throws Exception {
		AppActivity.registerLocalNotification(0, "daily", "body", "Bonus", "Spin now", false);
		awaitPosted(1);
		AppActivity.registerLocalNotification(1, "daily", "body", "Bonus", "Jackpot", false);
		// Registering the same key removes the notification already shown at once, before the new
		// entry is due.
		assertEquals(0, notifications.size());
		// The rescheduled entry, due after an alertTime of 1, takes its place with the new text.
		awaitPosted(1);
		assertEquals(1, notifications.size());
		assertEquals("Jackpot", String.valueOf(notifications.getAllNotifications().get(0)
				.extras.getCharSequence(Notification.EXTRA_TEXT)));
	}

	@Test
	public void cancelledAndThirtyDayEntriesAreNotPosted() throws Exception {
		AppActivity.registerLocalNotification(0, "shown", "body", "Bonus", "Spin now", false);
		awaitPosted(1);
		AppActivity.registerLocalNotification(1, "pending", "body", "Bonus", "Soon", false);
		// 2592000 seconds is thirty days, so this entry never comes due during the test.
		AppActivity.registerLocalNotification(2592000, "month", "body", "Bonus", "Later", false);
		// Cancelling removes both the shown notification and the still-pending entry.
		AppActivity.cancelLocalNotification("shown");
		AppActivity.cancelLocalNotification("pending");
		assertEquals(0, notifications.size());
		// Waiting past the one-second delay would expose a pending entry that the cancel missed.
		Thread.sleep(2500);
		assertEquals(0, notifications.size());
	}

	@Test
	public void endCleanEntriesDueTogetherArePostedInOnePass() throws Exception {
		AppActivity.registerLocalNotification(1, "first", "body", "Bonus", "One", true);
		AppActivity.registerLocalNotification(1, "second", "body", "Bonus", "Two", true);
		awaitPosted(1);
		// Both entries share a due time and have isEndClean set. A short wait after the first post
		// finds both, so they were posted in the same pass.
		Thread.sleep(300);
		assertEquals(2, notifications.size());
	}
}
