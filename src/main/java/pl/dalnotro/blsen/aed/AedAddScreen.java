/*
 * Collects an AED's country, city, street, building number and optional location. On Next it
 * checks that the three text fields are non-empty and that a country past the first list entry is
 * chosen. Invalid input shows an alert; valid input is joined into a five-line message and passed
 * to AedAddAfterScreen at its choice step. This form stays open beneath, so Back from the next
 * step returns here with the entries kept. It also registers for the CLOSE_AEDADD_SCREENS
 * broadcast, which the greetings step sends.
 */
package pl.dalnotro.blsen.aed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import pl.dalnotro.blsen.ActivityCloseReceiver;
import pl.dalnotro.blsen.R;

public class AedAddScreen extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private Button backButton;
	private Button nextButton;
	private EditText cityField;
	private EditText streetField;
	private EditText numberField;
	private EditText locationField;
	private Spinner countrySpinner;
	private ArrayAdapter<CharSequence> adapterCountry;

	private ActivityCloseReceiver activityCloseReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.aed_add_form);
	    
	    backButton = (Button) findViewById(R.id.aedaddLayoutButtonBack);
	    backButton.setOnClickListener(this);
	    // Each button gets half the display width minus 10 pixels.
	    backButton.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2 - 10);
	    
	    nextButton = (Button) findViewById(R.id.aedaddLayoutButtonNext);
	    nextButton.setOnClickListener(this);
	    nextButton.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2 - 10);
	    
	    cityField = (EditText) findViewById(R.id.aedaddFormCity);
	    streetField = (EditText) findViewById(R.id.aedaddFormStreet);
	    numberField = (EditText) findViewById(R.id.aedaddFormNumber);
	    locationField = (EditText) findViewById(R.id.aedaddFormLocation);
	    
	    countrySpinner = (Spinner) findViewById(R.id.aedaddSpinner);
	    // Countries come from an array resource; the check on Next treats position 0 as no choice.
	    adapterCountry = ArrayAdapter.createFromResource(this, R.array.countries_list_eng, android.R.layout.simple_spinner_item);
	    adapterCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    countrySpinner.setAdapter(adapterCountry);
	    // Both listener methods are empty; the selection is read directly when Next is pressed.
	    countrySpinner.setOnItemSelectedListener(AedAddScreen.this);
	    
	    activityCloseReceiver = new ActivityCloseReceiver(this);
	    registerReceiver(activityCloseReceiver, new IntentFilter(ActivityCloseReceiver.CLOSE_AEDADD_SCREENS));
	}
	
	@Override
	public void onClick(View v) {
		if(v == backButton) {
			finish();
		}
		else
			if(v == nextButton) {
				// Only an exactly empty string fails this check, so a field holding just spaces
				// passes.
				if(cityField.getText().toString().equals("") || streetField.getText().toString().equals("") ||
				   numberField.getText().toString().equals("") || countrySpinner.getSelectedItemPosition() == 0) {
					showErrorMessage();
				}
				else {
					Intent addAedIntent = new Intent(this, AedAddAfterScreen.class);
					// Starts the next screen at its choice step, skipping the info step.
					addAedIntent.putExtra(AedAddAfterScreen.MODE, AedAddAfterScreen.MODE_BUTTONS);
					addAedIntent.putExtra(AedAddAfterScreen.MESSAGE_TO_SEND, generateAedMessage());
					startActivity(addAedIntent);
				}
			}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(activityCloseReceiver);		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	private void showErrorMessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
			.setMessage(R.string.aedadd_no_required_field_error_text)
			.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
			});
		
		AlertDialog alert = builder.create();
		
		alert.setTitle(R.string.aedadd_no_required_field_error_title);
		alert.setIcon(R.drawable.icon);
		
		alert.show();
	}
	
	private String generateAedMessage() {
		// Always gives five newline-separated lines with the location last, even when it is empty,
		// so an empty location leaves the text ending in a newline; sendNetMessage depends on this
		// order and skips the country line.
		return countrySpinner.getSelectedItem().toString() + "\n" +
			   cityField.getText().toString() + "\n" +
			   streetField.getText().toString() + "\n" +
			   numberField.getText().toString() + "\n" +
			   locationField.getText().toString();
	}
	
}
