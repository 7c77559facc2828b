// Stand-in for Adjust's referrer receiver (an attribution service, not served here): it logs the
// referrer it is handed.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AdjustReferrerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("Adjust", "referrer:" + intent.getStringExtra("referrer"));
	}
}
