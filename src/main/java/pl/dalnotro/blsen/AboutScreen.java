/*
 * Shows the about screen, where the back button closes it and each of three images opens a web
 * page in whatever app handles a VIEW intent. onCreate wires every clickable view to this
 * activity, and onClick tells them apart by comparing the clicked view with the stored references.
 */
package pl.dalnotro.blsen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Class for presenting appliaction and partners info listener implements OnClick
 */
public class AboutScreen extends Activity implements View.OnClickListener {

	private Button							backButton;
	private ImageView						prophoneIv;
	private ImageView						centrumIv;
	private ImageView						saveIv;

	@Override
	public void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );

		setContentView( R.layout.activity_about );

		saveIv = ( ImageView ) findViewById( R.id.saveIV );
		saveIv.setOnClickListener( this );
		prophoneIv = ( ImageView ) findViewById( R.id.prophoneIV );
		prophoneIv.setOnClickListener( this );
		centrumIv = ( ImageView ) findViewById( R.id.centrunIV );
		centrumIv.setOnClickListener( this );

		backButton = ( Button ) findViewById( R.id.aboutLayoutButtonBack );
		backButton.setOnClickListener( this );

	}

	@Override
	public void onClick( View v ) {
		// Views are matched by reference to the fields set in onCreate, so a view not stored there
		// falls through every branch and nothing happens.
		if ( v == backButton ) {
			finish();
		} else if ( v == saveIv ){
			// The scheme is added here, so the app_url_eng resource must hold only host and path;
			// a value that already starts with a scheme would end up with it twice.
			String url = "http://" + getResources().getString( R.string.app_url_eng );

			Intent save = new Intent( Intent.ACTION_VIEW );
			save.setData( Uri.parse( url ) );
			startActivity( save );
		} else if ( v == prophoneIv ){
			// These two links are fixed in code, unlike the first one, which comes from a string
			// resource.
			Intent prophone = new Intent( Intent.ACTION_VIEW, Uri.parse( "http://www.vendor.example" ) );
			startActivity( prophone );
		} else if ( v == centrumIv ){
			Intent centrum = new Intent( Intent.ACTION_VIEW, Uri.parse( "http://www.partner.example" ) );
			startActivity( centrum );
		}

	}

}
