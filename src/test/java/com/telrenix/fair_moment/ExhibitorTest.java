/*
 * Robolectric tests for the exhibitor screen, opened with an id in fair_specific_exhibitor_id over
 * the stored exhibitor list and the stored mail subject and body. They cover the fields, the
 * header picture, which link rows show, the link and contact intents, the favourite box, and an
 * unknown id. Only the first test starts the server, because only it waits for a downloaded
 * picture.
 */
package com.telrenix.fair_moment;

import static com.telrenix.fair_moment.AppHost.prefs;
import static com.telrenix.fair_moment.AppHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorTest {

    @Before
    public void storedData() throws Exception {
        AppHost.store("fair_all_exhibitors", "exhibitors-5.json");
        // The contact mail must carry this subject and body unchanged.
        prefs().edit().putString("fair_email_subject", "Fr\u00e5ga").putString("fair_email_body", "Hej!").commit();
    }

    private static ExhibitorActivity open(int id) {
        Intent intent = new Intent().putExtra("fair_specific_exhibitor_id", id);
        // setup drives the screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(ExhibitorActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheExhibitorWithItsHeaderPictureAndHidesItsEmptyLinks() throws Exception {
        AppHost.start();
        ExhibitorActivity screen = open(3);
        ImageView header = screen.findViewById(R.id.imgCompanyLogo);
        // Waits for the downloaded header, a 120-pixel-wide BitmapDrawable, before checking
        // anything else.
        waitFor(() -> header.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth() == 120);

        assertEquals("Bergverk AB", ((TextView) screen.findViewById(R.id.txtCompanyName)).getText().toString());
        assertEquals("Monter A3", ((TextView) screen.findViewById(R.id.txtLocation)).getText().toString());
        assertEquals("http://admin.fairapp.example/exhibitors/view/3",
                shadowOf((WebView) screen.findViewById(R.id.wvDescription)).getLastLoadedUrl());
        // Exhibitor 3 has an empty link for the linTwitter row, so that row is hidden; the other
        // three rows show.
        assertEquals(View.GONE, screen.findViewById(R.id.linTwitter).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linFacebook).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linLinkedin).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linContact).getVisibility());

        // Exhibitor 7 is the other way round, which shows that each row's visibility follows its
        // own field.
        ExhibitorActivity other = open(7);
        assertEquals(View.GONE, other.findViewById(R.id.linFacebook).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.linContact).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.linTwitter).getVisibility());
    }

    @Test
    public void aLinkButtonOpensItsPageAndContactOpensAMailWithTheFairsTexts() {
        ExhibitorActivity screen = open(3);

        // A link button starts ACTION_VIEW on the address stored for that exhibitor.
        screen.findViewById(R.id.btnLinkedin).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://linkedin.example/bergverk", page.getDataString());

        screen.findViewById(R.id.btnContact).performClick();
        // Contact wraps the mail intent in a chooser; the mail itself is the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"jobb@bergverk.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Fr\u00e5ga", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hej!", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theFavouriteBoxAddsAndRemovesTheExhibitor() {
        ExhibitorActivity screen = open(9);
        View box = screen.findViewById(R.id.favorite);

        box.performClick();
        assertTrue(FavoritesHandler.isFavorite(screen, 9));
        // A new screen for the same id reads the stored favourite and starts with the box checked.
        assertTrue(open(9).btnFavorite.isChecked());
        box.performClick();
        assertFalse(FavoritesHandler.isFavorite(screen, 9));
    }

    @Test
    public void uncheckingRemovesAFavouriteTickedOnTwoScreens() {
        // Two screens for one exhibitor, each with its own box state.
        ExhibitorActivity first = open(9);
        ExhibitorActivity second = open(9);
        first.findViewById(R.id.favorite).performClick();
        // On the second screen the first click adds the favourite again, and the second click
        // removes it.
        second.findViewById(R.id.favorite).performClick();
        second.findViewById(R.id.favorite).performClick();

        // The favourite must be gone, even though it was added twice.
        assertFalse(FavoritesHandler.isFavorite(second, 9));
    }

    @Test
    public void anIdMissingFromTheStoredListShowsTheMessage() {
        // 42 is not in the stored list, so the screen shows the message toast instead of data.
        open(42);
        assertEquals("Kunde inte h\ufffdmta data om denna utst\ufffdllare", ShadowToast.getTextOfLatestToast());
    }
}
