/*
 * Prints each screen it opens, the label after the phrase and the intent that followed, rather
 * than asserting, so a run is read from its console output.
 */
package kr.telsabex.VoiceAppCommanderFree3RRR;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contacts.ContactsProvider;
import kr.telsabex.VoiceAppCommanderFree3RRS.R;
import recognizer.Recognizer;

/**
 * Starts the app in its host here, Robolectric (see README): opens the activity that the manifest's
 * MAIN/LAUNCHER intent resolves to. Given -Dphrase, it touches on to Main1, taps the image and has the
 * recognizer stand-in hand back that phrase; -Dcontacts="name=number,..." fills the contacts stand-in.
 * Not a test: surefire's default run leaves it out, -Dtest=StartApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** Opens the activity that the intent names, as the framework would, and says so. */
	private static Activity open(Intent intent) throws ClassNotFoundException {
		// The intent is passed along so the screen receives it as its own. A null intent, or one
		// that names no component, throws here and ends the run.
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		System.out.println("opened " + screen.getClass().getName());
		return screen;
	}

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity screen = open(launch);
		String phrase = System.getProperty("phrase");
		if (phrase == null) {
			return;
		}
		Recognizer.register(context);
		ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		// Splitting the empty default gives one empty entry, which the pair check skips. For
		// "a=1,b" only a with 1 is added, and the split limit of 2 keeps any later = inside the
		// number.
		for (String contact : System.getProperty("contacts", "").split(",")) {
			String[] pair = contact.split("=", 2);
			if (pair.length == 2) {
				contacts.addContact(pair[0].trim(), pair[1].trim());
			}
		}
		// Presses each screen in turn until Main1 is open; a screen that starts nothing on a press
		// yields a null intent, and open then throws.
		while (!(screen instanceof Main1)) {
			screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			screen = open(shadowOf(screen).getNextStartedActivity());
		}
		screen.findViewById(R.id.ImageView01).performClick();
		Recognizer.answer(screen, Activity.RESULT_OK, phrase);
		System.out.println("label: " + ((TextView) screen.findViewById(R.id.TextView01)).getText());
		// answer already removed the speech request from the queue, so this is what Main1 started
		// in reply.
		Intent opened = shadowOf(screen).getNextStartedActivity();
		System.out.println("started: " + (opened == null ? "nothing" : opened.getAction() + " " + opened.getDataString()));
	}
}
