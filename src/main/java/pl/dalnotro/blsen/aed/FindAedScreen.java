/*
 * Lets the user pick a defibrillator by country, city and street from cascading spinners, or find
 * the nearest ones from the current location. Each adapter holds a prompt at index 0, so country
 * position p maps to countries[p-1], and city positions are shifted by two because index 1 is an
 * all-cities item; choosing a country or city refills the next spinner from DatabaseAed. The
 * search button passes the chosen texts to AedDetailsScreen, while the find-near button registers
 * this activity for location updates and the first fix opens AedMap with the nearest rows.
 * onDestroy closes the database helper and removes any remaining location listener.
 */
package pl.dalnotro.blsen.aed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import pl.dalnotro.blsen.R;

public class FindAedScreen extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        LocationListener {

    private Spinner countrySpinner;
    private Spinner citySpinner;
    private Spinner streetSpinner;
    private Button searchButton;
    private Button findNearButton;
    private Button backButton;
    private ArrayAdapter<CharSequence> adapterCountry;
    private ArrayAdapter<CharSequence> adapterCity;
    private ArrayAdapter<CharSequence> adapterStreet;
    private DatabaseAed aedDB;
    private String[] details;
    private AlertDialog infoDialog;
    /**
     * Country names in spinner order after the prompt; onItemSelected ignores country events while
     * this is null.
     */
    String[] countries = null;

    /**
     * Cities of the last chosen country, aligned with city spinner positions from 2 on; null until
     * a country is chosen, so earlier city selection events do nothing.
     */
    String[] cities = null;

    /**
     * Set when the find-near button is pressed and nulled once a fix is handled; non-null means a
     * listener may still be registered.
     */
    LocationManager locationManager;
    /**
     * Provider states read at the last click; they keep their earlier values if isProviderEnabled
     * throws.
     */
    boolean gps_enabled = false;
    boolean network_enabled = false;

