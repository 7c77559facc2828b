// Stand-in for the Cocos2d-x engine's JavaScript bridge (not served, not rebuilt): it logs the
// script that the game's JavaScript would run.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
	public static void evalString(String value) {
		Log.d("Cocos2dxJavascriptJavaBridge", value);
	}
}
