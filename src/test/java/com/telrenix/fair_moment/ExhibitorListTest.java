/*
 * Robolectric tests for the exhibitor list. They cover stored data shown before the network fetch
 * replaces it, row and menu navigation, and row pictures downloaded from the server. The server is
 * started before each test, and ExhibitorListActivity reads fair_all_exhibitors from the
 * preferences that AppHost writes.
 */
package com.telrenix.fair_moment;

import static com.telrenix.fair_moment.AppHost.prefs;
import static com.telrenix.fair_moment.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorListTest {

    @Before
    public void server() throws Exception {
        AppHost.start();
    }

    /**
     * Builds a fresh row view for the position and reads its company_name text; the filter and
     * favourites tests use it too.
     */
    static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.company_name)).getText().toString();
    }

    @Test
    public void theStoredListShowsAtOnceAndTheFetchReplacesIt() throws Exception {
        // A single exhibitor stored by hand, so it can be told apart from the three rows the
        // server returns.
        prefs().edit().putString("fair_all_exhibitors", "{\"exhibitors\":[{\"id\":\"1\",\"name\":\"Gamla AB\","
                + "\"location\":\"A1\",\"image\":\"/img/1.png\",\"header_image\":\"\"}]}").commit();
        List<Runnable> fetches = new ArrayList<>();
        // Queues AsyncTask work in fetches instead of running it, so the assertions that follow
        // see only the stored list.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        ListView list = Robolectric.setupActivity(ExhibitorListActivity.class).findViewById(R.id.list);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Gamla AB", name(list, 0));
        // Runs the queued fetch now; waitFor keeps idling the main looper until the list shows
        // three rows.
        fetches.forEach(Runnable::run);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("Bergverk AB", name(list, 0));
        assertEquals("Monter B1", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.company_location)).getText().toString());
    }

    @Test
    public void aRowOpensItsExhibitorSearchOpensTheFilterAndBackOpensTheMenu() throws Exception {
        AppHost.store("fair_all_exhibitors", "exhibitors-5.json");
        ExhibitorListActivity screen = Robolectric.setupActivity(ExhibitorListActivity.class);
        ListView list = screen.findViewById(R.id.list);

        // Row position 1 opens exhibitor id 7, so the id comes from the row's data, not from its
        // position.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExhibitorActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(7, details.getIntExtra("fair_specific_exhibitor_id", -1));

        assertNotNull(shadowOf(screen).getOptionsMenu().findItem(R.id.action_search).getTitle());
        shadowOf(screen).clickMenuItem(R.id.action_search);
        Intent filter = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExhibitorFilterActivity.class.getName(), filter.getComponent().getClassName());
        // The unfiltered list sends fair_is_filtered as false; the default of true makes a missing
        // extra fail the check.
        assertFalse(filter.getBooleanExtra("fair_is_filtered", true));

        // Back from the list starts MenuActivity.
        screen.onBackPressed();
        assertEquals(MenuActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRowShowsTheStubThenThePictureFromTheServer() throws Exception {
        AppHost.store("fair_all_exhibitors", "exhibitors-5.json");
        ListView list = Robolectric.setupActivity(ExhibitorListActivity.class).findViewById(R.id.list);
        ImageView image = list.getAdapter().getView(0, null, list).findViewById(R.id.list_image);

        // The stub resource is shown at once, before the download finishes.
        assertEquals(R.drawable.ic_action_picture, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Waits until the drawable no longer comes from the stub resource; the downloaded picture
        // is 32 pixels wide.
        waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.ic_action_picture);
        Drawable picture = image.getDrawable();
        assertEquals(32, ((BitmapDrawable) picture).getBitmap().getWidth());
    }
}
