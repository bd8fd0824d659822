/*
 * Android activity that renders whatever IncidentItem IncidentManager holds as current: title,
 * text, a still picture or a timed frame animation, up to two buttons, a sound and an optional
 * phone call. Button clicks and the end of the sound both stop media and hand control back to
 * IncidentManager, which picks the next screen. A background AnimationManager thread posts ticks
 * through a Handler, so frame changes run on the UI thread. The MediaPlayer plays from onStart,
 * pauses in onStop and is released in onDestroy, and a receiver for the CLOSE_ALL_SCREENS action
 * lives from onCreate to onDestroy.
 */
package pl.dalnotro.blsen.incidents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.dalnotro.blsen.ActivityCloseReceiver;
import pl.dalnotro.blsen.IncidentManager;
import pl.dalnotro.blsen.R;

public class IncidentScreen extends Activity implements View.OnClickListener, MediaPlayer.OnCompletionListener{

	private IncidentManager incidentManager;
	
	private IncidentItem item;
	private ImageView image;
	private MediaPlayer player;
	private AudioManager audioManager;
	private Button rightButton;
	private Button leftButton;
	private int currentAnimationPicture = 0;

	private int[] animationPictures;
	private long animationDelay = 3500;
	
	/**
	 * Static, so it is shared by every IncidentScreen instance. Each screen with an animation
	 * replaces it in onCreate, and the thread checks it for null before posting.
	 */
	private static Handler animationHandler;
	
	private AnimationManager animationManager;
	
	//tag for debugging
	private final static String TAG = IncidentScreen.class.getSimpleName();

	private ActivityCloseReceiver activityCloseReceiver;
	
	//code for call request
	private final int callRequestCode = 9;
	/**
	 * Set when this screen places a call, so the first onStart does not play the sound over the
	 * call. The next onStart, after returning from the call, plays it.
	 */
	private boolean startSoundAfterCall=false;
	
	/**
	 * The item is fixed when the activity object is built, so IncidentManager must already hold
	 * the next item before this screen is started.
	 */
	public IncidentScreen() {
		super();
		incidentManager = IncidentManager.getInstance(this);
		item = incidentManager.getCurrentIncidentItem();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incident);

		TextView title = (TextView)findViewById(R.id.topic);
		title.setText(item.getTitleId());
		if (item.isExitScreen)
			title.setTypeface(null, Typeface.NORMAL);
		
		TextView text = (TextView)findViewById(R.id.incidentLayoutText);
		text.setText(item.getTextId());
		
