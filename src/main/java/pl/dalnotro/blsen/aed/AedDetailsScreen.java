/*
 * Shows every AED row found for the city, street and country in the starting intent, as a vertical
 * list of clickable text boxes that open AedMap. onCreate queries DatabaseAed once and keeps the
 * rows in list_details. It builds one TextView per row, so the view at index i in textViewArray
 * matches row i. onClick passes the whole row list to the map, either as a list or with the index
 * of the tapped row. buildTextView turns the first four fields of a row into the text shown.
 */
package pl.dalnotro.blsen.aed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

import pl.dalnotro.blsen.R;

public class AedDetailsScreen extends Activity implements View.OnClickListener {
	
	private static final String TAG = AedDetailsScreen.class.getSimpleName();

	private DatabaseAed aedDB;
	private LinearLayout detailsLinearLayout;
	private TextView description;
	private Button backButton, mapButton;
	
	private String[] details;
	/**
	 * Stays null when city or street is missing, and is then passed to the map as null.
	 */
	private ArrayList<String[]> list_details = null;
	private ArrayList<TextView> textViewArray;
	
	public static final String KEY_COUNTRY = "country";
	public static final String KEY_CITY = "city";
	public static final String KEY_STREET = "street";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aed_details);
        
        // List with TextViews
        textViewArray = new ArrayList<TextView>();
        LinearLayout.LayoutParams tw_params;
        
        detailsLinearLayout = (LinearLayout) findViewById(R.id.aed_details_linearlayout);
         
        backButton = (Button)findViewById(R.id.aedDetailsLayoutButtonBack);
        backButton.setOnClickListener(this);
        // Each button gets half the display width less 10 pixels, e.g. 230 on a 480-pixel-wide
        // display, so the two fit side by side.
        backButton.setWidth(getWindowManager().getDefaultDisplay().getWidth()/2-10);
        
        mapButton = (Button)findViewById(R.id.aedDetailsLayoutButtonMap);
        mapButton.setOnClickListener(this);
        mapButton.setWidth(getWindowManager().getDefaultDisplay().getWidth()/2-10);
        
		description = (TextView) findViewById(R.id.aedDetailsLayoutText);
		description.setText("");
		
		String city = getIntent().getStringExtra( KEY_CITY );
        String street = getIntent().getStringExtra( KEY_STREET );
        String country = getIntent().getStringExtra( KEY_COUNTRY );
        
        Log.d("tag",city+" "+street+" "+country);
        
        // Only city and street are checked; country may be null and is passed to the query as it
        // is.
        if (city != null && street  != null) {
            aedDB = new DatabaseAed(this);
            
            // A city value starting with "--" selects 1 as the last argument instead of 0; the
            // localized all-streets label is passed in both cases.
            if (!city.startsWith("--")) {
            	list_details = aedDB.getRowAedDetails(country, city, street, this.getString(R.string.findaed_spinner_list_street_all), 0);
            } else {
            	list_details = aedDB.getRowAedDetails(country, city, street, this.getString(R.string.findaed_spinner_list_street_all), 1);
            }
            // The database is closed right after the single query, since the rows are already held
            // in list_details.
            aedDB.close();
            
            Iterator<String[]> itr = list_details.iterator();
            
            
            // The counter i advances with the iterator, so textViewArray index i and row i stay
            // aligned, which onClick relies on.
            for (int i = 0; itr.hasNext(); i++) { // loop aed list to create text views
            	details = itr.next();
				textViewArray.add(new TextView(this)); // create TextView
				
				tw_params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				tw_params.setMargins(0,0,0,10);
				textViewArray.get(i).setLayoutParams(tw_params);
				
				textViewArray.get(i).setBackgroundResource(R.drawable.text_background_aed_details);
				textViewArray.get(i).setGravity(Gravity.CENTER_VERTICAL);
				textViewArray.get(i).setPadding(10,10,10,10);
				textViewArray.get(i).setTextSize(18);
				textViewArray.get(i).setClickable(true);
				// Each text box sends its clicks to this activity's onClick, where it is told
				// apart from the buttons by reference.
				textViewArray.get(i).setOnClickListener(this);
				textViewArray.get(i).setText(buildTextView(details));
				
				detailsLinearLayout.addView(textViewArray.get(i));
			}
            Toast.makeText(this, this.getString(R.string.click_to_show_map) , Toast.LENGTH_LONG).show();
        } else {
            description.setText(R.string.empty);
        }
    }

	@Override
	public void onClick(View v) {

		// The tapped view is found by reference comparison, not by id.
		if(v==backButton){
			finish();

		} else if (v==mapButton) {
			Intent intent = new Intent(this, AedMap.class);
			intent.putExtra( AedMap.DETAILS, list_details);
			intent.putExtra( AedMap.SINGLE_ITEM, false);
			// AedMap unboxes SINGLE_ITEM and SINGLE_ITEM_ID, so both must be sent; the -1 is not
			// read when SINGLE_ITEM is false.
			intent.putExtra( AedMap.SINGLE_ITEM_ID, -1);
			
			startActivity(intent);
		} else {
			// The index of the matching text box is the row index AedMap uses to pick its single
			// point.
			for(int i = 0; i < textViewArray.size(); i++){
				if(v == textViewArray.get(i)){
					Intent intent = new Intent(this, AedMap.class);
					intent.putExtra( AedMap.DETAILS, list_details);
					intent.putExtra( AedMap.SINGLE_ITEM, true);
					intent.putExtra( AedMap.SINGLE_ITEM_ID, i);
		
					startActivity(intent);
				}
			}
			
		}
		
	}
	
	/**
	 * Joins the first four fields of a row and drops empty ones, putting a newline before each
	 * non-empty field after the first; each of the four must be non-null. Example: {"Warsaw", "",
	 * "Main 1", "2nd floor"} gives "Warsaw\nMain 1\n2nd floor". If field 0 is empty, the text
	 * starts with a newline.
	 */
	private String buildTextView(String[] data) {
		
		String[] build = {"","","",""};
		
		if(!data[0].equals("")) {
			build[0] = data[0];
		}
		if(!data[1].equals("")) {
			build[1] = "\n"+data[1];
		}
		if(!data[2].equals("")) {
			build[2] = "\n"+data[2];
		}
		if(!data[3].equals("")) {
			build[3] = "\n"+data[3];
		}
		
		return new StringBuilder(build[0]).append(build[1]).append(build[2]).append(build[3]).toString();
	}
}
