/*
 * Shows AED rows on a map, either every row that has coordinates or one chosen row, together with
 * the device's own location. onCreate reads the rows and flags from the intent, shows a waiting
 * dialog and creates a Handler on the main thread. onStart launches AddressThread, which turns
 * fields 4 and 5 of each row into a GeoPoint, or null, in row order, and then messages the
 * Handler. addressSet then adds markers and zooms and centres the map on the bounding box of the
 * placed points. A receiver for CLOSE_MAP_SCREEN is registered in onCreate and unregistered in
 * onDestroy.
 */
package pl.dalnotro.blsen.aed;

import android.app.AlertDialog;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import pl.dalnotro.blsen.ActivityCloseReceiver;
import pl.dalnotro.blsen.R;

public class AedMap extends MapActivity {
	
	private static final String TAG = AedMap.class.getSimpleName();
	
	public static final String DETAILS = "details";
	public static final String SINGLE_ITEM = "single_item";
	public static final String SINGLE_ITEM_ID = "single_item_id";
	public static final String CURRENT_POSITION = "current_position";
	
	private AlertDialog infoDialog;
	
    private GeoPoint point;
	private MapView mapView;
	private List<Overlay> mapOverlays;
	private Drawable markerObject;
	private MapItemizedOverlay itemizedOverlayObjects;
	private MapController mapController;
	private MyLocationOverlay myLocOverlay;
	
	/**
	 * Holds one entry per row of points_details, in the same order, with null for rows lacking
	 * coordinates; filled by AddressThread and read by addressSet.
	 */
	private ArrayList<GeoPoint> points = null;
	private String[] details = null;
	private String[] current_position = null;
	
	/**
	 * Each row needs at least six fields: 0 to 3 for the marker text, and 4 and 5 for latitude and
	 * longitude in decimal degrees.
	 */
	ArrayList<String[]> points_details = null;
	
	private Handler mapHandler;
	
	/**
	 * Intent flags that choose between showing only row singleItemPos and showing every row.
	 */
	boolean showSingleItem = false;
	int singleItemPos = -1;
	
