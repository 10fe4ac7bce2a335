/*
 * Shows every event of the fair as a list grouped under day headers. On creation it renders
 * whatever event JSON is cached in shared preferences, then asks APIConnector to fetch fresh
 * events; when the connector calls dataUpdated, the cache is read again and the list is rebuilt.
 * Tapping a row reads the event id from a hidden text view and opens EventActivity for it.
 */
package com.telrenix.fair_moment;

import static com.telrenix.fair_moment.Constants.FAIR_ID;
import static com.telrenix.fair_moment.Constants.K_ALL_EVENTS;
import static com.telrenix.fair_moment.Constants.K_EVENT_ID;
import static com.telrenix.fair_moment.Constants.SP_IDENTIFIER;

import Models.Event;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import elrito.APIConnector;
import elrito.FairsListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * A Fragment class that displays a List of all Events
 */
public class AllEventsFragment extends Fragment implements FairsListener {
	
	ListView list;
	EventAdapter adapter;
	
	APIConnector api;
	
	ArrayList<Event> events;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		LinearLayout ll = (LinearLayout) inflater.inflate(
				R.layout.schedulelist, container, false);
		
		// Actual data
		list = (ListView) ll.findViewById(R.id.list);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				//get ID of the event, contained in a hidden TextView
				TextView tv = (TextView) view.findViewById(R.id.txtHiddenId);
				displayEvent(Integer.parseInt(tv.getText().toString()));
				
			}
		});
		
		
		boolean hasReceivedDataOnce = true;
		
		// hasReceivedDataOnce is fixed at true, so cached data is always rendered before the
		// network fetch starts.
		if (hasReceivedDataOnce)
			getSavedData();
		else {
			displayMissingDataMessage();
		}
		
		getAllEvents();
		return ll;
	}

	//Insert days into the List of events
	private ArrayList<Event> addDatesToList(ArrayList<Event> ale) {
		ArrayList<Event> res = new ArrayList<Event>();

		int oldDate = 0;
		Calendar cal = Calendar.getInstance();

		for (Event e : ale) {

			cal.setTime(e.dtStart);
			// oldDate starts at 0, which no DAY_OF_MONTH value equals, so the first event always
			// gets a header; only the day of month is compared, so events on the 14th, 14th and
			// 15th become header, event, event, header, event.
			if (cal.get(Calendar.DAY_OF_MONTH) != oldDate) {
				Event tmp = new Event();
				tmp.name = cal.get(Calendar.DAY_OF_MONTH) + " "
						+ getMonthString(cal.get(Calendar.MONTH));
				tmp.isDateRow = true;
				res.add(tmp);
			}

			oldDate = cal.get(Calendar.DAY_OF_MONTH);
			res.add(e);
		}
		return res;
	}

	// TODO: Move to some application class / localization helper
	private String getMonthString(int month) {
		String s = "";

		// Calendar.MONTH is zero-based, so 0 is January; anything outside 0 to 11 yields an empty
		// string.
		switch (month) {
		case 0:
			s = "Januari";
			break;
		case 1:
			s = "Februari";
			break;
		case 2:
			s = "Mars";
			break;
		case 3:
			s = "April";
			break;
		case 4:
			s = "Maj";
			break;
		case 5:
			s = "Juni";
			break;
		case 6:
			s = "Juli";
			break;
		case 7:
			s = "Augusti";
			break;
		case 8:
			s = "September";
			break;
		case 9:
			s = "Oktober";
			break;
		case 10:
			s = "November";
			break;
		case 11:
			s = "December";
			break;
		default:
			s = "";
			break;
		}

		return s;
	}

	private void displayMissingDataMessage() {
		// TODO Display Error Message
	}

	public void displayEvent(int id) {

		// This is pretty easy, just fire the next Intent
		Intent i = new Intent(getActivity(), EventActivity.class);
		i.putExtra(K_EVENT_ID, id);
		startActivity(i);
	}

	private void getAllEvents() {
		
		// A new connector is created on every call, and each one registers this fragment as its
		// listener.
		api = new APIConnector(this.getActivity());
		api.addListener(this);
		api.fetchAllEvents(FAIR_ID);
	}

	/**
	 * Replaces events with the header-expanded list, so it must follow a fresh load; running it
	 * twice on the same list would add a second set of headers.
	 */
	private void refreshList() {
		
		// Add Dates to List
		events = addDatesToList(events);

		// Display List of events to listview adapter
		adapter = new EventAdapter(getActivity(), events);
		list.setAdapter(adapter);
		list.invalidate();
	}

	@Override
	public void dataUpdated() {
		getSavedData();
	}

	public void getSavedData(){
		// Resetting events first means a failed or empty parse (an empty cached string throws
		// JSONException) still leaves an empty list for refreshList to show.
		events = new ArrayList<Event>();
		JSONArray j;
		String jsonData = getDataFromPrefs();
		
		try {
			j = new JSONObject(jsonData).getJSONArray("events");
			events = APIConnector.parseEventsFromJson(j);	
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(ParseException e){
			e.printStackTrace();
		}
		
	
		refreshList();
	}
	
	public String getDataFromPrefs() {
		String res = "";
		SharedPreferences prefs = getActivity().getSharedPreferences(
				SP_IDENTIFIER, Context.MODE_PRIVATE);

		res = prefs.getString(K_ALL_EVENTS, "");
		return res;
	}
	
	@Override
	public void onNetworkingError() {
		
	}


}
