/*
 * Start-up screen that shows a full-screen layout with no title bar and waits for input. A
 * touch-down opens Main0, which opens Main1 in the same way. The volume keys change the music
 * stream volume and show the system volume panel, and the back key finishes this activity. Every
 * key press is reported as handled, so keys other than these three do nothing here.
 */
package kr.telsabex.VoiceAppCommanderFree3RRR;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Button;

import kr.telsabex.VoiceAppCommanderFree3RRS.R;

/********************************************************************************************
 * title    : 실제 프로그램구동메인화면
 * 동작     : 화면터치시 메인화면(Main1) 화면으로 넘어감
 *******************************************************************************************/
public class Main0 extends Activity {
	static final String INPUT_DATA = "InputData";
	static final int RESULT = 1;

	Button btn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, because Android rejects window features once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //타이틀바 제외
		setContentView(R.layout.result1);
	}
	
	@Override 
	public boolean onTouchEvent(MotionEvent event) { 
    int actionPerformed = event.getAction(); 
		switch(actionPerformed){ 
		// Only the press starts Main1; move and release events reach the return below without
		// starting anything, so a tap and drag opens one screen.
		case MotionEvent.ACTION_DOWN: //입력시작 

			Intent result = new Intent(getApplicationContext(), Main1.class);
			startActivity(result); 
			break; 
		} 
		return true; 
	} 
	
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
		    AudioManager mAudioManager;
		    // The audio service is looked up again on each key press instead of being kept in a
		    // field.
		    mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
		    	//volumn down
		        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		       
		    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
		    	//volumn up
		        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		        
		    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
		    	
	    		
	    		//뒤로가기 버튼누를시 프로그램 종료
	    		finish();
	    	
		    }

		    // True for every key code stops the default key handling, which is why the back key
		    // has to call finish() itself.
		    return true;
		  }


}
