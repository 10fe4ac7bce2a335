/*
 * Lets the user choose among six position ids (13 to 18) with checkboxes, shows how many stored
 * exhibitors carry each id, and on Apply saves the checkbox states and opens ExhibitorListActivity
 * with the exhibitors that match. Exhibitor data is parsed again from the JSON string stored under
 * Constants.K_ALL_EXHIBITORS each time a count or a filter needs it. onCreate has to run
 * fetchViews before the listener, font and counter setup, because those dereference the view
 * fields. The checkbox states persist under the PREFS_CHK keys and are read back only when the
 * starting intent sets K_IS_FILTERED to true.
 */
package com.telrenix.fair_moment;

import Models.Exhibitor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import elrito.APIConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitorFilterActivity extends Activity {


    // Fields.
    CheckBox chkPos1, chkPos2, chkPos3, chkPos4, chkPos5, chkPos6;
    /**
     * Each txtCounterN shows, in parentheses, the count for the same position id that chkPosN
     * selects.
     */
    TextView txtCounter1, txtCounter2, txtCounter3, txtCounter4, txtCounter5, txtCounter6;
    /**
     * These labels only get the custom font; nothing else in the class reads or changes them.
     */
    TextView txtFilter1,
            txtFilter2,
            txtFilter3,
            txtFilter4,
            txtFilter5,
            txtFilter6,
            txtFilter7;
    /**
     * Each row layout toggles its matching checkbox when clicked, so the whole row acts as the tap
     * target.
     */
    LinearLayout linBox1, linBox2, linBox3, linBox4, linBox5, linBox6;
    Button btnApply, btnReset;

    /**
     * The six checkbox states are stored as booleans in the same preferences file that holds the
     * exhibitor JSON.
     */
    public final static String PREFS_CHK1 ="fair_prefs_chk1";
    public final static String PREFS_CHK2 ="fair_prefs_chk2";
    public final static String PREFS_CHK3 ="fair_prefs_chk3";
    public final static String PREFS_CHK4 ="fair_prefs_chk4";
    public final static String PREFS_CHK5 ="fair_prefs_chk5";
    public final static String PREFS_CHK6 ="fair_prefs_chk6";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before fetchViews, or every findViewById returns null.
        setContentView(R.layout.exhibitors_filter);
        fetchViews();
        onClicks();
        updateFont();
        updateCounters();
        Bundle extras = getIntent().getExtras();

        // Without extras, or with K_IS_FILTERED false, the saved states are not read and the boxes
        // keep their layout state.
        if (extras != null) {
            final boolean isFiltered = extras.getBoolean(Constants.K_IS_FILTERED);
            if (isFiltered) {
                displayPreviousFilter();
            }
        }


    }


    private void updateFont() {
        Factory.setFontTextView(this, txtFilter1);
        Factory.setFontTextView(this, txtFilter2);
        Factory.setFontTextView(this, txtFilter3);
        Factory.setFontTextView(this, txtFilter4);
        Factory.setFontTextView(this, txtFilter5);
        Factory.setFontTextView(this, txtFilter6);
        Factory.setFontTextView(this, txtFilter7);
        Factory.setFontTextView(this, txtCounter1);
        Factory.setFontTextView(this, txtCounter2);
        Factory.setFontTextView(this, txtCounter3);
        Factory.setFontTextView(this, txtCounter4);
        Factory.setFontTextView(this, txtCounter5);
        Factory.setFontTextView(this, txtCounter6);
        Factory.setFontButton(this, btnApply);
        Factory.setFontButton(this, btnReset);

    }

    private void displayPreviousFilter() {
        SharedPreferences app_preferences = getSharedPreferences(Constants.SP_IDENTIFIER, MODE_PRIVATE);
         // A key that was never saved reads as false, so the box is unchecked.
         chkPos1.setChecked(app_preferences.getBoolean(PREFS_CHK1, false));
         chkPos2.setChecked(app_preferences.getBoolean(PREFS_CHK2, false));
         chkPos3.setChecked(app_preferences.getBoolean(PREFS_CHK3, false));
         chkPos4.setChecked(app_preferences.getBoolean(PREFS_CHK4, false));
         chkPos5.setChecked(app_preferences.getBoolean(PREFS_CHK5, false));
         chkPos6.setChecked(app_preferences.getBoolean(PREFS_CHK6, false));
    }

    private void saveFilter() {
        SharedPreferences app_preferences = getSharedPreferences(Constants.SP_IDENTIFIER, MODE_PRIVATE);
        SharedPreferences.Editor e = app_preferences.edit();
        e.putBoolean(PREFS_CHK1, chkPos1.isChecked());
        e.putBoolean(PREFS_CHK2, chkPos2.isChecked());
        e.putBoolean(PREFS_CHK3, chkPos3.isChecked());
        e.putBoolean(PREFS_CHK4, chkPos4.isChecked());
        e.putBoolean(PREFS_CHK5, chkPos5.isChecked());
        e.putBoolean(PREFS_CHK6, chkPos6.isChecked());
        // commit writes synchronously, so the states are stored before applyFilter starts the list
        // activity.
        e.commit();
    }

    private void updateCounters() {
        // For example, if four stored exhibitors list position 13, this box shows "(4)".
        txtCounter1.setText("(" + getCounterData(13)+ ")");
        txtCounter2.setText("(" + getCounterData(14)+ ")");
        txtCounter3.setText("(" + getCounterData(15)+ ")");
        txtCounter4.setText("(" + getCounterData(16)+ ")");
        txtCounter5.setText("(" + getCounterData(17)+ ")");
        txtCounter6.setText("(" + getCounterData(18)+ ")");

    }

    /**
     * Counts matching entries, not exhibitors, because the inner loop does not break. With
     * positions {13,15} and {13,13}, pos 13 gives 3 and pos 15 gives 1. Each call parses the
     * stored JSON again, so updateCounters parses it six times.
     */
    private int getCounterData(int pos) {

        ArrayList<Exhibitor> unfiltered_exhi = getSavedData();
        int counter = 0;

        for (Exhibitor ex: unfiltered_exhi) {
            // Exhibitors with no positions array add nothing to any count.
            if (ex.positions != null) {
                for (int i = 0; i < ex.positions.length; i++) {
                    if (ex.positions[i] == pos) {
                        counter++;
                    }
                }
            }
        }
        return counter;
    }


    /**
     * Any match is enough: an exhibitor is kept if at least one of its positions is among the
     * checked ids.
     */
    private void applyFilter() {

        ArrayList<Integer> filter = getFilters();

        // With no box checked, the list activity is started without extras, and in that case it
        // fetches all exhibitors through APIConnector.
        if (filter.size() > 0) {


            ArrayList<Exhibitor> filtered_exhi = new ArrayList<Exhibitor>();
            ArrayList<Exhibitor> unfiltered_exhi = getSavedData();


            for (Exhibitor ex: unfiltered_exhi) {
                if (ex.positions != null) {
                    for (int i = 0; i < ex.positions.length; i++) {
                        // The int is boxed, and contains compares by value. With filter [14,16]
                        // and positions {3,16,14}, the exhibitor is added at 16, and the break
                        // keeps it from being added again at 14.
                        if (filter.contains(ex.positions[i])) {
                            filtered_exhi.add(ex); break;
                        }
                    }
                }
            }

            // An empty result is still passed, so the list activity shows no rows and marks itself
            // as filtered.
            returnToListActivityWithExtras(filtered_exhi);
        } else {
            returnToListActivity();
        }
    }

    /**
     * Only unchecks the boxes; the saved states stay as they were until Apply saves them.
     */
    private void resetFilter() {
        chkPos1.setChecked(false);
        chkPos2.setChecked(false);
        chkPos3.setChecked(false);
        chkPos4.setChecked(false);
        chkPos5.setChecked(false);
        chkPos6.setChecked(false);
    }


    private void returnToListActivityWithExtras(ArrayList<Exhibitor> filtered_res) {
        Intent i = new Intent(this, ExhibitorListActivity.class);
        if (filtered_res != null)
            i.putExtra(Constants.K_FILTERED_DATA, filtered_res);

        // A new list activity is started each time; this filter screen is not finished.
        startActivity(i);
    }

    private void returnToListActivity() {
        Intent i = new Intent(this, ExhibitorListActivity.class);
        startActivity(i);
    }

    /**
     * @return an ArrayList with all position id that should be filtered on
     */
    private ArrayList<Integer> getFilters() {
        // The box-to-id mapping here (chkPos1 gives 13 through chkPos6 gives 18) must match the
        // ids that updateCounters passes to getCounterData.
        ArrayList<Integer> res = new ArrayList<Integer>();
        if (chkPos1.isChecked()) res.add(13);
        if (chkPos2.isChecked()) res.add(14);
        if (chkPos3.isChecked()) res.add(15);
        if (chkPos4.isChecked()) res.add(16);
        if (chkPos5.isChecked()) res.add(17);
        if (chkPos6.isChecked()) res.add(18);

        return res;
    }

    /**
     * If nothing is stored, or the text is not a JSON object with an "exhibitors" array, the
     * JSONException is caught and an empty list is returned. Every counter then shows "(0)", and
     * any filter gives an empty result.
     */
    public ArrayList<Exhibitor> getSavedData() {

        ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
        String jsonData = getDataFromPrefs();

        try {
            JSONObject jObj = new JSONObject(jsonData);
            JSONArray jsonExhibitors = jObj.getJSONArray("exhibitors");
            exhibitors = APIConnector.parseExhibitorsFromJson(jsonExhibitors);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return exhibitors;
    }

    private String getDataFromPrefs() {
        SharedPreferences preferences = getSharedPreferences(Constants.SP_IDENTIFIER, MODE_PRIVATE);
        // Returns an empty string when no exhibitor data has been stored yet.
        return preferences.getString(Constants.K_ALL_EXHIBITORS, "");
    }



    private void onClicks() {
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving comes first so that, when the list activity later reopens this screen
                // with K_IS_FILTERED true, the same boxes are checked again.
                saveFilter();
                applyFilter();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Reset neither saves nor navigates; the user must press Apply for it to take
                // effect.
                resetFilter();
            }
        });

        // Clicklisteners for enlarged clickable area.
        linBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                chkPos1.setChecked(!chkPos1.isChecked());
            }
        });
        linBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                chkPos2.setChecked(!chkPos2.isChecked());
            }
        });
        linBox3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                chkPos3.setChecked(!chkPos3.isChecked());
            }
        });
        linBox4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                chkPos4.setChecked(!chkPos4.isChecked());
            }
        });
        linBox5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                chkPos5.setChecked(!chkPos5.isChecked());
            }
        });
        linBox6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                chkPos6.setChecked(!chkPos6.isChecked());
            }
        });

    }

    /**
     * Every view field is assigned here, and the other setup methods depend on that.
     */
    private void fetchViews() {
        linBox1 = (LinearLayout) findViewById(R.id.linchk1);
        linBox2 = (LinearLayout) findViewById(R.id.linchk2);
        linBox3 = (LinearLayout) findViewById(R.id.linchk3);
        linBox4 = (LinearLayout) findViewById(R.id.linchk4);
        linBox5 = (LinearLayout) findViewById(R.id.linchk5);
        linBox6 = (LinearLayout) findViewById(R.id.linchk6);

        chkPos1 = (CheckBox) findViewById(R.id.chkPos1);
        chkPos2 = (CheckBox) findViewById(R.id.chkPos2);
        chkPos3 = (CheckBox) findViewById(R.id.chkPos3);
        chkPos4 = (CheckBox) findViewById(R.id.chkPos4);
        chkPos5 = (CheckBox) findViewById(R.id.chkPos5);
        chkPos6 = (CheckBox) findViewById(R.id.chkPos6);

        txtCounter1 = (TextView) findViewById(R.id.txtPositionCounter1);
        txtCounter2 = (TextView) findViewById(R.id.txtPositionCounter2);
        txtCounter3 = (TextView) findViewById(R.id.txtPositionCounter3);
        txtCounter4 = (TextView) findViewById(R.id.txtPositionCounter4);
        txtCounter5 = (TextView) findViewById(R.id.txtPositionCounter5);
        txtCounter6 = (TextView) findViewById(R.id.txtPositionCounter6);

        txtFilter1 = (TextView) findViewById(R.id.txtFilter1);
        txtFilter2 = (TextView) findViewById(R.id.txtFilter2);
        txtFilter3 = (TextView) findViewById(R.id.txtFilter3);
        txtFilter4 = (TextView) findViewById(R.id.txtFilter4);
        txtFilter5 = (TextView) findViewById(R.id.txtFilter5);
        txtFilter6 = (TextView) findViewById(R.id.txtFilter6);
        txtFilter7 = (TextView) findViewById(R.id.txtFilter7);

        btnApply = (Button) findViewById(R.id.btnApply);
        btnReset = (Button) findViewById(R.id.btnResetFilter);

    }

}
