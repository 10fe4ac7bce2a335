/*
 * Base for screens that show one fixed web address in a WebView. Subclasses pass the layout, the
 * WebView id and the address to the constructor. onCreate inflates the layout and finds the view.
 * onResume loads the address again, or shows a long toast when no connected network is found.
 */
package com.telrenix.fair_moment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * Shows one of the fair's web pages, loaded again on every resume while a network is connected.
 */
public abstract class WebPageActivity extends Activity {

	private final int layout;
	private final int webViewId;
	private final String url;
	private WebView webView;

	protected WebPageActivity(int layout, int webViewId, String url) {
		this.layout = layout;
		this.webViewId = webViewId;
		this.url = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		webView = (WebView) findViewById(webViewId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The check runs on every resume, so returning to the screen after coming back online
		// reloads the page.
		if (checkInternetConnection(this)) {
			webView.loadUrl(url);
		} else {
			Toast.makeText(this, "Kan inte n\ufffd Internet, \ufffdr du uppkopplad?", Toast.LENGTH_LONG).show();
		}
	}

	public boolean checkInternetConnection(Context context) {
		ConnectivityManager con_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means there is none; it must also be both available and connected.
		return (con_manager.getActiveNetworkInfo() != null
				&& con_manager.getActiveNetworkInfo().isAvailable()
				&& con_manager.getActiveNetworkInfo().isConnected());
	}
}
