package Models;

import java.net.URL;

/**
 * Container class for the Fair Metadata
 *
 */
public class Fair {
	
	/**
	 * Fair metadata holder. Every field is public and may be null.
	 */
	public String name;
	public URL news;
	public URL map;
	public URL twitter;
	public URL facebook;
	public URL instagram;
	public URL linkedin;

}
