package com.telrenix.fair_moment;

import Models.Exhibitor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import elrito.APIConnector;
import elrito.FairsListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows either every stored exhibitor or a filtered list passed in by ExhibitorFilterActivity, and
 * refreshes from the network when opened without extras.
 */
public class ExhibitorListActivity extends Activity implements FairsListener {

	/**
	 * ListView, that will contain all exhibiting companies.
	 */
	private ListView list;
	/**
	 * Adapter a.k.a. TableView code.
	 */
	private ListAdapter adapter;

    private boolean isFiltered = false;
    ArrayList<Exhibitor> exhibitors;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exhibitors);

        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view.findViewById(R.id.txtHiddenId);
                // The row holds the exhibitor id in a hidden TextView. parseInt throws if that
                // text is not an integer.
                int exhi_id = Integer.parseInt(tv.getText().toString());
                displayCompany(exhi_id);
            }
        });

        exhibitors = new ArrayList<Exhibitor>();
		// The flag is always true, so the cached data is always shown first and the else branch
		// never runs.
		boolean hasReceivedDataOnce = true;

		if (hasReceivedDataOnce) {
			getSavedData();
		} else {
			displayMissingDataMessage();
		}

        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();

            // Opening with no extras is taken as unfiltered. Stored data is shown at once, and
            // dataUpdated reloads it when the fetch finishes.
            if (extras == null) {
                APIConnector apiConnector = new APIConnector(this);
                apiConnector.addListener(this);
                apiConnector.fetchAllExhibitors(Constants.FAIR_ID);
            } else {
                // This replaces the full list loaded just above with the filtered one before it is
                // shown.
                exhibitors = (ArrayList<Exhibitor>) extras.get(Constants.K_FILTERED_DATA);
                isFiltered = true;
                refreshList();
            }

        } else {
            // On recreation the list and the filter flag saved by onSaveInstanceState are read
            // back and shown again.
            exhibitors = (ArrayList<Exhibitor>) savedInstanceState.getSerializable(Constants.K_FILTERED_DATA);
            isFiltered = savedInstanceState.getBoolean(Constants.K_IS_FILTERED);
            refreshList();
        }

	}


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(Constants.K_FILTERED_DATA, exhibitors);
        outState.putBoolean(Constants.K_IS_FILTERED, isFiltered);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;

        switch (item.getItemId()) {
            case R.id.action_search:
                openSearch();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }

        return res;
    }


    private void openSearch() {
        Intent i = new Intent(this, ExhibitorFilterActivity.class);
        // The filter screen restores its saved checkboxes only when this list is currently
        // filtered.
        i.putExtra(Constants.K_IS_FILTERED, isFiltered);
        startActivity(i);
    }


    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	private void displayMissingDataMessage() {
		// TODO Add implementation.
	}

	/***
	 * Triggered from the ClickListener when item in list is selected. Opens new Activity
	 * with company info
	 * 
	 * @param id
	 *            id of the selected exhibitor.
	 */
	public void displayCompany(int id) {
		Intent i = new Intent(this, ExhibitorActivity.class);
        i.putExtra(Constants.K_EXHIBITOR_ID,id);
		startActivity(i);
	}

	/**
	 * Will be triggered when an update of data has been fetched and saved. This will call for displaying last saved
	 * data.
	 */
	@Override
	public void dataUpdated() {
		// Called through FairsListener once fetched data has been stored. Reloading from
		// preferences drops any active filter.
		Log.d(Constants.DEBUG_KEY, "Data has been updated in List");

		//Updated data is saved now - make a call for displaying saved data.
		getSavedData();
	}

	/**
	 * Loads the saved exhibitors and refreshes the list.
	 */
	public void getSavedData() {
		// Reset first so that a parse failure leaves an empty list rather than stale data.
		exhibitors = new ArrayList<Exhibitor>();
		String jsonData = getDataFromPrefs();

		try {
			JSONObject jObj = new JSONObject(jsonData);
			JSONArray jsonExhibitors = jObj.getJSONArray("exhibitors");
			exhibitors = APIConnector.parseExhibitorsFromJson(jsonExhibitors);

		} catch (JSONException e) {
			e.printStackTrace();
		}

        refreshList();
	}

	/**
	 * Refreshes the list and updates AdapterView.
	 */
	public void refreshList() {
        // The adapter is rebuilt on every refresh instead of being notified of changes.
        adapter = new LazyAdapter(this, exhibitors);
		list.setAdapter(adapter);

		// "Notify changed" is done via refreshing the whole views.
		list.invalidate();
		Log.d(Constants.DEBUG_KEY, "List has been updated with new data");
	}

	public String getDataFromPrefs() {
		SharedPreferences preferences = getSharedPreferences(Constants.SP_IDENTIFIER, MODE_PRIVATE);
        return preferences.getString(Constants.K_ALL_EXHIBITORS, "");
	}

	@Override
	public void onNetworkingError() {
		Log.d(Constants.DEBUG_KEY, "New data has not been received, doing nothing.");
		// TODO: Maybe show some kind of message?
	}

    /**
     * Starts MenuActivity instead of finishing, so this screen stays on the back stack.
     */
    @Override public void onBackPressed() {
         Intent i = new Intent(this, MenuActivity.class);
         startActivity(i);
    }

}
