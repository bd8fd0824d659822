/*
 * Shows a farewell picture for three seconds and then closes itself. A background CloseTimer waits
 * and then posts to a Handler made on the main thread, so finish runs there. A CLOSE_ALL_SCREENS
 * broadcast closes the screen earlier through ActivityCloseReceiver.
 */
package pl.dalnotro.blsen;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ExitScreen extends Activity {

	private static final String	TAG					= ExitScreen.class.getSimpleName();

	private ImageView			image;

	/**
	 * This screen's own handler. CloseTimer reads it only after its sleep.
	 */
	private Handler				closeHandler;

	private CloseTimer			closeTimer;

	/**
	 * Display time in milliseconds that CloseTimer sleeps before asking the handler to finish the
	 * screen.
	 */
	private static final long	showTime			= 3000;

	private ActivityCloseReceiver	activityCloseReceiver;

	/**
	 * Reference to this activity for the anonymous Handler below, whose own this is the handler.
	 */
	final Activity				act					= this;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.exit_screen );

		image = ( ImageView ) findViewById( R.id.incidentLayoutImage );
		showPicture( R.drawable.thirteen );

		activityCloseReceiver = new ActivityCloseReceiver( this );
		registerReceiver( activityCloseReceiver, new IntentFilter( ActivityCloseReceiver.CLOSE_ALL_SCREENS ) );

		// The Handler is built during onCreate on the main thread, so its messages and the finish
		// call run on that thread. It exists before onStart starts the timer.
		closeHandler = new Handler() {
			@Override
			public void handleMessage( Message msg ) {
				act.finish();
			}
		};

	}

	@Override
	public void onStart() {
		super.onStart();

		// onStart runs again after every stop and restart, so the null check keeps a single timer
		// for the life of this instance.
		if ( closeTimer == null ) {
			closeTimer = new CloseTimer();
			closeTimer.start();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver( activityCloseReceiver );
		// A recreated screen starts its own timer; this one's closes nothing.
		if ( closeTimer != null ) {
			closeTimer.interrupt();
		}

	}

	/**
	 * Scales the picture to half the display height and keeps its aspect ratio, then leaves a
	 * 10-pixel top margin.
	 */
	private void showPicture( int id ) {
		image.setImageResource( id );
		int newHeight = this.getWindowManager().getDefaultDisplay().getHeight() / 2;
		int orgWidth = image.getDrawable().getIntrinsicWidth();
		int orgHeight = image.getDrawable().getIntrinsicHeight();
		// The product and division are int arithmetic, so the fraction is already dropped before
		// floor. Example: display height 800 gives newHeight 400, and a 300x600 drawable gives
		// 300*400/600 = 200.
		double newWidth = Math.floor( orgWidth * newHeight / orgHeight );
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( ( int ) newWidth, newHeight );
		params.setMargins( 0, 10, 0, 0 );
		image.setLayoutParams( params );
		image.setScaleType( ImageView.ScaleType.CENTER_INSIDE );

	}

	private class CloseTimer extends Thread {

		@Override
		public void run() {

			try {
				// Only onDestroy interrupts the wait, and then no close message is sent.
				Thread.sleep( showTime );

			} catch ( InterruptedException ex ) {
				Log.e( TAG, "close timer error:" + ex.getMessage() );
				return;
			}

			if ( closeHandler != null ) {
				closeHandler.sendMessage( closeHandler.obtainMessage() );
			}

		}
	}

}
