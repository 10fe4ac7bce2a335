/*
 * Robolectric tests for the favourites list, built from the stored exhibitors and the ids in
 * fair_all_favorites. They cover the listed rows, what a tap opens, and the single placeholder row
 * shown when no favourites are stored.
 */
package com.telrenix.fair_moment;

import static com.telrenix.fair_moment.AppHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Before
    public void storedExhibitors() throws Exception {
        AppHost.store("fair_all_exhibitors", "exhibitors-5.json");
    }

    @Test
    public void listsTheFavouritesAndATapOpensOne() {
        // Ids 9 and 3, each followed by %; the list does not keep this order, since row 0 is
        // exhibitor 3.
        prefs().edit().putString("fair_all_favorites", "9%3%").commit();
        FavoritesListActivity favorites = Robolectric.setupActivity(FavoritesListActivity.class);
        ListView list = favorites.findViewById(R.id.list);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Bergverk AB", ExhibitorListTest.name(list, 0));
        assertEquals("Vattenkraft Norr", ExhibitorListTest.name(list, 1));
        // Tapping row 1 opens exhibitor 9, so the intent carries the row's id, not its position.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent details = shadowOf(favorites).getNextStartedActivity();
        assertEquals(ExhibitorActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(9, details.getIntExtra("fair_specific_exhibitor_id", -1));
    }

    @Test
    public void withNoneThePlaceholderRowShowsAndOpensNothing() {
        FavoritesListActivity favorites = Robolectric.setupActivity(FavoritesListActivity.class);
        ListView list = favorites.findViewById(R.id.list);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Inga favoriter \ufffdn", ExhibitorListTest.name(list, 0));
        // Tapping the placeholder row starts nothing.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNull(shadowOf(favorites).getNextStartedActivity());
    }
}
