package com.telrenix.fair_moment;

import static com.telrenix.fair_moment.StubServer.prefs;
import static com.telrenix.fair_moment.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void offlineWithoutEarlierDataShowsTheSplashAndMessageAndStays() throws Exception {
        StubServer.stop();
        MainActivity splash = Robolectric.setupActivity(MainActivity.class);

        ImageView image = splash.findViewById(R.id.img_splash);
        assertEquals(R.drawable.front, shadowOf(image.getDrawable()).getCreatedFromResId());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Ojd\ufffd, vi kunde inte h\ufffdmta den senaste informationen. \ufffdr du uppkopplad mot Internet?",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
