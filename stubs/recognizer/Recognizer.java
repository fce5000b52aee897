package recognizer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;

import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Stand-in for the device's speech recognizer, which Robolectric does not have. register makes an
 * activity for RecognizerIntent.ACTION_RECOGNIZE_SPEECH known to Robolectric's package manager;
 * answer hands the activity that asked for speech the phrases the run chose, as recognition results.
 */
public class Recognizer {

	public static void register(Context context) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "recognizer";
		info.activityInfo.name = Recognizer.class.getName();
		shadowOf(context.getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), info);
	}

	public static void answer(Activity asker, int resultCode, String... phrases) {
		ShadowActivity shadow = shadowOf(asker);
		IntentForResult asked = shadow.getNextStartedActivityForResult();
		if (asked == null || !RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(asked.intent.getAction())) {
			throw new IllegalStateException("no speech recognition was asked for");
		}
		shadow.getNextStartedActivity();
		Intent results = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<>(Arrays.asList(phrases)));
		// Delivers the given phrases at once as EXTRA_RESULTS with the chosen result code, whereas
		// a device's recognizer returns what it heard.
		shadow.receiveResult(asked.intent, resultCode, results);
	}
}
