/*
 * Checks that the map, information and news screens load their pages from the admin host when
 * connected, with the map using the path stored in preferences. Offline, each one shows a toast
 * and loads nothing.
 */
package com.telrenix.fair_moment;

import static com.telrenix.fair_moment.AppHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private static final String OFFLINE = "Kan inte n\ufffd Internet, \ufffdr du uppkopplad?";

    /**
     * Returns the last URL the WebView shadow saw loaded, or null if none was.
     */
    private static String loaded(Class<? extends Activity> screen, int webView) {
        Activity activity = Robolectric.setupActivity(screen);
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void theMapLoadsTheStoredMapPathWhenConnected() {
        // The stored map value is a path, which the screen joins to the host.
        prefs().edit().putString("fair_map", "/fairs/map/5").commit();
        assertEquals("http://admin.fairportal.example/fairs/map/5", loaded(MapActivity.class, R.id.mapWebView));
    }

    @Test
    public void informationAndNewsLoadTheirPagesWhenConnected() {
        assertEquals("http://admin.fairportal.example/fairs/information/5",
                loaded(InformationActivity.class, R.id.informationWebView));
        assertEquals("http://admin.fairportal.example/fairs/news/5", loaded(NewsActivity.class, R.id.wvNews));
    }

    @Test
    public void offlineEachPageShowsTheMessageAndLoadsNothing() {
        // Offline here means no toast-free load; each screen must refuse before calling loadUrl.
        AppHost.offline();
        Class<?>[] screens = {MapActivity.class, InformationActivity.class, NewsActivity.class};
        int[] views = {R.id.mapWebView, R.id.informationWebView, R.id.wvNews};
        for (int i = 0; i < screens.length; i++) {
            // Resetting toasts per screen makes each assertion see that screen's own message.
            ShadowToast.reset();
            assertNull(loaded(screens[i].asSubclass(Activity.class), views[i]));
            assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        }
    }
}
