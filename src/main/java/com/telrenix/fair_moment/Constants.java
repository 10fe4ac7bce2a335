/*
 * Keys and settings shared across screens: SP_IDENTIFIER names the preferences file every screen
 * reads and writes, and the K_ strings are keys into it or into intent and state bundles.
 */
package com.telrenix.fair_moment;

/**
 * Defines a number of constants which can be used in the entire software
 * 
 */
public class Constants {

	// Debug Messages
	public static final String DEBUG_KEY = "OM_FAIRS_ANDROID";

	/**
	 * Sent to APIConnector.fetchAllEvents and appended to the preferences name, so each fair id
	 * gets its own store.
	 */
	public static final int FAIR_ID = 5; // CHANGE THIS BEFORE COMPILING!!
	
	public static final String FONT_NAME = "fonts/OpenSans.ttf";
	
	//Lagringsnamn för SharedPreferences
	public static final String SP_IDENTIFIER = "com.telrenix.fairs." + FAIR_ID;
	public static final String K_USER_IS_REGISTERED = "fair_user_registered";
	public static final String K_RESULT_REGISTER = "fair_key_statuscode";
	
	public static final String K_FAIR_NAME = "fair_name";
	public static final String K_FAIR_MAP = "fair_map";
	public static final String K_FAIR_TWITTER = "fair_twitter";
	public static final String K_FAIR_FACEBOOK = "fair_facebook";
	public static final String K_FAIR_INSTAGRAM = "fair_instagram";
	
	public static final String K_FAIR_EMAIL_SUBJECT = "fair_email_subject";
	public static final String K_FAIR_EMAIL_BODY = "fair_email_body";
	
	/**
	 * Holds a JSON object whose "events" array the screens parse into Event objects.
	 */
	public static final String K_ALL_EVENTS = "fair_all_events";
	public static final String K_ALL_EXHIBITORS = "fair_all_exhibitors";
	public static final String K_FILTERED_DATA = "fair_exhibitors_filtered";
	/**
	 * Holds booked ids as text, each followed by "%", for example "3%7%".
	 */
	public static final String K_ALL_BOOKINGS = "fair_all_bookings";
	public static final String K_ALL_FAVORITES = "fair_all_favorites";
	
	public static final String K_IS_FILTERED = "fair_is_filtered";

	public static final String K_HASREC_BASICS = "fair_has_received_basics";
	public static final String K_HASREC_EVENTS = "fair_has_received_events";
	public static final String K_HASREC_EXHIBITORS = "fair_has_received_exhibitors";

	public static final String K_EXHIBITOR_ID = "fair_specific_exhibitor_id";
	/**
	 * Serves both as an intent extra read with getInt and as a state key that holds the id as a
	 * String.
	 */
	public static final String K_EVENT_ID = "fair_specific_event_id";
	public static final String K_EVENT_NAME = "fair_specific_event_name";
	public static final String K_EVENT_TIME = "fair_specific_event_time";

}
