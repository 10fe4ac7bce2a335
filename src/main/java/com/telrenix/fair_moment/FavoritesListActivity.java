package com.telrenix.fair_moment;

import Models.Exhibitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the favorite exhibitors and reloads them in onResume, so changes made on the detail screen
 * show when returning.
 */
public class FavoritesListActivity extends Activity {

	/**
	 * ListView, that will contain all favorite companies.
	 */
	private ListView list;
	/**
	 * Adapter a.k.a. TableView code.
	 */
	private ListAdapter adapter;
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
                int exhi_id = Integer.parseInt(tv.getText().toString());
                // -1 marks the placeholder row, which does not open a detail screen.
                if (exhi_id != -1) {
                    displayCompany(exhi_id);
                }
            }
        });

	}



    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so that favorites added or removed elsewhere are shown.
        exhibitors = FavoritesHandler.getAllFavorites(this);
        refreshList();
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
	 * Refreshes the list and updates AdapterView.
	 */
	public void refreshList() {

        // Placeholder row (id -1) shown when there are no favorites.
        if (exhibitors.size() < 1) {
            Exhibitor emptyExhibitor = new Exhibitor();
            emptyExhibitor.name = "Inga favoriter \ufffdn";
            emptyExhibitor.location = "Dina favoriter kommer synas h\ufffdr";
            emptyExhibitor.id = -1;
            exhibitors.add(emptyExhibitor);
        }

        adapter = new LazyAdapter(this, exhibitors);
		list.setAdapter(adapter);

		// "Notify changed" is done via refreshing the whole views.
		list.invalidate();
		Log.d(Constants.DEBUG_KEY, "List has been updated with new data");
	}

}
