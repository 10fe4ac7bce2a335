/*
 * Robolectric tests for the exhibitor filter screen, run against exhibitors stored under
 * fair_all_exhibitors. They cover the per-position counters, applying a filter to
 * ExhibitorListActivity, reopening the filter with the same boxes checked, and resetting. Each
 * choice is clicked through its linchk row layout and read back through its chkPos box.
 */
package com.telrenix.fair_moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorFilterTest {

    /**
     * The six position boxes in order; index i is position i+1.
     */
    private static final int[] BOXES = {R.id.chkPos1, R.id.chkPos2, R.id.chkPos3, R.id.chkPos4, R.id.chkPos5, R.id.chkPos6};

    @Before
    public void storedExhibitors() throws Exception {
        AppHost.store("fair_all_exhibitors", "exhibitors-5.json");
    }

    private static boolean checked(Activity filter, int box) {
        return ((CheckBox) filter.findViewById(box)).isChecked();
    }

    @Test
    public void theCountersCountTheStoredPositions() {
        ExhibitorFilterActivity filter = Robolectric.setupActivity(ExhibitorFilterActivity.class);
        int[] counters = {R.id.txtPositionCounter1, R.id.txtPositionCounter2, R.id.txtPositionCounter3,
                R.id.txtPositionCounter4, R.id.txtPositionCounter5, R.id.txtPositionCounter6};
        // Exhibitor counts per position in the stored data: position 3 has two and position 4 has
        // none.
        String[] expected = {"(1)", "(1)", "(2)", "(0)", "(1)", "(1)"};
        for (int i = 0; i < counters.length; i++) {
            assertEquals(expected[i], ((TextView) filter.findViewById(counters[i])).getText().toString());
        }
    }

    @Test
    public void applyKeepsTheExhibitorsHoldingAnyCheckedPositionAndTheChoiceIsShownAgain() {
        ExhibitorFilterActivity filter = Robolectric.setupActivity(ExhibitorFilterActivity.class);
        // Clicking a row layout toggles its box; positions 1 and 5 are picked here.
        filter.findViewById(R.id.linchk1).performClick();
        filter.findViewById(R.id.linchk5).performClick();
        filter.findViewById(R.id.btnApply).performClick();

        Intent filtered = shadowOf(filter).getNextStartedActivity();
        // The list is built from the exact intent the filter started, so the filter travels in its
        // extras.
        ExhibitorListActivity list = Robolectric.buildActivity(ExhibitorListActivity.class, filtered).setup().get();
        ListView rows = list.findViewById(R.id.list);
        // Each of positions 1 and 5 has one exhibitor, so two rows remain: an exhibitor needs
        // either position, not both.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Bergverk AB", ExhibitorListTest.name(rows, 0));
        assertEquals("Vattenkraft Norr", ExhibitorListTest.name(rows, 1));

        shadowOf(list).clickMenuItem(R.id.action_search);
        // Search from the filtered list passes the choice back, so the reopened filter has only
        // indices 0 and 4 (positions 1 and 5) checked.
        Intent again = shadowOf(list).getNextStartedActivity();
        ExhibitorFilterActivity shown = Robolectric.buildActivity(ExhibitorFilterActivity.class, again).setup().get();
        for (int i = 0; i < BOXES.length; i++) {
            assertEquals(i == 0 || i == 4, checked(shown, BOXES[i]));
        }
    }

    @Test
    public void resetThenApplyWithNoneCheckedGivesTheWholeList() {
        ExhibitorFilterActivity filter = Robolectric.setupActivity(ExhibitorFilterActivity.class);
        filter.findViewById(R.id.linchk3).performClick();
        assertTrue(checked(filter, R.id.chkPos3));
        // Reset clears the boxes without leaving the screen.
        filter.findViewById(R.id.btnResetFilter).performClick();
        assertFalse(checked(filter, R.id.chkPos3));
        filter.findViewById(R.id.btnApply).performClick();

        Intent whole = shadowOf(filter).getNextStartedActivity();
        assertEquals(ExhibitorListActivity.class.getName(), whole.getComponent().getClassName());
        // With no box checked the list intent carries no extras at all.
        assertNull(whole.getExtras());
    }
}
