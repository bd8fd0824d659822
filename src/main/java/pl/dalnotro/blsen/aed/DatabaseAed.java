/*
 * Keeps a local SQLite table of defibrillator locations, filled from a bundled XML resource, and
 * answers the lookups the AED screens make. The table is built lazily: the first
 * getReadableDatabase call runs onCreate, a raised DATABASE_VERSION runs onUpgrade, and both end
 * in init, which inserts one row per item element. Each query method runs a raw query with bound
 * arguments, walks the cursor into string arrays, logs and swallows errors, and closes the cursor
 * in finally. Rows come back as strings in column order city, street, place, details, latitude,
 * longitude, country.
 */
package pl.dalnotro.blsen.aed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.dalnotro.blsen.R;

public class DatabaseAed extends SQLiteOpenHelper {

    /**
     * Held only so init can open the raw XML resource; init runs later, from onCreate or
     * onUpgrade, not from the constructor.
     */
    private Context ctx;

    public DatabaseAed(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
    }

    private static final String TAG = DatabaseAed.class.getSimpleName();

    private static final String DATABASE_NAME = "aeddb";
    /**
     * Raising this number makes the next open call onUpgrade, which drops the table and reloads
     * all rows from the XML resource.
     */
    private static final int DATABASE_VERSION = 15;
    private static final String AED_TABLE_NAME = "aed";
    /**
     * The id column is left out of every insert, so SQLite assigns it; readers therefore start at
     * column index 1 for city.
     */
    private static final String AED_TABLE_CREATE =
            "CREATE TABLE " + AED_TABLE_NAME + " (id INTEGER PRIMARY KEY, " +
                    "city varchar(64), street varchar(64), place varchar(64), details varchar(64), " +
                    "latitude real, longitude real, country varchar(64));";

    private static final String AED_TABLE_DROP =
            "DROP TABLE " + AED_TABLE_NAME;

    public static final String AED_ALL_COUNTRIES_QUERY =
            "select distinct country from aed";
    public static final String AED_ALL_CITIES_QUERY =
            "select distinct city from aed where country = ?";
    /**
     * Matches on city alone and is not distinct, so a street with several devices appears once per
     * row.
     */
    public static final String AED_ALL_STREETS_QUERY =
            "select street from aed where city = ?";

    public static final String AED_GET_DETAILS =
            "select * from aed where country = ? and city = ? and street = ?";

    /**
     * Ranks rows by a weighted squared difference, latitude offsets times 11.12 and longitude
     * offsets times 7.62, and keeps the first five. For example an offset of 0.1 in latitude
     * scores 0.1112 while 0.1 in longitude scores 0.0762, so the second row sorts first. Bind
     * arguments go latitude, latitude, longitude, longitude.
     */
    public static final String AED_GET_NEAR =
            "select * from aed order by ((latitude-?)*(latitude-?)*11.12 + (longitude-?)*(longitude-?)*7.62) limit 5;";

    public static final String AED_GET_BY_CITY_AND_COUNTRY =
            "select * from aed where city = ? and country = ?";

    public static final String AED_GET_BY_COUNTRY =
            "select * from aed where country = ?";