	private AddressThread addressThread;
	private ActivityCloseReceiver activityCloseReceiver;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aed_map);

        mapView = (MapView) findViewById(R.id.mapview); // extracting mapview
        
        mapView.setBuiltInZoomControls(true); // allow zooming
        mapController = mapView.getController();
        
        mapOverlays = mapView.getOverlays();
        markerObject = this.getResources().getDrawable(R.drawable.marker);
        
        itemizedOverlayObjects = new MapItemizedOverlay(markerObject, this);
        
        myLocOverlay = new MyLocationOverlay(this, mapView);
        // Location updates start here and are stopped in onDestroy.
        myLocOverlay.enableMyLocation();
        
        mapOverlays.add(myLocOverlay);
        points_details = (ArrayList<String[]>) getIntent().getSerializableExtra( DETAILS );
        current_position = (String[]) getIntent().getSerializableExtra (CURRENT_POSITION);
        
        // Both extras must be present, because casting and then unboxing a missing one throws.
        showSingleItem = (Boolean) getIntent().getSerializableExtra( SINGLE_ITEM );
        singleItemPos = (Integer) getIntent().getSerializableExtra( SINGLE_ITEM_ID );
        Log.d("bool", "Bool ID = "+singleItemPos+"  Val = "+showSingleItem);
    
        points = new ArrayList<GeoPoint>();
	
		// Without rows, no dialog, handler or address thread is set up, and the map shows only the
		// location overlay.
		if(points_details != null) {
	    	makeInfoDialog();
	    	// The handler is created on the main thread, so handleMessage and addressSet run there
	    	// and may touch the dialog and map views once the background thread finishes.
	    	mapHandler = new Handler() {
	    		@Override
	    		public void handleMessage(Message msg) {
	    			addressSet(showSingleItem,singleItemPos);
	    		}
	    	};
		}
		
		activityCloseReceiver = new ActivityCloseReceiver(this);
		// Registration here must stay paired with the unregisterReceiver call in onDestroy, which
		// throws for a receiver that was never registered.
		registerReceiver(activityCloseReceiver, new IntentFilter(ActivityCloseReceiver.CLOSE_MAP_SCREEN) );
    }

	@Override
	public void onStart() {
		super.onStart();
		
		// Started once, so a return to this screen adds no second set of markers.
		if(points_details != null && addressThread == null) {
			addressThread = new AddressThread(this);
			addressThread.start();
		}
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(activityCloseReceiver);
		myLocOverlay.disableMyLocation();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
    /**
     * The dialog stays up until addressSet dismisses it once the coordinates are ready.
     */
    private void makeInfoDialog() {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
    	builder.setMessage(R.string.aedmap_dialog_looking_for_position_text);
    	
    	infoDialog = builder.create();
    	infoDialog.show();
    }

    private void addressSet(boolean single, int pos) {
    	
    	// Dismissing comes first, so the dialog closes whether or not a point can be shown. In
    	// list mode the test passes when at least one entry is non-null; an empty list gives 0 < 0
    	// and shows the toast.
    	infoDialog.dismiss();
    	
    	// Goes on only when a row to show has coordinates; otherwise the error toast shows.
    	if(single ? points.get(pos) != null : Collections.frequency(points, null) < points.size()) {
        	
        	// map area boundaries
        	int south = Integer.MAX_VALUE;
        	// The bounds start inverted so that the first placed point sets all four.
        	int north = Integer.MIN_VALUE;
        	int east = Integer.MIN_VALUE;
        	int west = Integer.MAX_VALUE;
    		int lat, lon;
        	
    		// Rows and points share an index here, which works because AddressThread added exactly
    		// one entry per row, in order.
    		if(!single){
	        	for(int i = 0; i < points_details.size(); i++){
	        		
	        		point = points.get(i);
	               
	        		if(point != null) {
	        		
	        			details = points_details.get(i);
	        		
	        			OverlayItem overlayitem = new OverlayItem(point, this.getString(R.string.aedmap_details_dialog_title), details[0]+"\n"+details[1]+"\n"+details[2]+"\n"+details[3]);
	        			itemizedOverlayObjects.addOverlay(overlayitem);
	        
	        			mapOverlays.add(itemizedOverlayObjects);
	        		
	        			// Coordinates are in microdegrees, e.g. 52.2297 degrees is 52229700.
	        			lat = point.getLatitudeE6();
	        			lon = point.getLongitudeE6();
	        		
	        			north = Math.max(lat, north);
	        			south = Math.min(lat, south);
	        			east = Math.max(lon, east);
	        			west = Math.min(lon, west);
	        		}
	        	}
    		} else {
    			// pos must be a valid index into points.
    			point = points.get(pos);
    			
    			if(point != null) {
    				details = points_details.get(pos);
	        		
	        		OverlayItem overlayitem = new OverlayItem(point, this.getString(R.string.aedmap_details_dialog_title), details[0]+"\n"+details[1]+"\n"+details[2]+"\n"+details[3]);
	        		itemizedOverlayObjects.addOverlay(overlayitem);
	        
	        		mapOverlays.add(itemizedOverlayObjects);
	        		
	        		lat = point.getLatitudeE6();
	        		lon = point.getLongitudeE6();
	        		
	        		north = Math.max(lat, north);
	        		south = Math.min(lat, south);
	        		east = Math.max(lon, east);
	        		west = Math.min(lon, west);
	        		
	        		Log.d("LOCATION TAG", "lat= "+ lat +"    lon= "+lon);
    			}
        		
        	}
        	// Each span is the box size plus 1000 microdegrees (0.001 degree), so a single point
        	// gives 1000 by 1000 rather than zero. The centre is the box midpoint, e.g. latitudes
        	// 52229700 and 52231700 give 52230700.
        	mapController.zoomToSpan(Math.abs(north - south)+1000, Math.abs(east - west)+1000);
        	mapController.animateTo(new GeoPoint( (north + south)/2, (east + west)/2 ));
        	
        	mapView.invalidate();
        } else {
        	// Show error
        	Toast.makeText(this, R.string.aedmap_no_location_text, Toast.LENGTH_LONG).show();
        }
    }
	
	/**
	 * Parses coordinates off the main thread and sends mapHandler one message after every row has
	 * been handled.
	 */
	private class AddressThread extends Thread {
		private AedMap map;
		
		public AddressThread(AedMap map_){
			map = map_;
		}
		
		@Override
		public void run(){
			Log.i(TAG, "start looking for addresses");
		    
			Iterator<String[]> itr = points_details.iterator();
			while (itr.hasNext()) {
				details = itr.next();
				
				// Both coordinate fields must be non-empty; otherwise a null keeps the slot so
				// indexes still match rows. Example: "52.2297" times 1E6 is 52229700.0, and the
				// int cast truncates toward zero.
				if(details[4].length() > 0 && details[5].length() > 0) {
					points.add(new GeoPoint((int) (Double.parseDouble(details[4])*1E6), (int) (Double.parseDouble(details[5])*1E6)));
				} else {
					Log.d(TAG,"Address empty");
					points.add(null);
				}
			}
			
			// The message is sent only after the loop, so addressSet sees a complete points list.
			mapHandler.sendMessage(mapHandler.obtainMessage());
			
		}
	};
}
