/*
 * Finishes one activity whenever a broadcast reaches it. Which broadcasts those are is set by the
 * IntentFilter the owning activity registers it with, using one of the action strings below.
 */
package pl.dalnotro.blsen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ActivityCloseReceiver extends BroadcastReceiver {

	private static final String	TAG					= ActivityCloseReceiver.class.getSimpleName();

	public static final String	CLOSE_ALL_SCREENS	= "CLOSE_ALL_SCREENS";

	public static final String	CLOSE_MAP_SCREEN	= "CLOSE_MAP_SCREEN";
	
	public static final String	CLOSE_AEDADD_SCREENS	= "CLOSE_AEDADD_SCREENS";
	
	public static final String	CLOSE_TRAININGPREMENU_SCREENS	= "CLOSE_TRAININGPREMENU_SCREENS";
	
	/**
	 * The activity passed in at construction; every broadcast received finishes this one activity.
	 */
	private Activity			act;

	public ActivityCloseReceiver( Activity act ) {
		this.act = act;
	}

	@Override
	public void onReceive( Context context, Intent intent ) {
		Log.i( TAG, "Closing activity" );
		act.finish();
	}

}
