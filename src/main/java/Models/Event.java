/*
 * Data holder for one fair event; getFormattedDate renders its start and end as a time range, and
 * isDateRow marks the header rows that list screens insert between days.
 */
package Models;

import java.util.Calendar;
import java.util.Date;

/**
 * Container class for a Fair-Event
 *
 */
public class Event {
	
	public int id;
	public String name;
	public String description;
	public Date dtStart;
	public Date dtEnd;
	public int event_type;
	public String type_name;
	public String location;
	/**
	 * Defaults to false; only the synthetic day-header events built by the list fragments set it.
	 */
	public boolean isDateRow = false;
	
	//convenience method to display date
	public String getFormattedDate(){
		String result = "";
		
		// Both times use HOUR_OF_DAY in the default time zone, zero-padded to two digits, so 9:05
		// to 14:30 gives "09:05 - 14:30".
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dtStart);
		int start_hours = calendar.get(Calendar.HOUR_OF_DAY);
		int start_minutes = calendar.get(Calendar.MINUTE);
		
		String startTime = "";
		
		if(start_hours < 10){
			startTime += "0" + start_hours;
		}
		else startTime += start_hours;
		
		startTime +=":";
		
		if(start_minutes < 10){
			startTime += "0" + start_minutes;
		} else  {
			startTime += start_minutes;
		}
		
		
		String endTime = "";
		
		calendar.setTime(dtEnd);
		int end_hours = calendar.get(Calendar.HOUR_OF_DAY);
		int end_minutes = calendar.get(Calendar.MINUTE);
		
		if(end_hours < 10){
			endTime += "0" + end_hours;
		}
		else endTime += end_hours;
		
		endTime +=":";
		
		if(end_minutes < 10){
			endTime += "0" + end_minutes;
		} else {
			endTime += end_minutes;
		}
		
		result = startTime + " - " + endTime;
		
		return result;
	}
}
