/*
 * Binds a list of Event objects to list rows, choosing per row between a date-header layout that
 * shows only the event's name and a full event layout with name, location, type, hidden id and
 * date. Every text view is styled through Factory.setFontTextView with the activity that was
 * passed to the constructor.
 */
package com.telrenix.fair_moment;

import Models.Event;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import elrito.ImageLoader;

import java.util.ArrayList;

public class EventAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Held by reference, so getCount and getView follow whatever the caller's list contains when
	 * the list view next asks.
	 */
	private ArrayList<Event> data;
	/**
	 * Each adapter keeps the inflater of its own activity.
	 */
	private LayoutInflater inflater=null;
	private ImageLoader imageLoader; 
	
	public EventAdapter(Activity a, ArrayList<Event> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(activity.getApplicationContext());
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is inflated on each call, with the layout picked by event.isDateRow, so a header
	 * row and an event row never share a view.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		Event event = data.get(position);
		
		if(event.isDateRow){
			vi = inflater.inflate(R.layout.event_list_row_date, null);
			TextView txt_date = (TextView)vi.findViewById(R.id.txt_date);
			Factory.setFontTextView(activity, txt_date);
			txt_date.setText(event.name);
		} else {
			vi = inflater.inflate(R.layout.event_list_row, null);
			TextView txt_company = (TextView)vi.findViewById(R.id.event_name);
			TextView txt_location = (TextView)vi.findViewById(R.id.event_location);
			TextView txtType = (TextView)vi.findViewById(R.id.txtType);
			TextView txt_hiddenid = (TextView)vi.findViewById(R.id.txtHiddenId);
			TextView txt_date = (TextView)vi.findViewById(R.id.txtDatetime);
			Factory.setFontTextView(activity, txt_company);
			Factory.setFontTextView(activity, txt_location);
			Factory.setFontTextView(activity, txt_date);
			Factory.setFontTextView(activity, txtType);
			txt_company.setText(event.name);
			txt_location.setText(event.location);
			txtType.setText(event.type_name);
			// The numeric id is turned into text so the row carries it in the hidden view, e.g. 42
			// becomes "42".
			txt_hiddenid.setText(""+event.id);
			
			// Only id -1 leaves the date blank; any other id, including 0, shows
			// getFormattedDate().
			if(event.id == -1){
				txt_date.setText("");
			} else {
				txt_date.setText(event.getFormattedDate());
			}
		}
		
		return vi;
	}
}
