/*
 * Turns one spoken phrase into an action. Tapping the image starts the speech recognizer and shows
 * the listening image, but the tap only works when some installed app can handle the
 * recognize-speech intent. onActivityResult puts the idle image back, lists every candidate phrase
 * and acts on the first candidate with its spaces removed. Keywords are tested in a fixed order,
 * and the first one found picks a web search, a map query, the contacts list, or a contact lookup
 * that opens the dialer. For the dialing keywords, moveToExactName and isSpokenName choose the
 * contact and phone row whose name equals the rest of the phrase.
 */
package kr.telsabex.VoiceAppCommanderFree3RRR;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.telsabex.VoiceAppCommanderFree3RRS.R;

/**
 * Screen that takes one spoken phrase and acts on the first keyword found in it. It opens a search
 * page, a map query, the contacts list or the dialer.
 */
public class Main1 extends Activity implements View.OnClickListener {

	/**
	 * Shows all candidate phrases from the recognizer, while only the first one is acted on.
	 */
	private ListView mList;
	/**
	 * onActivityResult only acts on a result that carries this code and RESULT_OK.
	 */
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	ImageView img;
	/**
	 * Slots 0 to 2 are filled in onCreate; slot 1 is the idle image and slot 2 is shown while the
	 * recognizer is listening.
	 */
	Bitmap[] bitmapMain;
	String name, phoneNumber;
	/**
	 * Status line showing the matched name and number, or a not-found message with the term in
	 * brackets.
	 */
	TextView v;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀바 제외
		setContentView(R.layout.main);

		v = findViewById(R.id.TextView01);
		v.setText("검색결과");

		img = findViewById(R.id.ImageView01);
		bitmapMain = new Bitmap[5];
        bitmapMain[0] = BitmapFactory.decodeResource(getResources(), R.drawable.s0);
		bitmapMain[1] = BitmapFactory.decodeResource(getResources(), R.drawable.s1);
		bitmapMain[2] = BitmapFactory.decodeResource(getResources(), R.drawable.s2);
		img.setImageBitmap(bitmapMain[1]);

        mList = findViewById(R.id.list);

