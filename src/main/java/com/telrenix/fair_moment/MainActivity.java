package com.telrenix.fair_moment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import elrito.APIConnector;
import elrito.FairsListener;

/**
 * Splash screen that moves on only once both the data fetch has finished (or old data exists) and
 * the delay has passed.
 */
public class MainActivity extends Activity implements FairsListener {

	private ImageView iv;

	private int fair_id = -1;
	private boolean dataHasBeenFetched = false;
	private boolean isReadyToJump = false;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);

		iv = (ImageView) findViewById(R.id.img_splash);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		Drawable d = getResources().getDrawable(R.drawable.front);
		d.setBounds(0, 0, iv.getWidth(), iv.getHeight());
		iv.setImageDrawable(d);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A return to the splash waits for the delay again before it jumps.
		isReadyToJump = false;
		// GET BASIC FAIR DATA
		getDataFromServer();
		// JUMP TO MENU IN SOME SECONDS
		jumpInSeconds(3000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The delay starts again in onResume, so a splash that was left does not jump.
		handler.removeCallbacksAndMessages(null);
	}

	private void getDataFromServer() {
		APIConnector con = new APIConnector(this);
		con.addListener(this);
		// The fair id passed here matches the preference file used for the stored flag.
		con.fetchBasicFairInfo(Constants.FAIR_ID);
	}

	private void jumpInSeconds(int milliseconds) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Setting the flag before jumpToMenu lets a fetch that finished early trigger the
				// jump now.
				isReadyToJump = true;
				jumpToMenu();
			}
		}, milliseconds);
	}

	private void jumpToMenu() {
		// Both conditions are required; whichever of the timer or the callback comes second
		// performs the jump.
		if (dataHasBeenFetched && isReadyToJump) {
			Intent i = new Intent(this, RegisterActivity.class);
			startActivity(i);
		}
	}

	@Override
	public void dataUpdated() {
		dataHasBeenFetched = true;
		// Persisting the flag lets later launches continue offline after a failed fetch.
		setReceivedDataFlag();
		jumpToMenu();
	}

	private void showMessage(String msg) {
		// Networking errors are reported on the UI thread, which already has a looper, so
		// Looper.prepare throws there and that is ignored.
		try {
			Looper.prepare();
		} catch (Exception e) {
		}
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onNetworkingError() {
		// Without earlier data the splash stays put, since dataHasBeenFetched remains false.
		if (this.hasReceivedPreviousData()) {
			showMessage("Kunde ej h\ufffdmta den senaste datan.");
			dataHasBeenFetched = true;
			jumpToMenu();

		} else {
			showMessage("Ojd\ufffd, vi kunde inte h\ufffdmta den senaste informationen. \ufffdr du uppkopplad mot Internet?");
		}
	}

	public boolean hasReceivedPreviousData() {
		SharedPreferences prefs = getSharedPreferences(
				Constants.SP_IDENTIFIER, MODE_PRIVATE);
		boolean data = prefs.getBoolean(Constants.K_HASREC_BASICS, false);
		return data;
	}

	public void setReceivedDataFlag() {
		SharedPreferences prefs = getSharedPreferences(
				Constants.SP_IDENTIFIER, MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putBoolean(Constants.K_HASREC_BASICS, true);
		// commit writes synchronously so the flag is stored before the jump.
		e.commit();
	}
}
