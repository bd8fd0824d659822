/*
 * Drives the step-by-step emergency walkthrough as a single shared instance holding the current
 * step. Each button handler asks the current IncidentItem for the next one, stores it, starts a
 * fresh IncidentScreen and finishes the calling activity; getCurrentIncidentItem exposes the step.
 * When an ExitIncident becomes current, a timer thread waits ten seconds and then, through a
 * Handler, broadcasts CLOSE_ALL_SCREENS so every registered ActivityCloseReceiver finishes its
 * activity.
 */
package pl.dalnotro.blsen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import pl.dalnotro.blsen.aed.FindAedScreen;
import pl.dalnotro.blsen.incidents.AedIncident;
import pl.dalnotro.blsen.incidents.CheckBreathIncident;
import pl.dalnotro.blsen.incidents.CprPreparationIncident;
import pl.dalnotro.blsen.incidents.ExitIncident;
import pl.dalnotro.blsen.incidents.IncidentItem;
import pl.dalnotro.blsen.incidents.IncidentScreen;
import pl.dalnotro.blsen.incidents.PressIncident;
import pl.dalnotro.blsen.incidents.RescueBreathIncident;
import pl.dalnotro.blsen.incidents.SafetyLevelIncident;
import pl.dalnotro.blsen.incidents.StartRescueIncident;

public class IncidentManager {

	private static final String		TAG						= IncidentManager.class.getSimpleName();

	private static IncidentManager	instance				= null;

	/**
	 * Static and set only by the first getInstance call; contexts passed later are ignored.
	 */
	private static Context			ctx;

	private IncidentItem			currentItem				= null;

	/**
	 * False until the first pass from a press step to a breath step; later loop steps are built
	 * with true.
	 */
	public static boolean			rescueLoopSecond		= false;

	private CloseTimer				closeTimer;

	private static Handler			closeHandler;

	public boolean					cprPrepared			= false;

	/**
	 * Milliseconds CloseTimer waits after an ExitIncident is reached before broadcasting the
	 * close.
	 */
	private long					exitDelay				= 10000;

	private IncidentManager( Context appContext_ ) {

		ctx = appContext_;

		rescueLoopSecond = false;

	}

	public static IncidentManager getInstance( Context appContext_ ) {
		// There is no locking, so this lazy creation assumes callers share one thread.
		if ( instance == null ) {
			instance = new IncidentManager( appContext_ );
		}

		return instance;
	}

	public IncidentItem getCurrentIncidentItem() {
		return currentItem;
	}

	/**
	 * Start for launching first IncidentScreen and reseting Items
	 */
	public void start() {

		// Every start resets the walkthrough to the first step, whatever step was current before.
		currentItem = new SafetyLevelIncident();

		AudioManager aManager = ( AudioManager ) ctx.getSystemService( Context.AUDIO_SERVICE );

		aManager.setSpeakerphoneOn( true );

		int vol = aManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );

		// The compound assignment casts back to int and truncates, so a maximum of 15 becomes 13.
		vol *= 0.9;

		aManager.setStreamVolume( AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE );

		Intent intent = new Intent( ctx, IncidentScreen.class );
		ctx.startActivity( intent );

		rescueLoopSecond = false;

	}

	/**
	 * Perfoms a action after clicking left button depending on
	 * type currentItem
	 * 
	 * @param currentScreen
	 *            current Activity
	 */
	public void leftButtonClicked( Activity currentScreen ) {

		// The class must match exactly, so a subclass of AedIncident takes the else branch. This
		// step's left button leaves the walkthrough for the AED finder and keeps currentItem
		// unchanged.
		if ( currentItem.getClass() == AedIncident.class ) {
			Intent intent = new Intent( ctx, FindAedScreen.class );
			ctx.startActivity( intent );
			currentScreen.finish();
		} else {
			IncidentItem nextItem = currentItem.getLeftButtonAction();

			// A null next step keeps the current screen open and currentItem unchanged.
			if ( nextItem != null ) {

				currentItem = nextItem;
				Intent intent = new Intent( ctx, IncidentScreen.class );
				ctx.startActivity( intent );
				currentScreen.finish();

			}
		}

		checkIfExit();

	}

	/**
	 * Perfoms a action after clicking right button depending on
	 * type currentItem
	 * 
	 * @param currentScreen
	 *            current Activity
	 */
	public void rightButtonClicked( Activity currentScreen ) {

		IncidentItem nextItem = currentItem.getRightButtonAction();

		if ( nextItem != null ) {

			currentItem = nextItem;
			Intent intent = new Intent( ctx, IncidentScreen.class );
			ctx.startActivity( intent );
			currentScreen.finish();

		}

		checkIfExit();
	}

	/**
	 * Perfoms a next images in Rescue Loop
	 * 
	 * @param currentScreen
	 *            current Activity
	 */
	public void showNextInRescueLoop( Activity currentScreen ) {

		// Only four step types advance here, and any other current step leaves the screen as it
		// is. Example: Press to RescueBreath(false), which sets the flag, then Press(true), then
		// RescueBreath(true).
		boolean startScreen = false;

		if ( currentItem.getClass() == PressIncident.class ) {

			startScreen = true;

			currentItem = new RescueBreathIncident( rescueLoopSecond );
			// Set after building the breath step, so the first breath step gets false and every
			// later one gets true.
			rescueLoopSecond = true;

		} else if ( currentItem.getClass() == RescueBreathIncident.class ) {

			startScreen = true;
			currentItem = new PressIncident( rescueLoopSecond );

		} else if ( currentItem.getClass() == StartRescueIncident.class ) {
			startScreen = true;
			currentItem = new CheckBreathIncident();
		} else if ( currentItem.getClass() == CprPreparationIncident.class ) {
			startScreen = true;
			currentItem = new PressIncident();
		}

		if ( startScreen ) {
			Intent intent = new Intent( ctx, IncidentScreen.class );
			ctx.startActivity( intent );
			currentScreen.finish();
		}
	}

	private void exitApplication() {
		ctx.sendBroadcast( new Intent( ActivityCloseReceiver.CLOSE_ALL_SCREENS ) );
	}

	private void checkIfExit() {
		if ( currentItem.getClass() == ExitIncident.class ) {

			// The Handler binds to the looper of the calling thread, so the broadcast is sent from
			// there. Each arrival at ExitIncident replaces this static handler and starts another
			// timer.
			closeHandler = new Handler() {
				@Override
				public void handleMessage( Message msg ) {
					exitApplication();
				}
			};
			
			closeTimer = new CloseTimer();
			closeTimer.start();

		}
	}

	private class CloseTimer extends Thread {

		@Override
		public void run() {

			try {
				// An interrupt only logs and falls through, so the broadcast is still sent, only
				// sooner.
				Thread.sleep( exitDelay );

			} catch ( InterruptedException ex ) {
				Log.e( TAG, "close timer error:" + ex.getMessage() );
			}

			if ( closeHandler != null ) {
				closeHandler.sendMessage( closeHandler.obtainMessage() );
			}

		}
	}
}
