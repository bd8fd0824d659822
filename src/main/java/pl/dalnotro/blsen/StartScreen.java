/*
 * Shows the start layout while a background thread opens the AED database for writing and then
 * sleeps three seconds. The thread then posts to a handler on the UI thread, which either shows
 * the rules dialog or opens the main menu and closes this screen. Accepting the rules stores a
 * flag so later starts skip the dialog, together with a timestamp of that acceptance; declining
 * just closes this screen. One timer thread is started per activity instance and is interrupted
 * when the activity is destroyed.
 */
package pl.dalnotro.blsen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import pl.dalnotro.blsen.aed.DatabaseAed;

public class StartScreen extends Activity {

	private static final String TAG = StartScreen.class.getSimpleName();
	
	/**
	 * Static so the CloseTimer thread can reach it; each onCreate replaces it with the handler of
	 * the newest instance.
	 */
	private static Handler closeHandler;
	/**
	 * Splash delay in milliseconds (3 seconds), counted only after the database step has finished.
	 */
	private static final long showTime = 3000;
	
	private SharedPreferences sharedPrefs;
	
	private CloseTimer closeTimer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.start);
	    
	    sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	    
	    // Read once here; the default true means a first start, with nothing stored yet, shows the
	    // rules.
	    boolean showRules = sharedPrefs.getBoolean("showRulesOnStart", true);
		
	    // Created on the UI thread, so handleMessage runs there and may show a dialog or start an
	    // activity.
	    closeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(showRules)
					showRulesDialog();
				else
					showMainMenu();
			}
		};
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// The null check keeps a stop and restart of the same instance from starting a second
		// timer.
		if(closeTimer == null) {
			closeTimer = new CloseTimer(this);
			closeTimer.start();
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash left before its time (back, or a rotation that starts a new one) opens nothing.
		if(closeTimer != null)
			closeTimer.interrupt();
	}
	
	private void showRulesDialog() {
		final Dialog myDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        myDialog.setContentView(R.layout.rules_dialog);
   	 	// Back cannot dismiss the dialog, so the user must accept or decline.
   	 	myDialog.setCancelable(false);
	 	
    	Button yesButton = (Button) myDialog.findViewById(R.id.rulesButtonYes);
    	yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					GregorianCalendar todayDate = new GregorianCalendar();
					String date = sdf.format(todayDate.getTime());
				
					showMainMenu();
					
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putBoolean("showRulesOnStart", false);
					editor.putString("firstStartDate", date);
					// commit writes the flag and the date at once; later starts read the flag as
					// false and go straight to the menu.
					editor.commit();
					
					myDialog.dismiss();
			}
    	});
    	
    	Button noButton = (Button) myDialog.findViewById(R.id.rulesButtonNo);
    	noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining closes this screen without opening the menu, and the flag stays unset,
				// so the rules show again on the next start.
				finish();
				myDialog.dismiss();
			}
    	});
        
    	
 	    myDialog.show();
	}
	
	private void showMainMenu() {
		Intent mainMenu = new Intent(this, MainMenuScreen.class);
		startActivity(mainMenu);
		
		// Finished so that going back from the menu does not return to the splash.
		finish();
	}

	private class CloseTimer extends Thread {
		
		private Context ctx;
		
		public CloseTimer(Context ctx) {
			this.ctx = ctx;
		}
		
		@Override
		public void run() {
			
			// otwieramy połączenie z bazą danych, by zrobić ewentualne upgrady
			DatabaseAed dbAed = new DatabaseAed(ctx);
			dbAed.getWritableDatabase();
			dbAed.close();
			
			try {
				// The sleep starts only after the database step, so the splash lasts three seconds
				// plus that step's time.
				sleep(showTime); 
			} catch (InterruptedException e) {
				// Only onDestroy interrupts, and then no message is sent.
				Log.e(TAG, "close timer error:" + e.getMessage());
				return;
			}
			
			// The message is empty; the handler only uses its arrival, not its content.
			if(closeHandler != null)
				closeHandler.sendMessage(closeHandler.obtainMessage());
		}
		
	}
	
	
}
