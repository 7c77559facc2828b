/*
 * Robolectric checks that the activity becomes the engine context on setup, and that the time
 * picker reports a confirmed time to the game but nothing on cancel. The game's side is read
 * through scripts(). Each test idles the main looper because both the dialog and the script work
 * are posted to it.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.TimePickerDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	/** The scripts handed to the game's JavaScript through the engine's bridge. */
	static List<String> scripts() {
		List<String> scripts = new ArrayList<>();
		// The bridge logs each evaluated script under its class name, so the log for that tag is
		// the ordered list of scripts sent.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
			scripts.add(item.msg);
		}
		return scripts;
	}

	@Test
	public void startMakesTheActivityTheEngineContext() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		assertSame(activity, AppActivity.getContext());
	}

	@Test
	public void timePickerFollowsThePickerAndHandsTheTimeToTheGame() {
		Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity.showTimePicker("Remind me at ", 7, 5);
		shadowMainLooper().idle();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The title is the given prefix followed by the time as zero-padded HH:MM, so hour 7 and
		// minute 5 give 07:05.
		assertEquals("Remind me at 07:05", shadowOf(dialog).getTitle().toString());

		dialog.updateTime(18, 30);
		// Changing the picker's time updates the title too, so the title follows the picker.
		assertEquals("Remind me at 18:30", shadowOf(dialog).getTitle().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the script that evalOnGLThread posted after the click, before the list is
		// read.
		shadowMainLooper().idle();
		assertEquals(Arrays.asList("onTimePicked(18,30)"), scripts());
	}

	@Test
	public void cancellingThePickerHandsNothingToTheGame() {
		Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity.showTimePicker("Remind me at ", 7, 5);
		shadowMainLooper().idle();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowMainLooper().idle();
		// Cancelling must produce no script at all.
		assertEquals(0, scripts().size());
	}
}
