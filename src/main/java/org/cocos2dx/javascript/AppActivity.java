/*
 * Hosts the game as the engine activity and gives the game's JavaScript static entry points for
 * toasts, network status, local notifications and a time picker. onCreate binds the LocalPush
 * service, whose binder lands in the shared static localPush, and registers a connectivity
 * receiver that hands each change to CommonFunc; onDestroy undoes both before the superclass
 * teardown. The static methods reach the live activity through getContext(), so onCreate must have
 * run first. Results go back to the game as script strings, which the bridge evaluates on the GL
 * thread.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppActivity extends Cocos2dxActivity {
	/**
	 * Set by pushConnection's callbacks and read by the static notification methods; volatile
	 * makes each write visible to readers on other threads. It is null before the service connects
	 * and after it disconnects.
	 */
	private static volatile forService localPush = null;

	private final ServiceConnection pushConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			localPush = forService.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			localPush = null;
		}
	};

	private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CommonFunc.updateWebStatus();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// BIND_AUTO_CREATE starts LocalPush if it is not already running, so binding alone is
		// enough to reach it.
		bindService(new Intent(this, LocalPush.class), pushConnection, Context.BIND_AUTO_CREATE);
		registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(netReceiver);
		// Teardown runs in the reverse order of onCreate: the receiver and the binding go before
		// the superclass is destroyed.
		unbindService(pushConnection);
		super.onDestroy();
	}

	private static Cocos2dxActivity activity() {
		return (Cocos2dxActivity) getContext();
	}

	/**
	 * Callers build the script text, such as onTimePicked(18,30); it is posted to the GL thread
	 * rather than run on the caller's thread.
	 */
	private static void evalOnGLThread(final String script) {
		activity().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString(script);
			}
		});
	}

	public static void ShowToastD(final String text) {
		activity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void SendBackNetStatus() {
		// For example, a web status of 1 yields the script onNetStatus(1).
		evalOnGLThread("onNetStatus(" + CommonFunc.getWebStatus() + ")");
	}

	public static void registerLocalNotification(int alertTime, String key, String alertBody, String title, String content, boolean isEndClean) {
		try {
			localPush.registerLocalNotification(alertTime, key, alertBody, title, content, isEndClean);
		} catch (RemoteException e) {
			Log.d("TEST", "registerLocalNotification ex:" + e);
		}
	}

	public static void cancelLocalNotification(String key) {
		try {
			localPush.cancelLocalNotification(key);
		} catch (RemoteException e) {
			Log.d("TEST", "cancelLocalNotification ex:" + e);
		}
	}

	public static void showTimePicker(final String title, final int hour, final int min) {
		activity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The null listener means the picked time reaches the game only through the
				// complete-button callback set below.
				DTimePickerDialog dialog = new DTimePickerDialog(activity(), null, hour, min, true);
				dialog.setTitleLang(title);
				dialog.setCompleteBtnClick(new DTimePickerDialog.CompleteBtnListener() {
					@Override
					void completeBtnListener(int hourOfDay, int minute) {
						evalOnGLThread("onTimePicked(" + hourOfDay + "," + minute + ")");
					}
				});
				dialog.show();
			}
		});
	}
}
