/*
 * Serializable data holder for one exhibitor; getAvailablePositionsAsString turns its numeric
 * position codes into display labels, one per code and in the same order.
 */
package Models;

import java.io.Serializable;

/**
 * Container class for a Fair-Exhibitor
 *
 */
public class Exhibitor implements Serializable{

	public int id;
	public String name;
	public String image_url;
	public String header_image;
	public String twitter_url;
	public String facebook_url;
	public String linkedin_url;
	public String web_url;
	public String contact_email;
	public String description;
	public String location;
	public int[] positions;
	
	public String[] getAvailablePositionsAsString(){
		
		// The result always has positions.length entries: codes 13 to 18 each map to a fixed
		// label, and any other code leaves its slot null.
		String[] res = new String[positions.length];
		
		int counter = 0;
		
		//TODO: REMOVE HARDCODING
		
		for(int val: positions){
			
			if(val == 13) res[counter] = "Deltidsjobb";
			else if(val == 14) res[counter] = "Sommarjobb";
			else if(val == 15) res[counter] = "Traineeprogram";
			else if(val == 16) res[counter] = "Utlandsm\ufffdjligheter";
			else if(val == 17) res[counter] = "Internship";
			else if(val == 18) res[counter] = "Exjobb";
			
			counter++;
			
		}
		
		
		return res;
	}
	

}
