// Stand-in for the Cocos2d-x engine's activity (not served, not rebuilt): it keeps itself for the
// static getContext() and runs GL-thread work on the UI thread, since there is no GL thread here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	public void runOnGLThread(Runnable runnable) {
		// This runs at once when called on the UI thread, whereas the engine queues the work for
		// its GL thread.
		runOnUiThread(runnable);
	}
}
