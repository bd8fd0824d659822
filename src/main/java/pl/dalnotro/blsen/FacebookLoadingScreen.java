package pl.dalnotro.blsen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the Facebook page as soon as the screen is created. The profile link is used when the
 * Facebook app package is installed, and the web address otherwise.
 */
public class FacebookLoadingScreen extends Activity {

	Intent facebookPage;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.facebookloading );

		String id = "ExamplePage";
	    String profileid = "000000000000000";
        try {
            // getPackageInfo throws when the package is absent, and any exception from it or from
            // the start call leads to the web fallback.
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            facebookPage = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + profileid));
            startActivity(facebookPage);
        } catch (Exception e) {
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/" + id));
            startActivity(i);
        }
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
