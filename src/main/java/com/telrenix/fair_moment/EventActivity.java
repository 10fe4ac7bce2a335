/*
 * Detail screen for one event. onCreate takes the event id from the launching intent or from saved
 * state, loads the event from the cached event JSON, fills the text views and, when online, loads
 * the description page into a WebView. A checkbox reflects whether the id is booked; toggling it
 * adds or removes the booking through BookingHandler and sets or cancels the matching reminder
 * through AlarmHandler.
 */
package com.telrenix.fair_moment;

import static com.telrenix.fair_moment.Constants.K_ALL_EVENTS;
import static com.telrenix.fair_moment.Constants.K_EVENT_ID;
import static com.telrenix.fair_moment.Constants.SP_IDENTIFIER;

import Models.Event;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import elrito.APIConnector;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays the Event information including a WebView
 *
 */
public class EventActivity extends Activity {
	
	TextView txtEventName;
	TextView txtEventTime;
	TextView txtEventLocation;
	WebView wvDescription;
	
	Button btnBook;
	CheckBox chkBook;
	
	private Event event;
	
	private boolean isBooked;
	
	private int event_id;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event);
        
        txtEventName = (TextView)findViewById(R.id.txtCompanyName);
		txtEventTime = (TextView)findViewById(R.id.txtTime);
		txtEventLocation = (TextView)findViewById(R.id.txtLocation);
		wvDescription = (WebView)findViewById(R.id.wvEventDescription);
		// LOAD_NO_CACHE makes the WebView fetch the description from the network every time
		// instead of reusing cached pages.
		wvDescription.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		chkBook = (CheckBox) findViewById(R.id.chkBook);
		
		//Apply Font to UI Components
		Factory.setFontTextView(this, txtEventName);
		Factory.setFontTextView(this, txtEventTime);
		Factory.setFontTextView(this, txtEventLocation);
		Factory.setFontCheckBox(this, chkBook);
		

		//try to receive data from other activity which has called this new activity (passing data around!)
		event_id = -1;
				
		if(savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			// A bundle that lacks the key gives 0 from getInt, not -1, so only a missing extras
			// bundle leads to the error message.
			if(extras == null)
				event_id= -1;
			else
				event_id= extras.getInt(K_EVENT_ID);
		}
		else {
			// onSaveInstanceState stores the id as a String, so it is read back as Serializable
			// and parsed; the two methods must change together.
			event_id= Integer.parseInt((String)savedInstanceState.getSerializable(K_EVENT_ID));
		}
		
		if(event_id == -1){
			showMessage("Kunde inte h\ufffdmta data f\ufffdr detta Evenemang");
		}
		else
			initDatafields();
		
		if(BookingHandler.isBooked(EventActivity.this, event_id))
			chkBook.setChecked(true);
		
		chkBook.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View button) {
						
						// By the time onClick runs the checkbox has already toggled, so isChecked
						// is the new state: checked means add the booking and the reminder.
						if(chkBook.isChecked()){
							Log.d(Constants.DEBUG_KEY, "TOGGLE FAV ON");
							addSelfToBookings();
						}
						
						else{
							Log.d(Constants.DEBUG_KEY, "TOGGLE FAV OFF");
							removeSelfFromBookings();
						}
					}
				}
			);
        
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(K_EVENT_ID, String.valueOf(event_id));
    }

    private void toggleButtonText(boolean toggle){
    	if(toggle)
    		btnBook.setText("P\ufffdminner");
    	else
    		btnBook.setText("P\ufffdminn");
    }
    
    
    
    private void removeSelfFromBookings(){
    	BookingHandler.removeBooking(EventActivity.this, event_id);
    	
    	//Delete Alarm from Alarm Manager
		AlarmHandler ah = new AlarmHandler(EventActivity.this);
		// Only event.id is used to find the alarm to cancel.
		ah.cancelReminder(event);
		
    }
    
    private void addSelfToBookings(){
    	//Add Event to List of Booked Events, Add an Alarm to Alarm Manager
    	BookingHandler.addBooking(EventActivity.this, event_id);
    	
    	//Add an Alarm
    	AlarmHandler ah = new AlarmHandler(EventActivity.this);
    	// createReminder reads the event's id, name, start and end, so event must have been loaded
    	// by initDatafields.
    	ah.createReminder(event);

    }
    
    private void showMessage(String msg){
    	Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    	
    }
    
    public void initDatafields(){

    	event = getEventData(event_id);
        
        txtEventName.setText(event.name);
        txtEventLocation.setText(event.location);
        txtEventTime.setText(event.getFormattedDate());
        initWebView();
    }

    public void initWebView(){
    	//check for internet to load HTML
        if(checkInternetConnection(this)){
        	wvDescription.loadUrl(getWebViewUrl());
        }
    }
    
    public boolean checkInternetConnection(Context context){
    	ConnectivityManager con_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	// The active network info is fetched three times; null means no network, and it must be
    	// both available and connected for the page to load.
    	return (con_manager.getActiveNetworkInfo() != null
    			&& con_manager.getActiveNetworkInfo().isAvailable()
    			&& con_manager.getActiveNetworkInfo().isConnected());
    }
    
    
    public String getWebViewUrl(){
    	// The description page is addressed by appending event_id to a fixed base URL, so an id of
    	// 42 ends the path in 42.
    	String url = "http://admin.fair-portal.example/events/view/" + event_id;
    	return url;
    }
    
    public Event getEventData(int id){
    	
		String jsonData = "";
		SharedPreferences prefs = getSharedPreferences(SP_IDENTIFIER, Context.MODE_PRIVATE);

		jsonData = prefs.getString(K_ALL_EVENTS, "");
		
		ArrayList<Event> eve = new ArrayList<Event>();
		
		//convert JSON to Objects
		try {
			JSONArray j = new JSONObject(jsonData).getJSONArray("events");
			eve = APIConnector.parseEventsFromJson(j);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		catch(ParseException e1){
			e1.printStackTrace();
		}
		
		//linear search
		for(Event e : eve){
			// Linear search over all parsed events; it returns null when the cache is missing or
			// unparseable or lacks the id.
			if(e.id == id)
				return e;
		}
		
		
		return null;
	}

}