    private static final String AED_ADD_NEW =
            "insert into aed(city, street, place, details,latitude,longitude, country) values(?,?,?,?,?,?,?);";

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "creating AED database");
        db.execSQL(AED_TABLE_CREATE);
        init(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades discard all stored rows and reload them from the resource instead of migrating;
        // the DROP has no IF EXISTS, so it relies on the table already existing.
        db.execSQL(AED_TABLE_DROP);
        db.execSQL(AED_TABLE_CREATE);
        init(db);
    }

    /**
     * Returns each distinct country once, in the order SQLite yields. The array is sized from
     * getCount before the walk, so if a read throws midway the remaining slots stay null; an empty
     * table gives an empty array.
     */
    public String[] getAllCountries() {
        String[] result;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor pointer = db.rawQuery(AED_ALL_COUNTRIES_QUERY, null);
        result = new String[pointer.getCount()];

        try {
            boolean next = pointer.moveToFirst();
            int i = 0;
            while (next) {
                String name = pointer.getString(0);
                result[i] = name;
                Log.d(TAG, "" + name);
                next = pointer.moveToNext();
                i++;
            }
        } catch (Exception e) {
            Log.e(TAG, "onCreate error:" + e.getMessage());
        } finally {
            if (pointer != null && !pointer.isClosed()) {
                pointer.deactivate();
                pointer.close();
                Log.i(TAG, "Cursor is free");
            }
        }

        return result;

    }

    /**
     * Same walk as getAllCountries, limited to the distinct cities of the given country; a country
     * with no rows gives an empty array.
     */
    public String[] getAllCities(String country) {
        String[] result;
        SQLiteDatabase db = this.getReadableDatabase();
        String[] query = new String[]{country};
        Cursor pointer = db.rawQuery(AED_ALL_CITIES_QUERY, query);
        result = new String[pointer.getCount()];

        try {
            boolean next = pointer.moveToFirst();
            int i = 0;
            while (next) {
                String name = pointer.getString(0);
                Log.d(TAG, "" + result[i]);
                result[i] = name;
                next = pointer.moveToNext();
                i++;
            }
        } catch (Exception e) {
            Log.e(TAG, "onCreate error:" + e.getMessage());
        } finally {
            if (pointer != null && !pointer.isClosed()) {
                pointer.deactivate();
                pointer.close();
                Log.i(TAG, "Cursor is free");
            }
        }

        return result;
    }

    /**
     * Same walk again, over every row whose city matches.
     */
    public String[] getAllStreets(String city) {
        String[] result;
        SQLiteDatabase db = this.getReadableDatabase();
        String[] query = new String[]{city};
        Cursor pointer = db.rawQuery(AED_ALL_STREETS_QUERY, query);
        result = new String[pointer.getCount()];

        try {
            boolean next = pointer.moveToFirst();
            int i = 0;
            while (next) {
                String name = pointer.getString(0);
                result[i] = name;
                Log.d(TAG, "" + result[i]);
                next = pointer.moveToNext();
                i++;
            }
        } catch (Exception e) {
            Log.e(TAG, "onCreate error:" + e.getMessage());
        } finally {
            if (pointer != null && !pointer.isClosed()) {
                pointer.deactivate();
                pointer.close();
                Log.i(TAG, "Cursor is free");
            }
        }

        return result;

    }

    /**
     * Returns the first matching row as seven strings, city through country; when nothing matches,
     * the array is still returned with all seven entries null. Matches after the first are
     * ignored.
     */
    public String[] getAedDetails(String country, String city, String street) {
        String[] result = new String[7];
        SQLiteDatabase db = this.getReadableDatabase();
        String[] query = new String[]{country, city, street};
        Cursor pointer = db.rawQuery(AED_GET_DETAILS, query);
        try {
            boolean next = pointer.moveToFirst();
            if (next) {
                result[0] = pointer.getString(1);
                result[1] = pointer.getString(2);
                result[2] = pointer.getString(3);
                result[3] = pointer.getString(4);
                result[4] = pointer.getString(5);
                result[5] = pointer.getString(6);
                result[6] = pointer.getString(7);
            }
        } catch (Exception e) {
            Log.e(TAG, "onCreate error:" + e.getMessage());
        } finally {
            if (pointer != null && !pointer.isClosed()) {
                pointer.deactivate();
                pointer.close();
                Log.i(TAG, "Cursor is free");
            }
        }
        return result;
    }

    /**
     * Returns one array per device. When street differs from the ALL_ITEMS marker it delegates to
     * getAedDetails, giving one seven-element array. Otherwise searchType 0 lists every row of the
     * city within that country and any other value every row of the country; those arrays have six
     * elements, city through longitude, without country. street must not be null, since equals is
     * called on it.
     */
    public ArrayList<String[]> getRowAedDetails(String country, String city, String street, String ALL_ITEMS, int searchType) {
        ArrayList<String[]> aed_list = new ArrayList<String[]>();

        if (!street.equals(ALL_ITEMS)) {//Searching for one aed
            aed_list.add(getAedDetails(country, city, street));

        } else {//Searching for all aed
            String cursorQuery;
            String[] query = null;
            String[] query2 = null;

            if (searchType == 0) {//All aed in single city
                // City then country matches the placeholder order of AED_GET_BY_CITY_AND_COUNTRY.
                query2 = new String[]{city, country};
                cursorQuery = AED_GET_BY_CITY_AND_COUNTRY;
            } else {//All aed in single country
                query = new String[]{country};
                cursorQuery = AED_GET_BY_COUNTRY;

            }

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor pointer;

            // Picks whichever argument array the branch above filled; the other one stays null.
            if (searchType == 0)
                pointer = db.rawQuery(cursorQuery, query2);
            else
                pointer = db.rawQuery(cursorQuery, query);
            try {
                boolean next = pointer.moveToFirst();

                while (next) {
                    String[] result = new String[]{pointer.getString(1), pointer.getString(2), pointer.getString(3), pointer.getString(4), pointer.getString(5), pointer.getString(6)};
                    aed_list.add(result);
                    next = pointer.moveToNext();
                }
            } catch (Exception e) {
                Log.e(TAG, "onCreate error:" + e.getMessage());
            } finally {
                if (pointer != null && !pointer.isClosed()) {
                    pointer.deactivate();
                    pointer.close();
                    Log.i(TAG, "Cursor is free");
                }
            }
        }
        return aed_list;
    }

    /**
     * Parses the raw XML resource and inserts one row per item element, from its country, city,
     * street, place, details, lat and lng attributes. An item missing any of these throws on the
     * null node, which the catch turns into a log line that ends the loop: rows before it stay
     * inserted, later ones are skipped. The stream is closed in finally either way.
     */
    private void init(SQLiteDatabase db) {
        Log.d(TAG, "reading AED data");
        InputStream is = ctx.getResources().openRawResource(R.raw.aed_en);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        int counter = 0;
        try {
            DocumentBuilder builder = dbf.newDocumentBuilder();
            Document dom = builder.parse(is);

            Element docEle = dom.getDocumentElement();

            //get a nodelist of item elements
            NodeList nl = docEle.getElementsByTagName("item");

            for (int i = 0; i < nl.getLength(); i++) {
                Node node = nl.item(i);
                Log.d(TAG, "jedziemy");
                NamedNodeMap attribs = node.getAttributes();
                Node country = attribs.getNamedItem("country");
                Node city = attribs.getNamedItem("city");
                Node street = attribs.getNamedItem("street");
                Node place = attribs.getNamedItem("place");
                Node details = attribs.getNamedItem("details");
                Node lat = attribs.getNamedItem("lat");
                Node lng = attribs.getNamedItem("lng");
                // Order must match the column list of AED_ADD_NEW, with country last. lat and lng
                // are bound as text; the real columns' type affinity stores numeric text as
                // numbers, which the arithmetic in AED_GET_NEAR needs.
                String[] query = new String[]{city.getNodeValue(), street.getNodeValue(),
                        place.getNodeValue(), details.getNodeValue(), lat.getNodeValue(),
                        lng.getNodeValue(), country.getNodeValue()};

                db.execSQL(AED_ADD_NEW, query);
                counter++;
                Log.d(TAG, "jedziemy " + i + " " + lng.getNodeValue() + "   " + lat.getNodeValue());
            }
        } catch (Exception e) {
            Log.e(TAG, "parseXML error:" + e.getMessage());
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e(TAG, "closing AED data error:" + e.getMessage());
            }
        }
        Log.d(TAG, "reading AED data - done, put rows:" + counter);
    }


    /**
     * Takes longitude first. Returns up to five rows, nearest first by the AED_GET_NEAR ranking,
     * each as seven strings city through country; an empty table gives an empty list, and a
     * failing read keeps the rows collected so far.
     */
    public ArrayList<String[]> getAedNear(String longitude, String latitude) {
        ArrayList<String[]> points_details = new ArrayList<String[]>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Each coordinate is bound twice because the ordering expression squares each difference
        // by writing it out twice.
        String[] query = new String[]{latitude, latitude, longitude, longitude};
        Cursor pointer = db.rawQuery(AED_GET_NEAR, query);
        try {
            boolean next = pointer.moveToFirst();

            while (next) {
                String[] result = new String[]{pointer.getString(1), pointer.getString(2), pointer.getString(3), pointer.getString(4), pointer.getString(5), pointer.getString(6), pointer.getString(7)};
                points_details.add(result);
                next = pointer.moveToNext();
            }
        } catch (Exception e) {
            Log.e(TAG, "onCreate getAedNear() error: " + e.getMessage());
        } finally {
            if (pointer != null && !pointer.isClosed()) {
                pointer.deactivate();
                pointer.close();
                Log.i(TAG, "Cursor is free");
            }

        }
        return points_details;
    }

}
