/*
 * Shows a sign-up screen where the user can give an email to receive news, skip, or just continue,
 * and stores a registered flag in shared preferences so later launches go straight to the menu.
 * onCreate checks that flag before building the layout, and onResume refreshes the connection flag
 * that the click handler reads. A valid email is passed to APIConnector, whose results come back
 * through dataUpdated or onNetworkingError. dataUpdated reads the result code from the same
 * preferences file.
 */
package com.telrenix.fair_moment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import elrito.APIConnector;
import elrito.FairsListener;

public class RegisterActivity extends Activity implements FairsListener {
	 private CheckBox chkSkip;
	 private Button btnNext;
	 private CheckBox chkNews;
	 private EditText etEmail;
	 /**
	  * Only onResume refreshes this and the click handler only reads it, so a connection lost
	  * after resuming goes unnoticed until the next resume.
	  */
	 private boolean hasInternetConnection = true;
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	      
	            // Flag 1 means registered; this screen is then finished and not set up.
	            if (userIsRegistered() == 1) {
	            	jumpToMenu();
	            	finish();
	            	return;
	            }

	        setContentView(R.layout.register);
	        
	        btnNext = (Button)findViewById(R.id.btnNext);
	        Factory.setFontButton(this, btnNext);
	        
	        chkSkip = (CheckBox)findViewById(R.id.chkSkip);
	        Factory.setFontCheckBox(this, chkSkip);
	        
	        chkNews = (CheckBox)findViewById(R.id.chkNews);
	        Factory.setFontCheckBox(this, chkNews);
	        
	        etEmail = (EditText)findViewById(R.id.etEmail);
	        
	        TextView tmpTextView = (TextView)findViewById(R.id.textView1);
	        Factory.setFontTextView(this, tmpTextView);
	        tmpTextView = (TextView)findViewById(R.id.txtRegisterDescription);
	        Factory.setFontTextView(this, tmpTextView);
	        chkNews.setChecked(true);
	        final APIConnector api = new APIConnector(this);
	       
	        btnNext.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean wantNews = chkNews.isChecked();
					// Skip checked with news unchecked marks the user registered. News checked
					// sends the email whatever skip says. Neither checked opens the menu without
					// marking, so this screen appears again on the next launch.
					if(chkSkip.isChecked() && !wantNews){
						
						markAsRegistered();
						jumpToMenu();
					}else if (wantNews){
						// Check for INTERNET!
						if(!hasInternetConnection){
							showMessageToUser("Inget internet, \ufffdr du uppkopplad?");
						}else{
						
							String email = etEmail.getText().toString();
	
							boolean regex_result = email.matches("[A-Z0-9a-z\\._%+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2,4}");
							// email is good?
							if(email!=null && !email.equalsIgnoreCase("") && regex_result){
								// Disabled to stop duplicate submissions; it is re-enabled on a
								// 409 reply or any other failed reply.
								btnNext.setEnabled(false);
								api.sendRegister(email, wantNews);
								
							}else{
								showMessageToUser("Du m\ufffdste ange en giltig epost");
							}
						}
						
					}else{
						jumpToMenu();
					}
				}
	        });

	        // Lets the connector report the outcome of sendRegister back to dataUpdated or
	        // onNetworkingError.
	        api.addListener(this);
	        
	        
	    }
	  
	  @Override
	  protected void onResume(){
		  super.onResume();
		  hasInternetConnection = checkInternetConnection(this); 
	  }
	  
	   public boolean checkInternetConnection(Context context){
		     ConnectivityManager con_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		     // Each test fetches the network info again; a null result means no active network,
		     // and the short-circuit stops before it is dereferenced.
		     return (con_manager.getActiveNetworkInfo() != null 
	    	 && con_manager.getActiveNetworkInfo().isAvailable() 
	    	 && con_manager.getActiveNetworkInfo().isConnected());
	   }
	   
	    private int userIsRegistered(){
	    	
	    	SharedPreferences myPrefs = this.getSharedPreferences(Constants.SP_IDENTIFIER,Context.MODE_PRIVATE);
			// A missing key yields 0, which counts as not registered.
			int status = myPrefs.getInt(Constants.K_USER_IS_REGISTERED, 0);
	    	return status;
	    }
	    
	    private void markAsRegistered(){
	    	SharedPreferences myPrefs = this.getSharedPreferences(Constants.SP_IDENTIFIER,Context.MODE_PRIVATE);
	    	SharedPreferences.Editor e = myPrefs.edit();
            e.putInt(Constants.K_USER_IS_REGISTERED, 1);
            // commit writes synchronously, so the flag is stored before the menu starts and the
            // next launch sees it.
            e.commit();	
	    }

	   private void jumpToMenu(){
		   Intent i = new Intent(this, MenuActivity.class);
           startActivity(i);
	   }
	   private void showMessageToUser(String msg){
		   Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		    
	   }
	   
	@Override
	public void dataUpdated() {
		
		SharedPreferences myPrefs = this.getSharedPreferences(Constants.SP_IDENTIFIER,Context.MODE_PRIVATE);
		String status = myPrefs.getString(Constants.K_RESULT_REGISTER, "-1");
		// With no stored result the "-1" default parses to -1 and falls through to the default
		// branch.
		int statusCode = Integer.parseInt(status);
		switch(statusCode){
		case 201: // NEW user
			registerAndContinue();
			break;
		case 409:
			errorDuplicate();
			break;
		// Any other code, such as "-1" after a failed send, is an unknown error.
		default:
			errorUnkown();
			break;
		}
	}
	
	private void errorDuplicate(){
		btnNext.setEnabled(true);
		Toast.makeText(this, "Denna epost \ufffdr redan registrerad", Toast.LENGTH_LONG).show();
	}
	private void errorUnkown(){
		btnNext.setEnabled(true);
		Toast.makeText(this, "Ojd\ufffd! N\ufffdgot gick fel!", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * We have confirmed that the user is successfully registered
	 */
	private void registerAndContinue(){
		// The flag is saved before leaving, so this screen is skipped from then on.
		markAsRegistered();
		jumpToMenu();
	}
	@Override
	public void onNetworkingError() {
		Toast.makeText(this, "Ojd\ufffd! N\ufffdgot gick fel!", Toast.LENGTH_LONG).show();
		// Re-enabling the button lets the user retry after a failed request.
		btnNext.setEnabled(true);
	}
	
}
