/*
 * Checks that screens keep their state when recreated, as on rotation. It covers an exhibitor
 * page, an event page after booking, and the exhibitor list reached through a filter. Data is
 * seeded with AppHost.store, and each screen is built, recreated and then read.
 */
package com.telrenix.fair_moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TurningThePhoneTest {

    private static String name(Activity screen) {
        return ((TextView) screen.findViewById(R.id.txtCompanyName)).getText().toString();
    }

    @Test
    public void theExhibitorTheBookedEventAndTheFilteredListShowAgain() throws Exception {
        AppHost.store("fair_all_exhibitors", "exhibitors-5.json");
        AppHost.store("fair_all_events", "events-5.json");

        Intent exhibitor = new Intent().putExtra("fair_specific_exhibitor_id", 3);
        // The exhibitor id extra must survive recreate for the company name to show again.
        assertEquals("Bergverk AB", name(Robolectric.buildActivity(ExhibitorActivity.class, exhibitor).setup().recreate().get()));

        Intent event = new Intent().putExtra(Constants.K_EVENT_ID, 2);
        ActivityController<EventActivity> screen = Robolectric.buildActivity(EventActivity.class, event).setup();
        // Booking happens before recreate, so the checkbox must come back checked from saved
        // state.
        screen.get().findViewById(R.id.chkBook).performClick();
        EventActivity turned = screen.recreate().get();
        assertEquals("CV-granskning", name(turned));
        assertTrue(((CheckBox) turned.findViewById(R.id.chkBook)).isChecked());

        ExhibitorFilterActivity filter = Robolectric.setupActivity(ExhibitorFilterActivity.class);
        // Ticking the first filter choice and applying fires the intent the list is built from.
        // After recreate the list must still honour it and show one row.
        filter.findViewById(R.id.linchk1).performClick();
        filter.findViewById(R.id.btnApply).performClick();
        Intent filtered = shadowOf(filter).getNextStartedActivity();
        ListView rows = Robolectric.buildActivity(ExhibitorListActivity.class, filtered).setup().recreate().get()
                .findViewById(R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Bergverk AB", ExhibitorListTest.name(rows, 0));

        // A list opened with no filter intent sends the filtered flag as false from its search
        // item. The true default in getBooleanExtra makes a missing extra fail the check.
        ExhibitorListActivity all = Robolectric.buildActivity(ExhibitorListActivity.class).setup().recreate().get();
        shadowOf(all).clickMenuItem(R.id.action_search);
        assertFalse(shadowOf(all).getNextStartedActivity().getBooleanExtra("fair_is_filtered", true));
    }
}
