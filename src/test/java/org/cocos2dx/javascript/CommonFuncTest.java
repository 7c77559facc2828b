/*
 * Robolectric checks four things in CommonFunc: its cached device ID, its web status as driven by
 * connectivity broadcasts through AppActivity's receiver, when that status is passed on to the
 * game, and its device and locale strings. Each test starts a fresh AppActivity, so the receiver
 * is registered and the engine context is set. connect() fakes the active network and sends the
 * broadcast the activity listens for. CommonFunc's static state, such as _uniqueId and the game
 * status, outlives a test, so the tests reset it.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.AppActivityTest.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CommonFuncTest {
	private AppActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/**
	 * A null type means no active network; otherwise a connected network of that type is reported.
	 * Idling the looper delivers the broadcast to the receiver.
	 */
	private void connect(Integer type) {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowMainLooper().idle();
	}

	@Test
	public void uniqueIdIsKeptAndDependsOnTheDeviceId() {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimSerialNumber("89014103211118510720"); // its hash is negative
		shadowOf(tm).setDeviceId("356938035643809");
		// Clearing the cached ID forces getUniqueID to compute it again.
		CommonFunc._uniqueId = "";
		String first = CommonFunc.getUniqueID();
		shadowOf(tm).setDeviceId("356938035643817");
		// While an ID is cached, a changed device ID does not change the answer.
		assertEquals(first, CommonFunc.getUniqueID());

		CommonFunc._uniqueId = "";
		// Once the ID is recomputed with the new device ID, the result differs, which shows the
		// device ID feeds into it.
		assertNotEquals(first, CommonFunc.getUniqueID());
	}

	@Test
	public void connectivityChangesSetTheWebStatus() {
		connect(ConnectivityManager.TYPE_WIFI);
		// Wi-Fi maps to 1, mobile to 0 and no network to -1.
		assertEquals(1, CommonFunc.getWebStatus());
		connect(ConnectivityManager.TYPE_MOBILE);
		assertEquals(0, CommonFunc.getWebStatus());
		connect(null);
		assertEquals(-1, CommonFunc.getWebStatus());
	}

	@Test
	public void statusReachesTheGameOnceItIsReady() {
		CommonFunc.setGameStatus(0);
		connect(ConnectivityManager.TYPE_WIFI);
		connect(ConnectivityManager.TYPE_MOBILE);
		// While the game status is 0, network changes send no script.
		assertTrue(scripts().isEmpty());

		CommonFunc.setGameStatus(1);
		shadowMainLooper().idle();
		// Setting the game status to 1 sends the current status once: mobile, so 0. The looper
		// then runs the posted script.
		assertEquals(Arrays.asList("onNetStatus(0)"), scripts());

		connect(ConnectivityManager.TYPE_WIFI);
		// A change while the game is ready also shows a toast that carries the new status.
		assertEquals("webStatus:1", ShadowToast.getTextOfLatestToast());
		connect(ConnectivityManager.TYPE_WIFI);
		// The repeated Wi-Fi broadcast adds nothing, so an unchanged status is not sent again.
		assertEquals(Arrays.asList("onNetStatus(0)", "onNetStatus(1)"), scripts());
		// The status is put back to 0 so that later tests start with the game not ready.
		CommonFunc.setGameStatus(0);
	}

	@Test
	public void deviceInfoGivesModelReleaseAndLocale() {
		ShadowBuild.setModel("Pixel 9");
		ShadowBuild.setVersionRelease("15");
		Locale.setDefault(new Locale("pt", "BR"));
		// The model and the release are joined by a hyphen, and the language and the country are
		// joined the same way.
		assertEquals("Pixel 9-15", CommonFunc.getPhoneVersion());
		assertEquals("pt-BR", CommonFunc.getLanguageCountry());
	}
}