    private static final String TAG = FindAedScreen.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_aed);

        findNearButton = (Button) findViewById(R.id.findaed_button_findnear);
        findNearButton.setOnClickListener(this);

        backButton = (Button) findViewById(R.id.findaedLayoutButtonBack);
        backButton.setOnClickListener(this);
        // Each of the two bottom buttons takes half the display width less 10 pixels.
        backButton.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2 - 10);

        searchButton = (Button) findViewById(R.id.findaedLayoutButtonSearch);
        searchButton.setOnClickListener(this);
        searchButton.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2 - 10);

        countrySpinner = (Spinner) findViewById(R.id.findaedLayoutSpinnerCountry);
        adapterCountry = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        adapterCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(adapterCountry);
        countrySpinner.setOnItemSelectedListener(this);

        citySpinner = (Spinner) findViewById(R.id.findaedLayoutSpinnerCity);
        adapterCity = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        adapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(adapterCity);
        citySpinner.setOnItemSelectedListener(this);

        streetSpinner = (Spinner) findViewById(R.id.findaedLayoutSpinnerStreet);
        adapterStreet = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        adapterStreet.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The street spinner gets no selection listener; its position is only read when searching.
        streetSpinner.setAdapter(adapterStreet);

        aedDB = new DatabaseAed(this);
        // Prompt items go in first so they sit at index 0 of each adapter, ahead of any data.
        adapterCountry.add(getString(R.string.findaed_spinner_list_country_choose));
        adapterStreet.add(getString(R.string.findaed_spinner_list_street_choose));
        adapterCity.add(getString(R.string.findaed_spinner_list_city_choose));

        countries = aedDB.getAllCountries();
        // City and street stay disabled until a country, then a city, is chosen.
        citySpinner.setEnabled(false);
        citySpinner.setSelection(0);
        streetSpinner.setEnabled(false);
        streetSpinner.setSelection(0);

        for (int i = 0; i < countries.length; i++)
            adapterCountry.add(countries[i]);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Dismisses the position dialog when the user comes back, for example from the location
        // settings opened by the find-near button.
        if (infoDialog != null)
            infoDialog.dismiss();

    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == searchButton) {// do aktywnosci pokazujacej szczegoly
            // aedow
            Log.d("INFO", "id = " + streetSpinner.getSelectedItemPosition());

            // Position 0 in any spinner is its prompt, so each check demands a real choice.
            // Choosing all cities puts the street spinner on its all item at position 1, so that
            // case passes the street check.
            if (countrySpinner.getSelectedItemPosition() == 0)
                Toast.makeText(this, R.string.findaed_select_country_error_text, Toast.LENGTH_SHORT)
                        .show();
            else if (citySpinner.getSelectedItemPosition() == 0)
                Toast.makeText(this, R.string.findaed_select_city_error_text, Toast.LENGTH_SHORT)
                        .show();
            else if (streetSpinner.getSelectedItemPosition() == 0)
                Toast.makeText(this, R.string.findaed_select_street_error_text,
                        Toast.LENGTH_SHORT).show();
            else {
                Intent intent = new Intent(this, AedDetailsScreen.class);
                // The displayed texts, not positions, are passed on, so all items arrive as their
                // label strings.
                intent.putExtra(AedDetailsScreen.KEY_CITY, adapterCity.getItem(citySpinner.getSelectedItemPosition()));
                intent.putExtra(AedDetailsScreen.KEY_STREET,
                        adapterStreet.getItem(streetSpinner.getSelectedItemPosition()));
                intent.putExtra(AedDetailsScreen.KEY_COUNTRY,
                        adapterCountry.getItem(countrySpinner.getSelectedItemPosition()));
                startActivity(intent);
            }
        } else if (v == findNearButton) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            try {
                gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
            }
            try {
                network_enabled = locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
            }

            // Opens the system location settings when either provider is off; this click still
            // goes on with the flags read above, which are not read again.
            if (!gps_enabled || !network_enabled) {
                Intent gpsOptionsIntent = new Intent(
                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(gpsOptionsIntent);

            }
            // Kept in infoDialog so onLocationChanged and onResume can dismiss it.
            makeInfoDialog();

            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }

            // Minimum time and distance of 0 ask for fixes without throttling; the first one
            // handled in onLocationChanged unregisters the listener.
            if (gps_enabled)
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            if (network_enabled)
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);

        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.i(TAG, "selected:");
        switch (parent.getId()) {
            case R.id.findaedLayoutSpinnerCountry:
                // Rebuilding the city list restores its two fixed items, prompt and all, ahead of
                // the cities.
                if (countries != null) {
                    adapterCity.clear();
                    adapterCity.add(getString(R.string.findaed_spinner_list_city_choose));
                    adapterCity.add(getString(R.string.findaed_spinner_list_city_all));
                    if (position == 0) {
                        citySpinner.setEnabled(false);
                        citySpinner.setSelection(0);
                        streetSpinner.setEnabled(false);
                        streetSpinner.setSelection(0);
                    }
                    // Example: with countries [A, B], position 2 selects B, which is countries[1].
                    if (position > 0) {
                        Log.i(TAG, "selected:" + countries[position - 1]);
                        cities = aedDB.getAllCities(countries[position - 1]);

                        for (int i = 0; i < cities.length; i++)
                            adapterCity.add(cities[i]);
                        citySpinner.setEnabled(true);
                    }
                    // The city spinner goes back to its prompt after every country change.
                    citySpinner.setSelection(0);
                }
                break;
            case R.id.findaedLayoutSpinnerCity:
                if (cities != null) {
                    Log.i(TAG, "selected:wybieramy");
                    adapterStreet.clear();
                    adapterStreet.add(getString(R.string.findaed_spinner_list_street_choose));
                    adapterStreet.add(getString(R.string.findaed_spinner_list_street_all));
                    if (position == 0) {
                        streetSpinner.setEnabled(false);
                        streetSpinner.setSelection(0);
                    }
                    // Position 1 is the all-cities item: the street spinner is locked on its own
                    // all item at position 1, so the search passes the all street label on.
                    if (position == 1) {
                        streetSpinner.setEnabled(false);
                        streetSpinner.setSelection(1);
                    }
                    // Example: position 3 selects cities[1], since the prompt and all items occupy
                    // positions 0 and 1.
                    if (position > 1) {
                        Log.i(TAG, "selected:" + cities[position - 2]);
                        String[] streets = aedDB.getAllStreets(cities[position - 2]);
                        for (int i = 0; i < streets.length; i++)
                            adapterStreet.add(streets[i]);
                        streetSpinner.setEnabled(true);
                        streetSpinner.setSelection(0);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (aedDB != null) {
            aedDB.close();
        }
        // Left before a usable fix arrived: nothing listens for one any more.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i("MyLoc", "latitude: " + String.valueOf(location.getLatitude()));
        Log.i("MyLoc", "longitude: " + String.valueOf(location.getLongitude()));
        // Fixes come only from the providers that were on at click time, so either one will do.
        if (gps_enabled || network_enabled) {
            // getAedNear takes longitude before latitude, hence this argument order.
            ArrayList<String[]> points_details = aedDB.getAedNear(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()));
            // The current position goes to the map as a two-element array, latitude first.
            String[] curr_pos = {String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude())};

            // locationManager also serves as a once-only guard: it is nulled below, so a further
            // fix delivered before removeUpdates takes effect opens no second map.
            if (locationManager != null) {
                locationManager.removeUpdates(this);
                // infoDialog is set here, since makeInfoDialog runs before updates are requested.
                infoDialog.dismiss();
                locationManager = null;
                Intent i_maps = new Intent(FindAedScreen.this, AedMap.class);
                i_maps.putExtra(AedMap.DETAILS, points_details);
                i_maps.putExtra(AedMap.CURRENT_POSITION, curr_pos);
                i_maps.putExtra(AedMap.SINGLE_ITEM, false);
                i_maps.putExtra(AedMap.SINGLE_ITEM_ID, 0);

                startActivity(i_maps);
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Builds and shows a fresh dialog on each call, replacing the reference held in infoDialog.
     */
    private void makeInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.aedmap_dialog_looking_for_position_text);
        infoDialog = builder.create();
        infoDialog.show();
    }
}
