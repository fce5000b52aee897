/*
 * Checks the two screens before Main1: the launcher activity and Main0. Each screen shows its
 * layout without a title bar and opens the next screen only on a press. Both take the volume, menu
 * and back keys the same way, which keysOnBothScreens runs over both classes.
 */
package kr.telsabex.VoiceAppCommanderFree3RRR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.telsabex.VoiceAppCommanderFree3RRS.R;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

	/** The screen shows the given layout, told by its background colour, and has no title bar. */
	private static void assertShows(Activity activity, int layout) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// A fresh inflation of the layout gives the expected colour. Both roots need a
		// ColorDrawable background or the casts throw, and two layouts with the same colour would
		// pass for each other.
		ViewGroup expected = (ViewGroup) activity.getLayoutInflater().inflate(layout, null);
		assertEquals(1, content.getChildCount());
		assertEquals(((ColorDrawable) expected.getBackground()).getColor(),
				((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
	}

	private static Intent touch(Activity activity, int action) {
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
		// Pops the oldest started intent, so each touch is judged only by what it started; null
		// means it started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void launcherOpensStartScreenWithLayoutResult() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Resolved from the manifest's launcher entry rather than named, so the test also checks
		// which class the manifest launches.
		Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		assertEquals(VoiceAppCommanderFree3RRR.class, start);
		assertShows(Robolectric.buildActivity(start, launch).setup().get(), R.layout.result);
	}

	@Test
	public void pressOnlyOpensTheNextScreen() {
		Activity start = Robolectric.setupActivity(VoiceAppCommanderFree3RRR.class);
		assertNull(touch(start, MotionEvent.ACTION_MOVE));
		assertNull(touch(start, MotionEvent.ACTION_UP));
		Intent main0 = touch(start, MotionEvent.ACTION_DOWN);
		assertEquals(Main0.class.getName(), main0.getComponent().getClassName());

		Activity second = Robolectric.buildActivity(Main0.class, main0).setup().get();
		assertShows(second, R.layout.result1);
		assertNull(touch(second, MotionEvent.ACTION_UP));
		assertEquals(Main1.class.getName(), touch(second, MotionEvent.ACTION_DOWN).getComponent().getClassName());
	}

	@Test
	public void keysOnBothScreens() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.AUDIO_SERVICE);
		for (Class<? extends Activity> screen : java.util.List.of(VoiceAppCommanderFree3RRR.class, Main0.class)) {
			Activity activity = Robolectric.setupActivity(screen);
			// Reset on each pass because both screens share one audio manager: from 5, one step up
			// gives 6 and two steps down give 4.
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
			assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
			assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			// Only the volume this key leaves is checked, not its return value.
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
			assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			// Menu is consumed, yet the screen neither finishes nor starts anything.
			assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
			assertFalse(activity.isFinishing());
			assertNull(shadowOf(activity).getNextStartedActivity());
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(activity.isFinishing());
		}
	}
}