		image = (ImageView) findViewById(R.id.incidentLayoutImage);
		if(item.getPicturesAnimation() != null){
			animationPictures = item.getPicturesAnimation();
			// Created on the UI thread, so messages posted by AnimationManager run
			// showNextAnimationPicture where views may be touched.
			animationHandler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					showNextAnimationPicture();
				};
			};	
				
			// Shows the first frame at once, because the thread only posts after its first 3500 ms
			// sleep.
			showNextAnimationPicture();
			animationManager = new AnimationManager();
			animationManager.start();
		} else {
			// Items leave pictureId at -1 unless they set it, so this check hides the image when
			// there is none.
			if (item.getPictureId() > 0) {					
				showPicture(item.getPictureId());
			}else{
				image.setVisibility(View.GONE);	
			}
		}
		
		leftButton = (Button) findViewById(R.id.incidentLayoutButtonLeft);
		if (item.getLeftButtonTitle() > 0) {
			// Each button gets half the display width less 10 px; for example, a 720 px wide
			// display gives 350 px per button.
			leftButton.setWidth(getWindowManager().getDefaultDisplay().getWidth()/2 - 10);
			leftButton.setText(item.getLeftButtonTitle());
			leftButton.setOnClickListener(this);
		} else {
			leftButton.setWidth(getWindowManager().getDefaultDisplay().getWidth()/2 - 10);
			leftButton.setVisibility(View.INVISIBLE);
		}
		
		rightButton = (Button) findViewById(R.id.incidentLayoutButtonRight);
		if (item.getRightButtonTitle() > 0) {
			rightButton.setWidth(getWindowManager().getDefaultDisplay().getWidth()/2 - 10);
			rightButton.setText(item.getRightButtonTitle());
			rightButton.setOnClickListener(this);
		} else {
			// INVISIBLE keeps the button's space in the row, unlike GONE.
			rightButton.setVisibility(View.INVISIBLE);
		}
		
		// When both titles are unset (-1 by default), the whole row is removed.
		if (item.getLeftButtonTitle() <= 0 && item.getRightButtonTitle() <= 0) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.incident_buttons_layout);
			layout.setVisibility(View.GONE);
		}
		
		if (item.getSoundId() > 0) {
			player = MediaPlayer.create(this, item.getSoundId());
			audioManager  = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			// The speakerphone is switched on here and is switched off again only when
			// turnOffMedia pauses a sound that is playing.
			audioManager.setSpeakerphoneOn(true);
		}
		
		// Any item that sets callTo starts dialing immediately. ACTION_CALL places the call
		// directly and requires the CALL_PHONE permission.
		if (item.getCallTo() > 0) {
			startSoundAfterCall=true;
			String number = "tel:"+getString(item.getCallTo());
			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));  
        	startActivityForResult(callIntent, callRequestCode);
        }
             
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        activityCloseReceiver = new ActivityCloseReceiver(this);
        registerReceiver(activityCloseReceiver, new IntentFilter(ActivityCloseReceiver.CLOSE_ALL_SCREENS));
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
	}

	public void onClick(View v) {
		// Media is stopped before IncidentManager is told, so sound and animation do not carry on
		// under the next screen.
		if (v == leftButton) {
			turnOffMedia();	
			incidentManager.leftButtonClicked(this);
		} else if (v == rightButton) {
			turnOffMedia();
			incidentManager.rightButtonClicked(this);			
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the foreground as well as on the first start, so a paused sound
		// resumes.
		if(player != null) {
			if (startSoundAfterCall) {		
				startSoundAfterCall=false;		
			}
			else {			
				player.start();			
				// When the sound finishes, onCompletion hands over to
				// IncidentManager.showNextInRescueLoop; items with no buttons rely on this to move
				// on.
				player.setOnCompletionListener(this);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		turnOffMedia();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(activityCloseReceiver);
		if(player != null) {
			player.release();
		}
	}
	
	private void turnOffMedia() {
		if(player != null) {
			if(player.isPlaying()) {
				// Paused, not stopped, so the start in onStart plays it on when the screen returns.
				player.pause();
				audioManager.setSpeakerphoneOn(false);	
			}
		}
		// disable ends the thread's loop for good, and this class creates an AnimationManager only
		// in onCreate.
		if (animationManager!=null)
			animationManager.disable();
	}

	private void showPicture(int pictureId) {
		image.setImageResource(pictureId);
		//get the pictures height 
		int newHeight = getWindowManager().getDefaultDisplay().getHeight() / 2 ;
		//scale with aspect ratio
		int orgWidth = image.getDrawable().getIntrinsicWidth();
		int orgHeight = image.getDrawable().getIntrinsicHeight();
		// The division is integer math done before floor. For example, a 250x300 drawable on an
		// 800 px tall display gets height 400 and width 250*400/300 = 333.
		double newWidth = Math.floor(orgWidth * newHeight / orgHeight);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)newWidth, newHeight);
		params.setMargins(0, 10, 0, 0);
		image.setLayoutParams(params);
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	}

	private void showNextAnimationPicture() {
		showPicture(animationPictures[currentAnimationPicture]);
		
		currentAnimationPicture++;
		// Wraps to the first frame, so five frames show at indices 0, 1, 2, 3, 4, 0 and so on.
		if(currentAnimationPicture >= animationPictures.length){
			currentAnimationPicture = 0;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Consumes the back key, so the flow can only be left through the buttons.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Ticks every animationDelay ms until disable is called; the volatile flag makes the UI
	 * thread's write visible to this loop.
	 */
	private class AnimationManager extends Thread {
		
		private volatile boolean work = true;
		
		@Override
		public void run() {
			// A flag cleared during the sleep is only seen after the tick that follows, so one
			// more frame may still be shown.
			while (work) {
				try {
					sleep(animationDelay);
				} catch (InterruptedException e) {
					// An interrupt is only logged, and the loop keeps running while work is true.
					Log.e(TAG,"animation thread error:"+e.getMessage());
					}
				if(animationHandler != null)
					animationHandler.sendMessage(animationHandler.obtainMessage());
				}
			}
		
		public void disable() {
			this.work = false;
		}		
	}

	public void onCompletion(MediaPlayer mp) {
		incidentManager.showNextInRescueLoop(this);	
	}
}
