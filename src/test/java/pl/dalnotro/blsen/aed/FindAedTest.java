/*
 * Covers the AED finder. FindAedScreen narrows the search with country, city and street spinners
 * or by the phone's position. AedDetailsScreen lists the matching AEDs as text blocks, AedMap
 * places the ones that have coordinates, and DatabaseAed answers the queries behind all of them.
 * The expected names, counts and coordinates are those of the database DatabaseAed reads. Location
 * and Wi-Fi are driven through Robolectric shadows, and the map's addressThread and marker overlay
 * are reached by reflection.
 */
package pl.dalnotro.blsen.aed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pl.dalnotro.blsen.AppTest;
import pl.dalnotro.blsen.R;

public class FindAedTest extends AppTest {

	/**
	 * Reads every adapter entry as text, the prompt entry at position 0 included.
	 */
	private static String[] items(Spinner spinner) {
		String[] items = new String[spinner.getAdapter().getCount()];
		for (int i = 0; i < items.length; i++)
			items[i] = spinner.getAdapter().getItem(i).toString();
		return items;
	}

	private static void choose(FindAedScreen screen, int spinner, int position) {
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		idle();
	}

	private String toastAfterSearch(FindAedScreen screen) {
		// Reset first, so that a toast left by an earlier step cannot answer for this search.
		ShadowToast.reset();
		click(screen, R.id.findaedLayoutButtonSearch);
		return ShadowToast.getTextOfLatestToast();
	}

	private AedDetailsScreen details(String country, String city, String street) {
		Intent intent = new Intent(app, AedDetailsScreen.class).putExtra(AedDetailsScreen.KEY_COUNTRY, country)
				.putExtra(AedDetailsScreen.KEY_CITY, city).putExtra(AedDetailsScreen.KEY_STREET, street);
		return Robolectric.buildActivity(AedDetailsScreen.class, intent).setup().get();
	}

	private static String[] blocks(AedDetailsScreen screen) {
		LinearLayout list = screen.findViewById(R.id.aed_details_linearlayout);
		String[] blocks = new String[list.getChildCount()];
		for (int i = 0; i < blocks.length; i++)
			blocks[i] = ((TextView) list.getChildAt(i)).getText().toString();
		return blocks;
	}

	private AedMap openMap(Intent intent) throws InterruptedException {
		AedMap map = Robolectric.buildActivity(AedMap.class, intent).setup().get();
		((Thread) ReflectionHelpers.getField(map, "addressThread")).join(5000);
		idle();
		return map;
	}

	@Test
	public void byPlaceListsCountriesCitiesAndStreetsAndSearches() {
		FindAedScreen screen = Robolectric.setupActivity(FindAedScreen.class);
		Spinner cities = screen.findViewById(R.id.findaedLayoutSpinnerCity);
		Spinner streets = screen.findViewById(R.id.findaedLayoutSpinnerStreet);
		// Each spinner starts with a prompt entry at position 0, and a search with only the prompt
		// chosen shows an error toast for that level.
		assertArrayEquals(new String[] {"Choose a country", "Poland", "United Kingdom"},
				items(screen.findViewById(R.id.findaedLayoutSpinnerCountry)));
		assertEquals(app.getString(R.string.findaed_select_country_error_text), toastAfterSearch(screen));

		choose(screen, R.id.findaedLayoutSpinnerCountry, 2);
		// Position 1 of the city list is the all-cities entry, and the cities follow it; position
		// 3 is Manchester.
		assertArrayEquals(new String[] {"Choose a city", "-- All cities --", "London", "Manchester"}, items(cities));
		assertEquals(app.getString(R.string.findaed_select_city_error_text), toastAfterSearch(screen));

		choose(screen, R.id.findaedLayoutSpinnerCity, 3);
		assertArrayEquals(new String[] {"Choose a street", "All streets", "Deansgate 120", "Piccadilly 1"}, items(streets));
		// With a single city chosen, the street spinner is enabled.
		assertTrue(streets.isEnabled());
		assertEquals(app.getString(R.string.findaed_select_street_error_text), toastAfterSearch(screen));

		choose(screen, R.id.findaedLayoutSpinnerStreet, 3);
		click(screen, R.id.findaedLayoutButtonSearch);
		Intent search = nextStarted();
		assertEquals(AedDetailsScreen.class.getName(), search.getComponent().getClassName());
		assertEquals("United Kingdom", search.getStringExtra("country"));
		assertEquals("Manchester", search.getStringExtra("city"));
		assertEquals("Piccadilly 1", search.getStringExtra("street"));

		// Choosing all cities disables the street spinner and sets it to All streets, so the
		// search goes ahead with no street choice.
		choose(screen, R.id.findaedLayoutSpinnerCity, 1);
		assertFalse(streets.isEnabled());
		assertEquals("All streets", streets.getSelectedItem());
		click(screen, R.id.findaedLayoutButtonSearch);
		assertEquals("-- All cities --", nextStarted().getStringExtra("city"));
	}

