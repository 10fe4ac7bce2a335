/*
 * Shows one exhibitor's details. onCreate takes an exhibitor id from the launching intent or from
 * saved state, looks it up in the exhibitor JSON cached in shared preferences, and fills in the
 * name, location, logo and a web view loaded from the server. Link rows whose address is empty are
 * hidden, and the remaining buttons open the stored addresses through ACTION_VIEW intents or an
 * email chooser. The favourite checkbox starts from FavoritesHandler and writes each change back
 * to it. onSaveInstanceState stores the id as a String that onCreate parses on restore, so both
 * must keep the same key and type.
 */
package com.telrenix.fair_moment;

import Models.Exhibitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import elrito.APIConnector;
import elrito.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitorActivity extends Activity{
	
	/**
	 * Codes the button listeners pass to goToWeb, which switches on them to pick the stored
	 * address.
	 */
	public static final int FACEBOOK = 1001;
	public static final int LINKED_IN = 1002;
	public static final int TWITTER = 1003;
	public static final int WEBPAGE = 1004;
	
	TextView txtCompanyName;
	TextView txtCompanyLocation;
		
	ImageView imgCompanyLogo;
	
	WebView wvDescription;
	
	Button btnWeb;
	Button btnFacebook;
	Button btnTwitter;
	Button btnLinkedin;
	Button btnContact;
	
	//LinearLayout's to show / hide if input data is missing
	LinearLayout linWeb;
	LinearLayout linFacebook;
	LinearLayout linTwitter;
	LinearLayout linLinkedin;
	LinearLayout linContact;
	
	CheckBox btnFavorite;
	
	/**
	 * Hidden in onCreate and shown only when the description page finishes or fails to load.
	 */
	LinearLayout linBottom;
	
	private int exhibitor_id;
	/**
	 * Set by initDatafields; it stays null when onCreate returns early, before any listener that
	 * reads it is attached.
	 */
	private Exhibitor exhibitor;
	
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.exhibitor);
	        
	        txtCompanyName = (TextView)findViewById(R.id.txtCompanyName);
	        txtCompanyLocation = (TextView)findViewById(R.id.txtLocation);
	        Factory.setFontTextView(ExhibitorActivity.this, txtCompanyName);
	        Factory.setFontTextView(ExhibitorActivity.this, txtCompanyLocation);
	        
	        linBottom = (LinearLayout)findViewById(R.id.linlay_bottom);
	        linBottom.setVisibility(View.INVISIBLE);
	        
	        wvDescription = (WebView)findViewById(R.id.wvDescription);
	        // LOAD_NO_CACHE makes the description come from the network on every load.
	        wvDescription.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	        wvDescription.setWebViewClient(new WebViewClient() {
	            @Override
	            public void onPageFinished(WebView view, final String url) {
	                super.onPageFinished(wvDescription, url);
	                linBottom.setVisibility(View.VISIBLE);
	            }
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                view.getContext().startActivity(
	                	new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	                return true;
	            }
	            @Override
	            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	                linBottom.setVisibility(View.VISIBLE);
	            }
	        });
	    
	        linWeb = (LinearLayout)findViewById(R.id.linWebpage);
	        linFacebook = (LinearLayout)findViewById(R.id.linFacebook);
	        linTwitter = (LinearLayout)findViewById(R.id.linTwitter);
	        linLinkedin = (LinearLayout)findViewById(R.id.linLinkedin);
	        linContact = (LinearLayout)findViewById(R.id.linContact);
	        
	        imgCompanyLogo = (ImageView)findViewById(R.id.imgCompanyLogo);
	        imgCompanyLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
	        
	        btnWeb = (Button)findViewById(R.id.btnWebpage);
	        btnFacebook = (Button)findViewById(R.id.btnFacebook);
	        btnTwitter = (Button)findViewById(R.id.btnTwitter);
	        btnLinkedin = (Button)findViewById(R.id.btnLinkedin);
	        btnContact = (Button)findViewById(R.id.btnContact);
	        btnFavorite = (CheckBox)findViewById(R.id.favorite); 
	        Factory.setFontCheckBox(ExhibitorActivity.this, btnFavorite);
	        
	        exhibitor_id = -1; //To check if value receieved from extras is incorrect
	        
	        if (savedInstanceState == null) {
	            Bundle extras = getIntent().getExtras();
	            if(extras == null) {
	            	exhibitor_id = -1;
	            } else {
	            	// getInt returns 0 when the key is absent, so extras without an id give 0, not
	            	// -1, and the lookup below then decides.
	            	exhibitor_id = extras.getInt(Constants.K_EXHIBITOR_ID);
	            }
	        } else {
	        	// On restore the id is read as the serialized String that onSaveInstanceState
	        	// stores, and parsed.
	        	exhibitor_id = Integer.parseInt((String) savedInstanceState.getSerializable(Constants.K_EXHIBITOR_ID));
	        }
	        
	        // Returning here leaves every button without a listener and the favourite box
	        // unchecked; an id that the stored list lacks gets the same message.
	        if(exhibitor_id == -1 || getExhibitorData(exhibitor_id) == null){
	        	showMessage("Kunde inte h\ufffdmta data om denna utst\ufffdllare");
	        	return;
	        } else {
	        	// initDatafields repeats the lookup to set exhibitor, so the stored JSON is parsed
	        	// twice on a successful start.
	        	initDatafields();
	        }
	        
	        //hide fields if address field is empty
	        if(exhibitor.web_url.equalsIgnoreCase("")){
	        	linWeb.setVisibility(View.GONE);
	        }
	        if(exhibitor.facebook_url.equalsIgnoreCase("")){
	        	linFacebook.setVisibility(View.GONE);
	        }
	        if(exhibitor.twitter_url.equalsIgnoreCase("")){
	        	linTwitter.setVisibility(View.GONE);
	        }
	        if(exhibitor.linkedin_url.equalsIgnoreCase("")){
	        	linLinkedin.setVisibility(View.GONE);
	        }
	        if(exhibitor.contact_email.equalsIgnoreCase("")){
	        	linContact.setVisibility(View.GONE);
	        }
	        
	 		// The box starts unchecked and is only set here, so it reflects the stored favourite
	 		// state at creation time.
	 		if(FavoritesHandler.isFavorite(this, exhibitor_id)){
	 			btnFavorite.setChecked(true);
	 		}
	 		
	 		btnFavorite.setOnClickListener(new View.OnClickListener() {			
	 			@Override
	 			public void onClick(View button) {
	 				// isChecked already holds the new state when onClick runs, so a click that
	 				// checks the box adds the favourite and one that clears it removes it.
	 				if(btnFavorite.isChecked()){
	 		 			Log.d(Constants.DEBUG_KEY, "TOGGLE FAV ON");
	 		 			addSelfToFavorites();
	 		 		} else {
	 		 			Log.d(Constants.DEBUG_KEY, "TOGGLE FAV OFF");
	 		 			removeSelfFromFavorites();
	 		 		}
	 		 	}
	 		});
	 		
	 		btnFacebook.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View button) {
					goToWeb(FACEBOOK);
				}
			});
			
			btnTwitter.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View button) {
					goToWeb(TWITTER);					
				}
			});
			btnLinkedin.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View button) {
					goToWeb(LINKED_IN);
				}
			});
			btnWeb.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View button) {
					goToWeb(WEBPAGE);
				}
			});
			
			btnContact.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View button) {
					goToEmailClient();
				}
			});
	 }
	
	 
    private void removeSelfFromFavorites() {
    	FavoritesHandler.removeFavorite(this, exhibitor_id);
	}


	private void addSelfToFavorites() {
		FavoritesHandler.addFavorite(this, exhibitor_id);
	}
	
    private void showMessage(String msg){
	  	Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	 }
    
    /**
     * Relies on onCreate having already confirmed that the id exists in the stored list, since the
     * looked-up exhibitor is used directly.
     */
    public void initDatafields(){
    	exhibitor = getExhibitorData(exhibitor_id);
    	
    	txtCompanyName.setText(exhibitor.name);
    	txtCompanyLocation.setText(exhibitor.location);
    	
    	ImageLoader imageLoader=new ImageLoader(getApplicationContext());
		// The logo address is the fixed server host followed by header_image as stored, e.g. a
		// value "/img/a.png" is appended unchanged.
		imageLoader.DisplayImage("http://admin.fairapp.example"+exhibitor.header_image, imgCompanyLogo,R.drawable.ic_action_picture);
    	
    	initWebView();
    }
	
	/**
	 * Parses the "exhibitors" array from the JSON stored under K_ALL_EXHIBITORS and returns the
	 * exhibitor with a matching id, or null. If the stored text cannot be parsed, the
	 * JSONException is only printed, the list stays empty, and the result is null.
	 */
	public Exhibitor getExhibitorData(int id){
		Exhibitor exhi = null;
		SharedPreferences prefs = getSharedPreferences(Constants.SP_IDENTIFIER, MODE_PRIVATE);
		String jsonData = prefs.getString(Constants.K_ALL_EXHIBITORS, ""); 
		ArrayList<Exhibitor> exhis = new ArrayList<Exhibitor>();
		try {
			JSONArray arr = new JSONObject(jsonData).getJSONArray("exhibitors");
			
			exhis = APIConnector.parseExhibitorsFromJson(arr);
						
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A linear scan in which the first match wins if ids repeat.
		for(Exhibitor fae : exhis){
			if(fae.id == id){
				exhi = fae;
				break;
			}
		}
		return exhi;
	}
	
	public void initWebView(){
    	// Without an active, connected network nothing is loaded, so linBottom, hidden in
    	// onCreate, stays invisible.
    	if(checkInternetConnection(this)){
    		wvDescription.loadUrl(getWebViewUrl());
    	}
    }
	
	 /**
	  * Calls getActiveNetworkInfo up to three times; the null check comes first, so when there is
	  * no active network it returns false before the other two calls.
	  */
	 public boolean checkInternetConnection( Context context ) {
	        ConnectivityManager con_manager = (ConnectivityManager)context.getSystemService( Context.CONNECTIVITY_SERVICE );
	        return  con_manager.getActiveNetworkInfo() != null
	                && con_manager.getActiveNetworkInfo().isAvailable()
	                && con_manager.getActiveNetworkInfo().isConnected();
	    }
	 
	 public String getWebViewUrl(){
		 	// The server's exhibitor page for the current id, e.g. id 42 gives a URL ending in
		 	// /exhibitors/view/42.
		 	String url = "http://admin.fairapp.example/exhibitors/view/"+exhibitor_id;
	    	return url;
	}
	 
	 /**
	  * Opens the stored address for the chosen code with ACTION_VIEW. Any exception, such as no
	  * app able to handle the Uri, becomes a long toast, and a code outside the four constants
	  * does nothing.
	  */
	 public void goToWeb(int page){
			switch(page){
			case FACEBOOK:
				try{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(exhibitor.facebook_url)));
				}
				catch(Exception e){
					Toast.makeText(this, "Det finns ingen l\ufffdnk till utst\ufffdllarens Facebook", Toast.LENGTH_LONG).show();
				}
				break;
			case LINKED_IN:
				try{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(exhibitor.linkedin_url)));
				}
				catch(Exception e){
					Toast.makeText(this, "Det finns ingen l\ufffdnk till utst\ufffdllarens LinkedIn", Toast.LENGTH_LONG).show();
				}
				break;
			case TWITTER:
				try{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(exhibitor.twitter_url)));
				}
				catch(Exception e){
					Toast.makeText(this, "Det finns ingen l\ufffdnk till utst\ufffdllarens Twitter", Toast.LENGTH_LONG).show();
				}
				break;
			case WEBPAGE:
				try{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(exhibitor.web_url)));
				}
				catch(Exception e){
					Toast.makeText(this, "Det finns ingen l\ufffdnk till utst\ufffdllarens hemsida", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	 
		 @Override
		 protected void onSaveInstanceState(Bundle outState) {
			 super.onSaveInstanceState(outState);
			 // Saved as a String through putSerializable because onCreate casts it back to String
			 // and parses it; -1 is saved the same way.
			 outState.putSerializable(Constants.K_EXHIBITOR_ID, String.valueOf(exhibitor_id));
		 }

		 /**
		  * Builds an ACTION_SEND to the exhibitor's contact address, with subject and body taken
		  * from shared preferences. The second setType replaces text/plain with message/rfc822
		  * before the chooser is shown.
		  */
		 private void goToEmailClient(){
			 Intent i = new Intent(Intent.ACTION_SEND);
			 i.setType("text/plain");
			 i.putExtra(Intent.EXTRA_EMAIL  , new String[]{exhibitor.contact_email});
			 i.putExtra(Intent.EXTRA_SUBJECT, getEmailSubject());
			 i.putExtra(Intent.EXTRA_TEXT   , getEmailBody());
			 i.setType("message/rfc822");
			 startActivity(Intent.createChooser(i, "Select your email client"));
		 }
		 
		 /**
		  * Both helpers return the stored text, or an empty string when nothing is saved under
		  * their key.
		  */
		 private String getEmailSubject(){
			SharedPreferences prefs = getSharedPreferences(Constants.SP_IDENTIFIER, MODE_PRIVATE);
			String data = prefs.getString(Constants.K_FAIR_EMAIL_SUBJECT, ""); 
			return data;
		}
		
		private String getEmailBody(){
			SharedPreferences prefs = getSharedPreferences(Constants.SP_IDENTIFIER, MODE_PRIVATE);
			String data = prefs.getString(Constants.K_FAIR_EMAIL_BODY, ""); 
			return data;
		}
}
