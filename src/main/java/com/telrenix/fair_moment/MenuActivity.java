/*
 * Shows the main menu and sends each tapped entry to its screen or to an outside link. onCreate
 * loads the menu layout, looks up nine clickable rows into fields, attaches a click listener to
 * each, and passes nine text views to Factory.setFontTextView. Screen entries start an activity
 * through jumpTo. The Facebook, Twitter and Instagram handlers read an address stored in shared
 * preferences and open it with a view intent. Back sends the user to the home screen and finishes
 * this activity.
 */
package com.telrenix.fair_moment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class MenuActivity extends Activity {

	/**
	 * Each field is null until getLayoutButtons runs, and stays null if the current layout has no
	 * view with that id.
	 */
	private LinearLayout menu_exhibitorlist;
	private LinearLayout menu_favorites;
	private LinearLayout menu_map;
	private LinearLayout menu_schedule;
	private LinearLayout menu_news;
	private LinearLayout menu_information;
	private LinearLayout menu_facebook;
	private LinearLayout menu_sponsors;
	private LinearLayout menu_instagram;

	/** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);

		// getLayoutButtons must come before setOnClickHandlers, which calls methods on these
		// fields.
		getLayoutButtons();
		setOnClickHandlers();
		updateFonts();

	}

	private void updateFonts() {
		// Each of the nine text views is passed with the application context rather than the
		// activity.
		Factory.setFontTextView(getApplicationContext(),
				(TextView) findViewById(R.id.menuTextView1));
		Factory.setFontTextView(getApplicationContext(),
				(TextView) findViewById(R.id.menuTextView2));
		Factory.setFontTextView(getApplicationContext(),
				(TextView) findViewById(R.id.menuTextView3));
		Factory.setFontTextView(getApplicationContext(),
				(TextView) findViewById(R.id.menuTextView4));
		Factory.setFontTextView(getApplicationContext(),
				(TextView) findViewById(R.id.menuTextView5));
		Factory.setFontTextView(getApplicationContext(),
				(TextView) findViewById(R.id.menuTextView6));
		Factory.setFontTextView(getApplicationContext(),
				(TextView) findViewById(R.id.menuTextView7));
		Factory.setFontTextView(getApplicationContext(),
				(TextView) findViewById(R.id.menuTextView8));
		Factory.setFontTextView(getApplicationContext(),
				(TextView) findViewById(R.id.menuTextView9));
	}


	private void getLayoutButtons() {
		menu_exhibitorlist = (LinearLayout) findViewById(R.id.linlay_menu_exhibitorlist);
		menu_map = (LinearLayout) findViewById(R.id.linlay_menu_map);
		menu_schedule = (LinearLayout) findViewById(R.id.linlay_menu_schedule);
		menu_favorites = (LinearLayout) findViewById(R.id.linlay_menu_favorites);
		menu_information = (LinearLayout) findViewById(R.id.linlay_menu_information);
		menu_news = (LinearLayout) findViewById(R.id.linlay_menu_news);
		menu_facebook = (LinearLayout) findViewById(R.id.linlay_menu_facebook);
		menu_instagram = (LinearLayout) findViewById(R.id.linlay_menu_instagram);
		menu_sponsors = (LinearLayout) findViewById(R.id.linlay_menu_sponsors);
	}

	/**
	 * Used by every in-app menu entry; it builds an explicit intent for the given class with no
	 * extras.
	 */
	public void jumpTo(Class<?> activityClass) {
		Intent i = new Intent(this, activityClass);
		startActivity(i);
	}

	private void setOnClickHandlers() {
		// The sponsors row opens the stored Twitter address, not a sponsors screen.
		menu_sponsors.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToTwitter();
			}
		});
		menu_exhibitorlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpTo(ExhibitorListActivity.class);
			}
		});
		menu_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpTo(MapActivity.class);
			}
		});
		menu_schedule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpTo(ScheduleActivity.class);
			}
		});
		menu_favorites.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpTo(FavoritesListActivity.class);
			}
		});
		// For the last four rows, a layout without the view leaves the field null. The
		// NullPointerException from setOnClickListener is then caught and logged, so the remaining
		// listeners are still set. The first five rows have no such guard and must exist in the
		// layout.
		try {
			menu_information.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jumpTo(InformationActivity.class);
				}
			});
		} catch (NullPointerException e) {
			// Information not available on screen
			Log.d(Constants.DEBUG_KEY,
					"Information not available on screen");
		}
		try {
			menu_news.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jumpTo(NewsActivity.class);
				}
			});
		} catch (NullPointerException e) {
			// News not available on screen
			Log.d(Constants.DEBUG_KEY,
					"News not available on screen");
		}
		try {
			menu_facebook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToFacebook();
				}
			});
		} catch (NullPointerException e) {
			// Facebook not available on screen
			Log.d(Constants.DEBUG_KEY,
					"Facebook not available on screen");
		}
		try {
			menu_instagram.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToInstagram();
				}
			});
		} catch (NullPointerException e) {
			// Instragram not available on screen
			Log.d(Constants.DEBUG_KEY,
					"Instragram not available on screen");
		}
	}

	private void goToFacebook() {
		// Any exception from starting the view intent, such as no app being able to open the
		// address, is shown as a toast instead of ending the activity.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getFacebookAddress())));
		} catch (Exception e) {
			Toast.makeText(this, "Det finns ingen l\ufffdnk till m\ufffdssans Facebook", Toast.LENGTH_LONG).show();
		}
		
	}
	
	private void goToTwitter() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getTwitterAddress())));
		} catch (Exception e) {
			Toast.makeText(this, "Det finns ingen l\ufffdnk till m\ufffdssans Twitter", Toast.LENGTH_LONG).show();
		}
		
	}
	
	private void goToInstagram() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getInstagramAddress())));
		} catch (Exception e) {
			Toast.makeText(this, "Det finns ingen l\ufffdnk till m\ufffdssans Instagram", Toast.LENGTH_LONG).show();
		}
		
	}

	/**
	 * Reads from the same preference file as the other address getters; a missing key gives the
	 * default string passed here.
	 */
	private String getFacebookAddress() {
		SharedPreferences prefs = getSharedPreferences(
				Constants.SP_IDENTIFIER,
				MODE_PRIVATE);
		String address = prefs.getString(Constants.K_FAIR_FACEBOOK, "");
		return address;
	}
	
	private String getTwitterAddress() {
		SharedPreferences prefs = getSharedPreferences(
				Constants.SP_IDENTIFIER,
				MODE_PRIVATE);
		String address = prefs.getString(Constants.K_FAIR_TWITTER, "");
		return address;
	}

	private String getInstagramAddress() {
		SharedPreferences prefs = getSharedPreferences(
				Constants.SP_IDENTIFIER,
				MODE_PRIVATE);
		String address = prefs.getString(Constants.K_FAIR_INSTAGRAM, "");
		return address;
	}

	private void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onBackPressed() {
		// Starting the home intent first and then finishing means Back leaves the app rather than
		// returning to the activity below the menu.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		finish();
	}

}
