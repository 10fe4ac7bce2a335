/*
 * Keeps favorite exhibitor ids as a single string in shared preferences under K_ALL_FAVORITES,
 * with each id followed by "%"; ids 3 and 7 are stored as "3%7%". Each public method reads that
 * string, parses it into an int array, and, for add and remove, writes the changed list back.
 * getAllFavorites joins the ids with the exhibitors parsed from the stored K_ALL_EXHIBITORS JSON,
 * so a favorite whose exhibitor is not in that data is left out.
 */
package com.telrenix.fair_moment;

import Models.Exhibitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import elrito.APIConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesHandler {

    /**
     * The value is used as a regular expression by split; "%" has no special meaning there.
     */
    public static String DELIMITER = "%";

    public static ArrayList<Exhibitor> getAllFavorites(Context c) {

        String jsonData = c.getSharedPreferences(Constants.SP_IDENTIFIER, Context.MODE_PRIVATE)
                .getString(Constants.K_ALL_EXHIBITORS, "");
        // If the exhibitor JSON is missing or invalid, this list stays empty and no favorites are
        // returned.
        ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
        try {

            JSONObject jObj = new JSONObject(jsonData);
            JSONArray jsonExhibitors = jObj.getJSONArray("exhibitors");
            exhibitors = APIConnector.parseExhibitorsFromJson(jsonExhibitors);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        int[] allFavsID = parseFromString(readFromStorage(c, Constants.K_ALL_FAVORITES));
        ArrayList<Exhibitor> favorite_exhibitors = new ArrayList<Exhibitor>();

        // The result follows the order of the stored exhibitors, not the order favorites were
        // added. An id stored twice adds its exhibitor twice.
        for (Exhibitor ex: exhibitors) {
            for (int id: allFavsID) {
                if (ex.id == id) {
                    favorite_exhibitors.add(ex);
                }
            }
        }
        return favorite_exhibitors;
    }

    /**
     * Does not check for an existing entry, so adding 7 twice stores "7%7%". removeFavorite then
     * removes both copies.
     */
    public static void addFavorite(Context c, int exhibitor_id) {
        Log.d(Constants.DEBUG_KEY, "Adding" + exhibitor_id + " as favorite");


        int[] allPreviousFavs = parseFromString(readFromStorage(c, Constants.K_ALL_FAVORITES));
        Log.d(Constants.DEBUG_KEY, "Found previous keys");

        // Copies into an array one longer, with the new id placed last.
        int[] allNewFavs = new int[allPreviousFavs.length + 1];

        for (int i = 0; i < allPreviousFavs.length; i++) {
            allNewFavs[i] = allPreviousFavs[i];
        }

        allNewFavs[allNewFavs.length - 1] = exhibitor_id;
        writeToStorage(c, Constants.K_ALL_FAVORITES, parseToString(allNewFavs));
        Log.d(Constants.DEBUG_KEY, "Changes has been written");
    }

    public static void removeFavorite(Context c, int exhibitor_id) {
        Log.d(Constants.DEBUG_KEY, "Removing" + exhibitor_id + " from favorites");

        int[] allCurrentFavs = parseFromString(readFromStorage(c, Constants.K_ALL_FAVORITES));
        ArrayList<Integer> al = new ArrayList<Integer>();
        for (int v: allCurrentFavs)
            al.add(v);

        // After remove(i) the next element moves into index i, so i steps back to check it too and
        // every copy of the id is removed.
        for (int i = 0; i < al.size(); i++) {
            int id = al.get(i);
            if (id == exhibitor_id) {
                al.remove(i--);
            }
        }


        int[] result = new int[al.size()];
        for (int i = 0; i < al.size(); i++) {
            result[i] = al.get(i);
        }

        writeToStorage(c, Constants.K_ALL_FAVORITES, parseToString(result));
    }
    public static boolean isFavorite(Context c, int exhibitor_id) {
        int[] allCurrentFavs = parseFromString(readFromStorage(c, Constants.K_ALL_FAVORITES));
        for (int i: allCurrentFavs) {
            if (i == exhibitor_id) {
                return true;
            }
        }
        return false;
    }

    private static int[] parseFromString(String data) {
        int[] result;
        // split drops trailing empty strings, so "3%7%" gives two entries. An empty string gives
        // no entries.
        String[] strResult = data.isEmpty() ? new String[0] : data.split(DELIMITER);
        result = new int[strResult.length];
        // The try wraps the whole loop, so the first entry that fails to parse ends parsing; it
        // and every later slot stay 0. For example, "3%x%7%" gives {3,0,0}.
        try {
            for (int i = 0; i < strResult.length; i++) {
                result[i] = Integer.parseInt(strResult[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Every id is followed by the delimiter, and an empty array gives an empty string.
     */
    private static String parseToString(int[] data) {

        String result = "";
        for (int d: data) {
            result += d + DELIMITER;
        }
        return result;
    }



    private static void writeToStorage(Context c, String key, String value) {
        SharedPreferences prefs = c.getSharedPreferences(Constants.SP_IDENTIFIER, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putString(key, value);
        e.commit();
    }

    private static String readFromStorage(Context c, String key) {
        // Returns an empty string when the key is missing, and parseFromString turns that into an
        // empty array.
        String data = c.getSharedPreferences(Constants.SP_IDENTIFIER, Context.MODE_PRIVATE).getString(key, "");
        return data;
    }

}
