/*
 * Robolectric tests for the main menu. They cover each entry row opening its screen, the outside
 * links read from preferences, and back leaving the app for the home screen.
 */
package com.telrenix.fair_moment;

import static com.telrenix.fair_moment.AppHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void eachEntryShowsItsNameAndOpensItsScreen() {
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        // Rows and screens are matched by index, and each started intent is read back before the
        // next click.
        int[] rows = {R.id.linlay_menu_exhibitorlist, R.id.linlay_menu_favorites, R.id.linlay_menu_map,
                R.id.linlay_menu_schedule, R.id.linlay_menu_information, R.id.linlay_menu_news};
        Class<?>[] screens = {ExhibitorListActivity.class, FavoritesListActivity.class, MapActivity.class,
                ScheduleActivity.class, InformationActivity.class, NewsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals("Utst\u00e4llare", ((TextView) menu.findViewById(R.id.menuTextView1)).getText().toString());
        assertEquals("Instagram", ((TextView) menu.findViewById(R.id.menuTextView9)).getText().toString());
    }

    @Test
    public void facebookSponsorsAndInstagramOpenTheStoredLinksOrSayThereIsNone() {
        // installBrowser turns activity checking on, so the link intents start only because it
        // also adds an activity that handles http and https.
        AppHost.installBrowser();
        prefs().edit().putString("fair_facebook", "https://facebook.example/fair5")
                .putString("fair_twitter", "https://twitter.example/fair5").commit();
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);

        menu.findViewById(R.id.linlay_menu_facebook).performClick();
        Intent view = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://facebook.example/fair5", view.getDataString());
        menu.findViewById(R.id.linlay_menu_sponsors).performClick();
        // The sponsors row opens the address stored under fair_twitter.
        assertEquals("https://twitter.example/fair5", shadowOf(menu).getNextStartedActivity().getDataString());

        menu.findViewById(R.id.linlay_menu_instagram).performClick();
        // The last entry has no stored link, so nothing starts and a toast is shown instead.
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals("Det finns ingen l\ufffdnk till m\ufffdssans Instagram", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backGoesToTheHomeScreenAndClosesTheMenu() {
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        menu.onBackPressed();

        Intent home = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Back both starts the home intent and finishes the menu.
        assertTrue(menu.isFinishing());
    }
}