		// Check if recognition available
		PackageManager pm = getPackageManager();
		// Flags 0 list every activity that accepts the recognize-speech intent; an empty list
		// leaves the image without a listener, so tapping it does nothing.
		List<ResolveInfo> activities = pm.queryIntentActivities(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() != 0) {
			img.setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {
		
		// Here v is the clicked view, because the parameter hides the status-line field of the
		// same name.
		if (v.getId() == R.id.ImageView01) {
			img.setImageBitmap(bitmapMain[2]);			// 이미지 변경
			startVoiceRecognitionActivity();
		}
	}

	/**
	 * Fire an intent to start the voice recognition activity.
	 */
	private void startVoiceRecognitionActivity() {
		// Uses the free-form model and an on-screen prompt of sample phrases; the answer comes
		// back through onActivityResult with the request code.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,"실행할 프로그램과 데이터를 말하세요.\n검색시:네이버김연아\n지도볼때:지도서울\n전화걸때:전화김연아)");
		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}

	/**
	 * Handle the results from the voice recognition activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result, matched or not, brings the idle image back.
		img.setImageBitmap(bitmapMain[1]);  // 이미지 변경
		Intent in = null;
		int ord = 0;
		 String loc = "";
		// A cancelled or failed recognition skips straight to the end.
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			// Populate the wordsList with the String values the recognition
			// engine thought it heard
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			mList.setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, matches));

			// Only the first candidate is used, which is the one the recognizer ranks highest.
			String voice = matches.get(0);
			// With spaces gone, "지도 서울" and "지도서울" take the same path, and the leftover term
			// carries no spaces into URLs or name comparisons.
			voice = voice.replaceAll(" ", "");
			{
				String searchword = "";
				
				// Keywords are tried in this order and may appear anywhere in the phrase; the
				// first one found wins, so a phrase holding both 지도 and 전화 is treated as a map
				// query.
				if(voice.indexOf("네이버") > -1)
				{
					// replaceAll drops every occurrence of the keyword; "네이버서울" leaves the term
					// "서울", which is appended to the query URL.
					searchword = voice.replaceAll("네이버", "");
					loc = "http://search.naver.com/search.naver?where=nexearch&query=" + searchword;
			    	Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(loc));
					startActivity(viewIntent);
					// Each matching branch returns here, so the later branches and
					// super.onActivityResult never run for it.
					return;
				}
				else if(voice.indexOf("구글") > -1)
				{
					searchword = voice.replaceAll("구글", "");
					loc = "http://www.google.co.kr/search?complete=1&hl=ko&q=" + searchword;
			    	Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(loc));
					startActivity(viewIntent);
					return;
				}
				else if(voice.indexOf("다음") > -1)
				{
					searchword = voice.replaceAll("다음", "");
					loc = "http://search.daum.net/search?nil_suggest=btn&nil_ch=&rtupcoll=&w=tot&m=&f=&lpp=&q=" + searchword;
			    	Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(loc));
					startActivity(viewIntent);
					return;
				}
				else if(voice.indexOf("네이트") > -1)
				{
					searchword = voice.replaceAll("네이트", "");
					loc = "http://search.nate.com/search/all.html?nq=&s=&sc=&afc=&j=&thr=sbma&q=" + searchword;
			    	Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(loc));
					startActivity(viewIntent);
					return;
				}
				else if(voice.indexOf("지도") > -1)
				{
					searchword = voice.replaceAll("지도", "");
					// Example: "서울지도" leaves "서울" and builds "geo:0,0?q=서울", which asks a map app
					// to search for the term.
					loc = "geo:0,0?q=" + searchword;
			    	Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(loc));
					startActivity(viewIntent);
					return;
				}
				else if(voice.indexOf("주변") > -1)
				{
					// Builds the same geo query as 지도 and is only reached when 지도 is absent from
					// the phrase.
					searchword = voice.replaceAll("주변", "");
					loc = "geo:0,0?q=" + searchword;
			    	Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(loc));
					startActivity(viewIntent);
					return;
				}
				else if(voice.indexOf("주소록") > -1)
				{
					searchword = voice.replaceAll("주소록", "");
					// The fixed address opens the contacts list, and the rest of the phrase is not
					// passed on.
					loc = "content://contacts/people/";
			    	Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(loc));
					startActivity(viewIntent);
					return;
				}
				else if(voice.indexOf("전화") > -1)
				{
					searchword = voice.replaceAll("전화", "");
					searchword = searchword.replaceAll(" ", "");

					// An empty term means the phrase held only the keyword, so the empty-bracket
					// message is shown before any contact query.
					if(searchword.equals(""))
					{
						v.setText("[]의 검색결과없습니다.");
						return;
					}
					// The filter URI matches contacts by name text; the id used is the first
					// contact whose name, spaces removed, equals the term, else the first one.
					Uri uri = Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, searchword);

					String contactId = null;
					String selection;
					
					Cursor cur = getContentResolver().query(uri, null, null, null, null);
					// False when no contact passes the name filter, which leaves contactId null.
					if (cur.moveToFirst()) {
						// Called only after moveToFirst succeeded, because moveToExactName reads
						// the current row before moving.
						moveToExactName(cur, searchword);
						int idIdx = cur.getColumnIndexOrThrow(Contacts._ID);
						contactId = cur.getString(idIdx);
					}
					// The filter cursor is closed before the phone query opens its own cursor.
					cur.close();
					
					if (contactId == null) {
						v.setText("["+searchword+"]" + "의 검색결과없습니다.");
					}
					
					if (contactId != null) {
					  // Limits Data rows to phone-number rows of this one contact; with id 42 it
					  // reads roughly "contact_id = 42 AND mimetype = '<phone item type>'".
					  selection =
					    PhoneLookup.CONTACT_ID +
					    " = " +
					    contactId +
					    " AND " +
					    Data.MIMETYPE +
					    " = '" +
					    Phone.CONTENT_ITEM_TYPE +
					    "'";
					  
					  Cursor c = getContentResolver().query(Data.CONTENT_URI, null, selection, null, null);
					  
					  int nameIdx = -1;
					  int phoneIdx = -1;
					  
					  // These columns must exist in the Data view, otherwise getColumnIndexOrThrow
					  // throws before any row is read.
					  nameIdx = c.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME);
					  phoneIdx = c.getColumnIndexOrThrow(Phone.NUMBER);
					 
					  // Every phone row carries the contact's display name. If moveToExactName
					  // fell back to the first contact without an exact match, no row passes the
					  // test and the not-found text stays.
					  if(c.moveToFirst())
					  {
						do
						{
							 String name = c.getString(nameIdx);
							 String phoneNumber = c.getString(phoneIdx);
							 
							// Dialing needs the display name to equal the spoken term exactly,
							// with spaces removed from both. ACTION_DIAL opens the dialer with the
							// number filled in and does not place the call.
							if(isSpokenName(searchword, name))
							{
								v.setText(name+": "+phoneNumber);

								Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
								startActivity(intent);

							  // Stops at the first matching row, so a contact with several numbers
							  // dials the one the provider returns first.
							  break;

							}
							// A non-matching row rewrites the not-found message; a later matching
							// row replaces it with the name and number.
							if(searchword.equals(""))
							{
								v.setText("[]의 검색결과없습니다.");
							}
							else
							{
								v.setText("["+searchword+"]" + "의 검색결과없습니다.");
							}
						}while(c.moveToNext());
					  }

					  c.close();
					}
					return;
				}
				else if(voice.indexOf("콜") > -1)
				{
					// Same lookup and dial steps as the 전화 branch, reached only when 전화 is not in
					// the phrase.
					searchword = voice.replaceAll("콜", "");
					searchword = searchword.replaceAll(" ", "");

					if(searchword.equals(""))
					{
						v.setText("[]의 검색결과없습니다.");
						return;
					}
					Uri uri = Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, searchword);

					String contactId = null;
					String selection;
					
					Cursor cur = getContentResolver().query(uri, null, null, null, null);
					if (cur.moveToFirst()) {
						moveToExactName(cur, searchword);
						int idIdx = cur.getColumnIndexOrThrow(Contacts._ID);
						contactId = cur.getString(idIdx);
					}
					cur.close();
					
					if (contactId == null) {
						v.setText("["+searchword+"]" + "의 검색결과없습니다.");
					}
					
					if (contactId != null) {
					  selection =
					    PhoneLookup.CONTACT_ID +
					    " = " +
					    contactId +
					    " AND " +
					    Data.MIMETYPE +
					    " = '" +
					    Phone.CONTENT_ITEM_TYPE +
					    "'";
					  
					  Cursor c = getContentResolver().query(Data.CONTENT_URI, null, selection, null, null);
					  
					  int nameIdx = -1;
					  int phoneIdx = -1;
					  
					  nameIdx = c.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME);
					  phoneIdx = c.getColumnIndexOrThrow(Phone.NUMBER);
					 
					  if(c.moveToFirst())
					  {
						do
						{
							 String name = c.getString(nameIdx);
							 String phoneNumber = c.getString(phoneIdx);
							 
							if(isSpokenName(searchword, name))
							{
								v.setText(name+": "+phoneNumber);

								Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
								startActivity(intent);

							  break;

							}
							if(searchword.equals(""))
							{
								v.setText("[]의 검색결과없습니다.");
							}
							else
							{
								v.setText("["+searchword+"]" + "의 검색결과없습니다.");
							}
						}while(c.moveToNext());
					  }

					  c.close();
					}
					return;
				}
				else if(voice.indexOf("call") > -1)
				{
					// Same steps as 전화; the match is case-sensitive, so "Call" with a capital
					// letter does not reach this branch.
					searchword = voice.replaceAll("call", "");
					searchword = searchword.replaceAll(" ", "");

					if(searchword.equals(""))
					{
						v.setText("[]의 검색결과없습니다.");
						return;
					}
					Uri uri = Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, searchword);

					String contactId = null;
					String selection;
					
					Cursor cur = getContentResolver().query(uri, null, null, null, null);
					if (cur.moveToFirst()) {
						moveToExactName(cur, searchword);
						int idIdx = cur.getColumnIndexOrThrow(Contacts._ID);
						contactId = cur.getString(idIdx);
					}
					cur.close();
					
					if (contactId == null) {
						v.setText("["+searchword+"]" + "의 검색결과없습니다.");
					}
					
					if (contactId != null) {
					  selection =
					    PhoneLookup.CONTACT_ID +
					    " = " +
					    contactId +
					    " AND " +
					    Data.MIMETYPE +
					    " = '" +
					    Phone.CONTENT_ITEM_TYPE +
					    "'";
					  
					  Cursor c = getContentResolver().query(Data.CONTENT_URI, null, selection, null, null);
					  
					  int nameIdx = -1;
					  int phoneIdx = -1;
					  
					  nameIdx = c.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME);
					  phoneIdx = c.getColumnIndexOrThrow(Phone.NUMBER);
					 
					  if(c.moveToFirst())
					  {
						do
						{
							 String name = c.getString(nameIdx);
							 String phoneNumber = c.getString(phoneIdx);
							 
							if(isSpokenName(searchword, name))
							{
								v.setText(name+": "+phoneNumber);

								Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
								startActivity(intent);

							  break;

							}
							if(searchword.equals(""))
							{
								v.setText("[]의 검색결과없습니다.");
							}
							else
							{
								v.setText("["+searchword+"]" + "의 검색결과없습니다.");
							}
						}while(c.moveToNext());
					  }

					  c.close();
					}
					return;
				}
				else if(voice.indexOf("코올") > -1)
				{
					// Same lookup and dial steps as 전화, tried last among the dialing keywords.
					searchword = voice.replaceAll("코올", "");
					searchword = searchword.replaceAll(" ", "");

					if(searchword.equals(""))
					{
						v.setText("[]의 검색결과없습니다.");
						return;
					}
					Uri uri = Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, searchword);

					String contactId = null;
					String selection;
					
					Cursor cur = getContentResolver().query(uri, null, null, null, null);
					if (cur.moveToFirst()) {
						moveToExactName(cur, searchword);
						int idIdx = cur.getColumnIndexOrThrow(Contacts._ID);
						contactId = cur.getString(idIdx);
					}
					cur.close();
					
					if (contactId == null) {
						v.setText("["+searchword+"]" + "의 검색결과없습니다.");
					}
					
					if (contactId != null) {
					  selection =
					    PhoneLookup.CONTACT_ID +
					    " = " +
					    contactId +
					    " AND " +
					    Data.MIMETYPE +
					    " = '" +
					    Phone.CONTENT_ITEM_TYPE +
					    "'";
					  
					  Cursor c = getContentResolver().query(Data.CONTENT_URI, null, selection, null, null);
					  
					  int nameIdx = -1;
					  int phoneIdx = -1;
					  
					  nameIdx = c.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME);
					  phoneIdx = c.getColumnIndexOrThrow(Phone.NUMBER);
					 
					  if(c.moveToFirst())
					  {
						do
						{
							 String name = c.getString(nameIdx);
							 String phoneNumber = c.getString(phoneIdx);
							 
							if(isSpokenName(searchword, name))
							{
								v.setText(name+": "+phoneNumber);

								Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
								startActivity(intent);

							  break;

							}
							if(searchword.equals(""))
							{
								v.setText("[]의 검색결과없습니다.");
							}
							else
							{
								v.setText("["+searchword+"]" + "의 검색결과없습니다.");
							}
						}while(c.moveToNext());
					  }

					  c.close();
					}
					return;
				}
				
				else if(loc.equals(""))
				{
					v.setText("["+voice+":"+searchword+"]" + "의 검색결과없습니다.");
					
				}
				else							//검색하거나 행동할 문장을 인식하면
				{
					v.setText("["+voice+":"+searchword+"]");
					if(ord != 0) startActivity(in);
				}
			}
		   
		}
		// Reached only for a cancelled or foreign result, or a phrase without any keyword.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Moves the cursor to the first contact whose name, spaces removed, equals the term, or back to
	 * the first row when none does.
	 */
	private static void moveToExactName(Cursor cur, String searchword) {
		// The filter cursor exposes Contacts.DISPLAY_NAME, which is read on each row.
		int nameIdx = cur.getColumnIndexOrThrow(Contacts.DISPLAY_NAME);
		// The loop checks the current row before advancing, so the caller must already stand on
		// the first row.
		do {
			if (isSpokenName(searchword, cur.getString(nameIdx))) return;
		} while (cur.moveToNext());
		// Falling back to the first row means the caller always reads an id from a valid row.
		cur.moveToFirst();
	}

	/** Whether a stored contact name, spaces removed, is the spoken term. */
	private static boolean isSpokenName(String searchword, String name) {
		// Spaces are removed from the stored name only, since the term already has none; equality
		// is exact, so "서울 사무실" matches "서울사무실" but "서울사무실2" does not.
		return searchword.equals(name.replaceAll(" ", ""));
	}
	
}
