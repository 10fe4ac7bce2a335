package com.telrenix.fair_moment;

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

import java.util.ArrayList;
import java.util.Calendar;

/*
 * A Fragment class that displays a List of Events that the user has booked
 */
public class BookedEventsFragment extends Fragment {
	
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
		
		// Booked events are read again in onResume, so bookings changed in EventActivity appear
		// when returning here.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				TextView tv = (TextView) view.findViewById(R.id.txtHiddenId);
				int eve_id = Integer.parseInt(tv.getText().toString());
				
				// If this is our EmptyEvent (created below), then it contains id=-1
				if (eve_id != -1)
					displayEvent(eve_id);
			}
		});
		
		return ll;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		getAllBookedEvents();
	}
	
	public void displayEvent(int id) {

		// This is pretty easy, just fire the next Intent
		Intent i = new Intent(getActivity(), EventActivity.class);
		i.putExtra(K_EVENT_ID, id);
		startActivity(i);
	}

	//Insert days into the List of events
	
	private ArrayList<Event> addDatesToList(ArrayList<Event> ale) {
		ArrayList<Event> res = new ArrayList<Event>();

		int oldDate = 0;
		Calendar cal = Calendar.getInstance();

		for (Event e : ale) {

			cal.setTime(e.dtStart);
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

	/**
	 * Zero-based month index, as in Calendar.MONTH. Any other value gives "".
	 */
	private String getMonthString(int month) {
		String s = "";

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
	
	private void getAllBookedEvents() {
		
		events = BookingHandler.getAllBookedEvents(getActivity());
		refreshList();
	}

	private void refreshList() {
		
		// Check if we have any booked Events
		if(events.size() < 1) {
			//Create our Empty Row
			Event emptyEvent = new Event();
			emptyEvent.name = "Inga p\ufffdminnelser";
			emptyEvent.location = "H\ufffdr syns de event du vill bli p\ufffdmind om";
			// -1 marks the placeholder. The click handler relies on this value.
			emptyEvent.id = -1;	// ID of -1 is invalid and we use this to check if an Event is empty
			events.add(emptyEvent);
		}
		else {
			// Append Dates
			events = addDatesToList(events);

		}
		// Display List of events to listview adapter
		adapter = new EventAdapter(getActivity(), events);
		list.setAdapter(adapter);
		list.invalidate();
	}
	
	public String getDataFromPrefs() {
		String res = "";
		SharedPreferences prefs = getActivity().getSharedPreferences(
				SP_IDENTIFIER, Context.MODE_PRIVATE);

		res = prefs.getString(K_ALL_EVENTS, "");
		return res;
	}

}
