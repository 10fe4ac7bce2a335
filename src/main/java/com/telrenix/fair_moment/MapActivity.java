package com.telrenix.fair_moment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * Shows the fair map web page whose path is stored in the shared fair preferences.
 */
public class MapActivity extends Activity{
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		Log.d("MAPDEBUG", getMapUrl());

		webView = (WebView) findViewById(R.id.mapWebView);
		webView.getSettings().setBuiltInZoomControls(true);
		// 100 means 100% initial zoom; built-in zoom controls let the user change it.
		webView.setInitialScale(100);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The map is reloaded on every resume, and only when a network is connected.
		if(checkInternetConnection(this)){
			webView.loadUrl(getMapUrl());
		}else{
			showMessage("Kan inte n\ufffd Internet, \ufffdr du uppkopplad?");
		}
	}

	private void showMessage(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	public boolean checkInternetConnection(Context context) {
		/*
		 * The next method gets the system SERVICE for connectivity, which can
		 * be WIFI, MOBILE, and so on. In this method we're going to use it to
		 * check if the user is connected to WIFI or if he/she has mobile
		 * internet connection.
		 */
		ConnectivityManager con_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null with no active network, so that is checked first.
		return (con_manager.getActiveNetworkInfo() != null
				&& con_manager.getActiveNetworkInfo().isAvailable()
				&& con_manager.getActiveNetworkInfo().isConnected());
	}
	
	private String getMapUrl(){
		String url = "http://admin.fairportal.example";
		SharedPreferences prefs = getSharedPreferences(Constants.SP_IDENTIFIER, MODE_PRIVATE);
		// With no stored map path this loads the bare host URL.
		url += prefs.getString(Constants.K_FAIR_MAP, "");
		return url;
	}
	
}
