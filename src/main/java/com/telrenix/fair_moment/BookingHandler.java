package com.telrenix.fair_moment;

import static com.telrenix.fair_moment.Constants.K_ALL_BOOKINGS;
import static com.telrenix.fair_moment.Constants.K_ALL_EVENTS;
import static com.telrenix.fair_moment.Constants.SP_IDENTIFIER;

import Models.Event;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import elrito.APIConnector;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores booked event ids in prefs as one delimited string, for example "3%7%12%".
 */
public class BookingHandler {
	
	public static String DELIMITER = "%";
	
	/**
	 * Returns the stored events whose id is among the booked ids. The order follows the stored
	 * events list, not the booking order.
	 */
	public static ArrayList<Event> getAllBookedEvents(Context c){
		//Parse JSON into Event Objects
		String jsonData = "";
		SharedPreferences prefs = c.getSharedPreferences(SP_IDENTIFIER, Context.MODE_PRIVATE);

		jsonData = prefs.getString(K_ALL_EVENTS, "");
		
		ArrayList<Event> events = new ArrayList<Event>();
		
		//convert JSON to Objects
		try {
			JSONArray j = new JSONObject(jsonData).getJSONArray("events");
			events = APIConnector.parseEventsFromJson(j);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		catch(ParseException e1){
			e1.printStackTrace();
		}
		
		
		int[] allBookingID = parseFromString(readFromStorage(c, K_ALL_BOOKINGS));
		
		ArrayList<Event> booked_events = new ArrayList<Event>();
		
		for(Event e : events){
			
			// A repeated id in the booking string adds the same event more than once.
			for(int id : allBookingID){
				
				if(e.id == id)
					booked_events.add(e);
			}
		}
		
		return booked_events;
	}
	
	
	/**
	 * Appends the id without checking for duplicates. Callers should check isBooked first if they
	 * need that.
	 */
	public static void addBooking(Context c, int event_id){
		
		//parse array of integers from previous appended string
		int[] allPreviousBookings = parseFromString(readFromStorage(c, K_ALL_BOOKINGS));
		Log.d(Constants.DEBUG_KEY, "Found previous keys");
		
		//create new array of integers, one slot larger than the previous one
		int[] allNewBookings = new int[allPreviousBookings.length + 1];
		
		//copy previous id's into new array
		for(int i = 0; i<allPreviousBookings.length; i++)
			allNewBookings[i] = allPreviousBookings[i];
			
		//add current ID as last item in array
		allNewBookings[allNewBookings.length-1] = event_id;
		
		//parse to string
		writeToStorage(c, K_ALL_BOOKINGS, parseToString(allNewBookings));
	}
	
	/**
	 * Removes the matching entries and rewrites the whole string.
	 */
	public static void removeBooking(Context c, int event_id){
		
		//parse array of integers from previous appended string
		int[] allCurrentBookings = parseFromString(readFromStorage(c, K_ALL_BOOKINGS));
		
		//we have now parsed our string into an array, however in order to perform
		//a removal on that array, we have to create a list
		ArrayList<Integer> al = new ArrayList<Integer>();
		
		//convert int array to integer array 
		//(nasty task because autoboxing does not work on arrays, only primitive types)
		for(int v : allCurrentBookings)
			al.add(v);
		
		for(int i = 0; i<al.size(); i++){
			
			// al.get returns an Integer, and comparing it with the int unboxes it, so values are
			// compared, not references.
			if(al.get(i) == event_id){
				al.remove(i--);
			}
		}
		
		//we cant directly transform our list to an array of ints, so we do it the ol' way
		int result[] = new int[al.size()];
		
		//transform our list-integer to an int[] array
		for(int i = 0; i<al.size(); i++)
			result[i] = al.get(i).intValue();
	
		//parse result array into string and write into storage
		writeToStorage(c, K_ALL_BOOKINGS, parseToString(result));
		
	}
	
	public static boolean isBooked(Context c, int event_id){
		
		boolean found = false;
		
		//parse array of integers from previous appended string
		int[] allCurrentBookings = parseFromString(readFromStorage(c, K_ALL_BOOKINGS));
		
		
		//iterate through array, if event_id is found set found = true, and break loop
		for(int i : allCurrentBookings){
			if(i == event_id){
				found = true;
				break;
			}
		}
		
		return found;
	}
	
	
	/**
	 * String.split drops trailing empty strings, so the trailing delimiter written by
	 * parseToString adds no extra element. "3%7%" gives {3, 7}, and "" gives {}.
	 */
	private static int[] parseFromString(String data){
		String[] strResult = data.isEmpty() ? new String[0] : data.split(DELIMITER);
		
		int[] result = new int[strResult.length];

		try {
			// If a token fails to parse, parsing stops and the slots from that point on stay 0.
			for (int i = 0; i < strResult.length; i++) {
				result[i] = Integer.parseInt(strResult[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	
	}
	
	/**
	 * Every id is followed by the delimiter, for example {3, 7} gives "3%7%".
	 */
	private static String parseToString(int[] data){
		
		String result = "";
		
		for(int d : data)
			result += d + DELIMITER;
	
		return result;
	}
	
	
	private static void writeToStorage(Context c, String key, String value){
		SharedPreferences prefs = c.getSharedPreferences(SP_IDENTIFIER, Context.MODE_PRIVATE);

		SharedPreferences.Editor e = prefs.edit();
		e.putString(key, value);
		// commit writes synchronously, so a read that follows sees the new value.
		e.commit();
	}
	
	private static String readFromStorage(Context c, String key){
		SharedPreferences prefs;
		
		prefs = c.getSharedPreferences(SP_IDENTIFIER, Context.MODE_PRIVATE);

		String data = prefs.getString(key, "");
		
		return data;
	}
	
}