	@Test
	public void detailsListTheMatchingAeds() {
		AedDetailsScreen one = details("Poland", "Warsaw", "Nowy Swiat 15");
		// Each AED becomes one block whose lines are the city, the street and the description.
		assertArrayEquals(new String[] {"Warsaw\nNowy Swiat 15\nBookshop"}, blocks(one));
		assertEquals(app.getString(R.string.click_to_show_map), ShadowToast.getTextOfLatestToast());
		// All streets of Warsaw give four blocks; all cities of Poland give seven, with the Gdansk
		// AED last.
		assertEquals(4, blocks(details("Poland", "Warsaw", "All streets")).length);
		String[] country = blocks(details("Poland", "-- All cities --", "All streets"));
		assertEquals(7, country.length);
		assertEquals("Gdansk\nDluga 46\nTown hall", country[6]);
		click(one, R.id.aedDetailsLayoutButtonBack);
		assertTrue(one.isFinishing());
	}

	@Test
	public void mapShowsTheAedsWithCoordinatesAndTheirDetails() throws Exception {
		AedDetailsScreen list = details("Poland", "-- All cities --", "All streets");
		LinearLayout blocks = list.findViewById(R.id.aed_details_linearlayout);
		// Child 4 is the Krakow pharmacy; clicking it opens a single-item map that carries this
		// index.
		blocks.getChildAt(4).performClick();
		Intent single = nextStarted();
		assertTrue(single.getBooleanExtra(AedMap.SINGLE_ITEM, false));
		assertEquals(4, single.getIntExtra(AedMap.SINGLE_ITEM_ID, -1));
		click(list, R.id.aedDetailsLayoutButtonMap);
		Intent all = nextStarted();
		assertFalse(all.getBooleanExtra(AedMap.SINGLE_ITEM, true));

		AedMap map = openMap(single);
		MapItemizedOverlay markers = ReflectionHelpers.getField(map, "itemizedOverlayObjects");
		assertEquals(1, markers.size());
		// The snippet of the single marker adds the location line to the block text.
		assertEquals("Krakow\nFlorianska 3\nPharmacy\nBehind the counter", markers.getItem(0).getSnippet());

		map = openMap(all);
		markers = ReflectionHelpers.getField(map, "itemizedOverlayObjects");
		// Six of the seven Polish AEDs get a marker; the Gdansk one has an empty latitude, as the
		// database test shows, so it gets none.
		assertEquals(6, markers.size());
		MapView view = map.findViewById(R.id.mapview);
		assertTrue(view.getOverlays().contains(markers));
		MapController controller = view.getController();
		// The span covers the latitudes of the markers: 52233900 - 50062900 = 2171000
		// microdegrees, plus a margin of 1000, which gives 2172000.
		assertEquals(52233900 - 50062900 + 1000, (int) ReflectionHelpers.getField(controller, "latitudeSpanE6"));
		GeoPoint center = ReflectionHelpers.getField(controller, "center");
		// The centre is the midpoint of the outer markers: latitude (52233900 + 50062900) / 2 =
		// 51148400, longitude (21021800 + 19930200) / 2 = 20476000.
		assertEquals((52233900 + 50062900) / 2, center.getLatitudeE6());
		assertEquals((21021800 + 19930200) / 2, center.getLongitudeE6());

		// Tapping marker 1 shows an AED dialog for the Warsaw bookshop; its message ends with a
		// newline.
		markers.onTap(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("AED", shadowOf(dialog).getTitle());
		assertEquals("Warsaw\nNowy Swiat 15\nBookshop\n", shadowOf(dialog).getMessage());

		// Child 6 is the Gdansk AED, which has no coordinates: its map gets no markers and shows
		// the no-location toast.
		blocks.getChildAt(6).performClick();
		map = openMap(nextStarted());
		assertEquals(0, ((MapItemizedOverlay) ReflectionHelpers.getField(map, "itemizedOverlayObjects")).size());
		assertEquals(app.getString(R.string.aedmap_no_location_text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nearestOpensTheMapWithTheFiveClosestAeds() {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With GPS off, the nearest search opens the location settings, and it still takes a fix
		// from the network provider that is on.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		FindAedScreen screen = Robolectric.setupActivity(FindAedScreen.class);
		click(screen, R.id.findaed_button_findnear);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
		// The one provider that is on finds the position.
		Location there = new Location(LocationManager.NETWORK_PROVIDER);
		there.setLatitude(53.479);
		there.setLongitude(-2.248);
		shadowOf(locations).simulateLocation(there);
		idle();
		assertEquals(AedMap.class.getName(), nextStarted().getComponent().getClassName());

		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		screen = Robolectric.setupActivity(FindAedScreen.class);
		click(screen, R.id.findaed_button_findnear);
		assertNull(nextStarted());
		assertTrue(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(52.2297);
		here.setLongitude(21.0122);
		shadowOf(locations).simulateLocation(here);
		idle();

		Intent map = nextStarted();
		assertEquals(AedMap.class.getName(), map.getComponent().getClassName());
		// DETAILS holds rows shaped like DatabaseAed rows, with the street at index 1; the cast is
		// unchecked.
		ArrayList<String[]> nearest = (ArrayList<String[]>) map.getSerializableExtra(AedMap.DETAILS);
		// The five AEDs sent for the Warsaw fix, in the order the screen sends them; the Krakow
		// pharmacy comes fifth.
		String[] expected = {"Marszalkowska 104", "Nowy Swiat 15", "Grojecka 22", "Pulawska 39", "Florianska 3"};
		assertEquals(5, nearest.size());
		for (int i = 0; i < 5; i++)
			assertEquals(expected[i], nearest.get(i)[1]);
		// The position is passed as two strings, latitude first and then longitude.
		assertArrayEquals(new String[] {"52.2297", "21.0122"}, map.getStringArrayExtra(AedMap.CURRENT_POSITION));

		// A second fix on the same screen opens no second map.
		shadowOf(locations).simulateLocation(here);
		idle();
		assertNull(nextStarted());

		// Left before a fix: nothing listens for one any more.
		ActivityController<FindAedScreen> left = Robolectric.buildActivity(FindAedScreen.class).setup();
		click(left.get(), R.id.findaed_button_findnear);
		left.pause().stop().destroy();
		// After the destroy, no GPS request is left in place.
		assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
	}

	@Test
	public void databaseAnswersTheFindersQueries() {
		DatabaseAed db = new DatabaseAed(app);
		// Countries, cities and streets come back in the database's order, not sorted
		// alphabetically.
		assertArrayEquals(new String[] {"Poland", "United Kingdom"}, db.getAllCountries());
		assertArrayEquals(new String[] {"Warsaw", "Krakow", "Gdansk"}, db.getAllCities("Poland"));
		assertArrayEquals(new String[] {"Marszalkowska 104", "Nowy Swiat 15", "Pulawska 39", "Grojecka 22"}, db.getAllStreets("Warsaw"));
		// A detail row holds the city, street, description, location, latitude, longitude and
		// country.
		String[] pharmacy = {"Krakow", "Florianska 3", "Pharmacy", "Behind the counter", "50.0629", "19.9395", "Poland"};
		assertArrayEquals(pharmacy, db.getAedDetails("Poland", "Krakow", "Florianska 3"));
		assertArrayEquals(pharmacy, db.getRowAedDetails("Poland", "Krakow", "Florianska 3", "All streets", 0).get(0));
		// All streets of Krakow give two rows; all cities of the United Kingdom give five.
		assertEquals(2, db.getRowAedDetails("Poland", "Krakow", "All streets", "All streets", 0).size());
		assertEquals(5, db.getRowAedDetails("United Kingdom", "-- All cities --", "All streets", "All streets", 1).size());
		// The Gdansk row has an empty latitude, which is why it gets no marker on the map.
		assertEquals("", db.getRowAedDetails("Poland", "Gdansk", "All streets", "All streets", 0).get(0)[4]);
		// getAedNear takes the longitude first and then the latitude, as strings; this is the
		// Manchester fix, and the two Manchester AEDs come first.
		ArrayList<String[]> near = db.getAedNear("-2.248", "53.479");
		assertEquals("Deansgate 120", near.get(0)[1]);
		assertEquals("Piccadilly 1", near.get(1)[1]);
		assertEquals("United Kingdom", near.get(0)[6]);
		db.close();
	}
}
