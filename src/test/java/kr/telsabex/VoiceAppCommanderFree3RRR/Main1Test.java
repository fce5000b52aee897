/*
 * Drives Main1 from outside under Robolectric. open reaches Main1 as a user would, through a press
 * on Main0, and say taps Main1's image and passes recognition results back through
 * Recognizer.answer. The tests then read what Main1 shows (the label, the image bitmap and the
 * candidate list) and which intent it starts for each kind of phrase. Recognizer.register and the
 * contacts provider are set up before open, because Main1 is built inside open.
 */
package kr.telsabex.VoiceAppCommanderFree3RRR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contacts.ContactsProvider;
import kr.telsabex.VoiceAppCommanderFree3RRS.R;
import recognizer.Recognizer;

@RunWith(RobolectricTestRunner.class)
public class Main1Test {

	/** Main1 as Main0's press opens it, with a speech recognizer on the device when asked for. */
	private static Main1 open(boolean recognizer) {
		if (recognizer) {
			// Registered before Main1 is built, so the speech intent already resolves when Main1
			// sets up; the first test shows that the image takes clicks only in that case.
			Recognizer.register(RuntimeEnvironment.getApplication());
		}
		Activity main0 = Robolectric.setupActivity(Main0.class);
		// Only a press makes Main0 start Main1, since StartScreensTest shows that ACTION_UP starts
		// nothing. The intent Main0 started is then given to buildActivity, so Main1 is created
		// with that intent.
		main0.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		return Robolectric.buildActivity(Main1.class, shadowOf(main0).getNextStartedActivity()).setup().get();
	}

	private static boolean shows(Activity activity, int drawable) {
		ImageView image = activity.findViewById(R.id.ImageView01);
		// Compares pixels with sameAs against a fresh decode of the resource, because the drawable
		// objects differ; an image holding a drawable that is not a bitmap fails the cast rather
		// than returning false.
		return ((BitmapDrawable) image.getDrawable()).getBitmap()
				.sameAs(BitmapFactory.decodeResource(activity.getResources(), drawable));
	}

	private static String label(Activity activity) {
		return ((TextView) activity.findViewById(R.id.TextView01)).getText().toString();
	}

	/** Taps the image and has the recognizer answer; returns the intent Main1 then starts, if any. */
	private static Intent say(Main1 main1, int resultCode, String... phrases) {
		main1.findViewById(R.id.ImageView01).performClick();
		Recognizer.answer(main1, resultCode, phrases);
		// Recognizer.answer has already taken the speech request off the started queue, so this is
		// only what Main1 started in reply to the results, or null.
		return shadowOf(main1).getNextStartedActivity();
	}

	private static Intent say(Main1 main1, String... phrases) {
		return say(main1, Activity.RESULT_OK, phrases);
	}

	private static ContactsProvider contacts() {
		return Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
	}

	@Test
	public void opensIdleAndTakesClicksOnlyWithARecognizer() {
		Main1 main1 = open(false);
		assertEquals("검색결과", label(main1));
		assertTrue(shows(main1, R.drawable.s1));
		assertNull(((ListView) main1.findViewById(R.id.list)).getAdapter());
		assertFalse(main1.findViewById(R.id.ImageView01).performClick());
		assertNull(shadowOf(main1).getNextStartedActivity());

		assertTrue(open(true).findViewById(R.id.ImageView01).hasOnClickListeners());
	}

	@Test
	public void tapListensForFreeFormSpeechWithThePrompt() {
		Main1 main1 = open(true);
		main1.findViewById(R.id.ImageView01).performClick();
		assertTrue(shows(main1, R.drawable.s2));
		Intent asked = shadowOf(main1).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM,
				asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
		assertTrue(asked.getStringExtra(RecognizerIntent.EXTRA_PROMPT).startsWith("실행할 프로그램과 데이터를 말하세요."));
	}

	@Test
	public void searchSitesOpenTheirSearchPageAndTheListShowsEveryCandidate() {
		Main1 main1 = open(true);
		// Two candidates are given. The first decides the action, with the site word dropped and
		// the space inside the name removed, so the query holds the joined name. The list keeps
		// both candidates in order, so item 1 is the second one.
		Intent naver = say(main1, "네이버 김 연아", "네이버 김연화");
		assertEquals(Intent.ACTION_VIEW, naver.getAction());
		assertEquals("http://search.naver.com/search.naver?where=nexearch&query=김연아", naver.getDataString());
		ListAdapter list = ((ListView) main1.findViewById(R.id.list)).getAdapter();
		assertEquals(2, list.getCount());
		assertEquals("네이버 김연화", list.getItem(1));

		String[][] sites = {
			{ "구글", "http://www.google.co.kr/search?complete=1&hl=ko&q=김연아" },
			{ "다음", "http://search.daum.net/search?nil_suggest=btn&nil_ch=&rtupcoll=&w=tot&m=&f=&lpp=&q=김연아" },
			{ "네이트", "http://search.nate.com/search/all.html?nq=&s=&sc=&afc=&j=&thr=sbma&q=김연아" },
		};
		for (String[] site : sites) {
			assertEquals(site[0], site[1], say(main1, site[0] + " 김연아").getDataString());
		}
	}

	@Test
	public void mapAndContactsListOpenTheirView() {
		Main1 main1 = open(true);
		assertEquals("geo:0,0?q=서울", say(main1, "지도 서울").getDataString());
		assertEquals("geo:0,0?q=서울", say(main1, "주변 서울").getDataString());
		Intent people = say(main1, "주소록");
		assertEquals(Intent.ACTION_VIEW, people.getAction());
		assertEquals("content://contacts/people/", people.getDataString());
	}

	@Test
	public void unmatchedOrCancelledBringsTheIdleImageBack() {
		Main1 main1 = open(true);
		assertNull(say(main1, "안녕 하세요"));
		// An unmatched phrase is echoed with its spaces removed and a colon before the closing
		// bracket, and the idle image s1 comes back.
		assertEquals("[안녕하세요:]의 검색결과없습니다.", label(main1));
		assertTrue(shows(main1, R.drawable.s1));

		// A cancel with no phrases starts nothing and still puts s1 back.
		assertNull(say(main1, Activity.RESULT_CANCELED));
		assertTrue(shows(main1, R.drawable.s1));
	}

	@Test
	public void eachCallWordDialsTheContactWithThatName() {
		contacts().addContact("김연아", "010-1234-5678");
		Main1 main1 = open(true);
		for (String word : new String[] { "전화", "콜", "call", "코올" }) {
			Intent dial = say(main1, word + " 김연아");
			assertEquals(word, Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:010-1234-5678", dial.getDataString());
			assertEquals("김연아: 010-1234-5678", label(main1));
		}
	}

	@Test
	public void callsWithoutAnExactNameDialNothing() {
		// The stored name only contains the spoken one. The provider's filter finds this contact
		// for the shorter name, yet no dial follows, so a name found only as part of a longer one
		// is not dialled.
		contacts().addContact("김연아선수", "010-9999-0000");
		Main1 main1 = open(true);
		assertNull(say(main1, "전화 박지성"));
		assertEquals("[박지성]의 검색결과없습니다.", label(main1));
		assertNull(say(main1, "전화 김연아"));
		assertEquals("[김연아]의 검색결과없습니다.", label(main1));
		// A bare call word leaves an empty name, shown as empty brackets; unlike the
		// unmatched-phrase label, this one has no colon.
		assertNull(say(main1, "전화"));
		assertEquals("[]의 검색결과없습니다.", label(main1));
	}
}
