/*
 * Tests the launch screen. With data available it stores the fair's basics in preferences and
 * starts registration only after a delay. Offline it shows a message and moves on only if basics
 * were stored earlier. Each test first waits for a sign that the fetch has finished, either the
 * received flag or a toast. It then advances the main looper by three or four seconds to pass the
 * delay before checking which activity, if any, was started.
 */
package com.telrenix.fair_moment;

import static com.telrenix.fair_moment.AppHost.prefs;
import static com.telrenix.fair_moment.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void fetchesTheFairAndOpensRegistrationAfterTheDelayAgainOnAReturn() throws Exception {
        AppHost.start();
        // Kept as a controller so the same activity can later be taken through pause, stop,
        // restart, start and resume.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity splash = screen.get();

        waitFor(() -> prefs().getBoolean("fair_has_received_basics", false));
        // Nothing starts as soon as the data arrives; the three seconds of looper time below are
        // what release the next screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://facebook.example/fair5", prefs().getString("fair_facebook", null));
        assertEquals("https://twitter.example/fair5", prefs().getString("fair_twitter", null));
        assertEquals("https://instagram.example/fair5", prefs().getString("fair_instagram", null));
        assertEquals("/fairs/map/5", prefs().getString("fair_map", null));
        assertEquals("Fr\u00e5ga fr\u00e5n m\u00e4ssan", prefs().getString("fair_email_subject", null));
        assertEquals("Hej! Jag tr\u00e4ffade er p\u00e5 m\u00e4ssan.", prefs().getString("fair_email_body", null));

        // With preferences cleared, the flag waited on below can only come from a new fetch made
        // on the return.
        prefs().edit().clear().commit();
        screen.pause().stop().restart().start().resume();
        waitFor(() -> prefs().getBoolean("fair_has_received_basics", false));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // One intent per return: the second read finds the queue empty, so the delayed start was
        // not scheduled twice.
        assertNotNull(shadowOf(splash).getNextStartedActivity());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineWithoutEarlierDataShowsTheSplashAndMessageAndStays() throws Exception {
        AppHost.stop();
        MainActivity splash = Robolectric.setupActivity(MainActivity.class);

        ImageView image = splash.findViewById(R.id.img_splash);
        // getCreatedFromResId tells which drawable resource the splash image was built from.
        assertEquals(R.drawable.front, shadowOf(image.getDrawable()).getCreatedFromResId());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // Four seconds is past the three-second delay, so no started activity means the screen
        // stays, not that it has not moved on yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Ojd\ufffd, vi kunde inte h\ufffdmta den senaste informationen. \ufffdr du uppkopplad mot Internet?",
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineWithEarlierDataMovesOnAllTheSame() throws Exception {
        AppHost.stop();
        // Setting the received flag by hand represents basics kept from an earlier run.
        prefs().edit().putBoolean("fair_has_received_basics", true).commit();
        MainActivity splash = Robolectric.setupActivity(MainActivity.class);

        waitFor(() -> ShadowToast.getLatestToast() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Kunde ej h\ufffdmta den senaste datan.", ShadowToast.getTextOfLatestToast());
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
