/*
 * Drives the registration screen under Robolectric. Each test types an address or ticks boxes and
 * clicks next. It then checks the button state, the toast, the preferences written and which
 * activity was started. Tests that send a request wait until a status code appears in preferences
 * before asserting, because the result is not there right after the click. The server-down test
 * calls AppHost.stop first. The malformed and skip tests check that no status code is ever stored.
 */
package com.telrenix.fair_moment;

import static com.telrenix.fair_moment.AppHost.prefs;
import static com.telrenix.fair_moment.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * AppHost.start runs before every test, so each one begins from the same setup unless it calls
     * AppHost.stop itself.
     */
    @Before
    public void server() throws Exception {
        AppHost.start();
    }

    /**
     * Builds a fresh activity through the full create, start and resume cycle, fills the email
     * field and clicks next. It returns the activity so the caller can inspect its views and
     * started intents.
     */
    private static RegisterActivity submit(String email) {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.etEmail)).setText(email);
        register.findViewById(R.id.btnNext).performClick();
        return register;
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so a second call on the same
     * activity sees the next one or null. Returns the target class name, or null when nothing was
     * started.
     */
    private static String started(RegisterActivity register) {
        Intent next = shadowOf(register).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void aNewAddressReachesTheMenuAndIsRememberedOnTheNextStart() throws Exception {
        // System.nanoTime makes the address unique per run, so no earlier test can have registered
        // it and the expected status stays 201.
        RegisterActivity register = submit("ny" + System.nanoTime() + "@example.se");

        // Checked before waiting for any reply, so the button must already be disabled by the
        // click itself.
        assertFalse(register.findViewById(R.id.btnNext).isEnabled());
        waitFor(() -> prefs().contains("fair_key_statuscode"));
        assertEquals("201", prefs().getString("fair_key_statuscode", null));
        assertEquals(MenuActivity.class.getName(), started(register));

        // A second instance that clicks nothing still starts the menu, so the successful
        // registration must be kept where a new start reads it.
        RegisterActivity again = Robolectric.setupActivity(RegisterActivity.class);
        assertEquals(MenuActivity.class.getName(), started(again));
    }

    @Test
    public void anAddressAlreadyRegisteredIsToldSoAndTheButtonWorksAgain() throws Exception {
        String email = "kand" + System.nanoTime() + "@example.se";
        RegisterActivity first = submit(email);
        // Waiting for the first screen to start the menu means the address was accepted before it
        // is sent again.
        waitFor(() -> started(first) != null);
        // Clearing preferences removes the first status and the remembered registration. The
        // second submit then shows the form and sends again, and the wait below sees only the new
        // status.
        prefs().edit().clear().commit();

        RegisterActivity register = submit(email);
        waitFor(() -> prefs().contains("fair_key_statuscode"));
        assertEquals("Denna epost \ufffdr redan registrerad", ShadowToast.getTextOfLatestToast());
        assertTrue(register.findViewById(R.id.btnNext).isEnabled());
        assertNull(started(register));
    }

    @Test
    public void withTheServerDownTheErrorShowsOnceAndTheButtonWorksAgain() throws Exception {
        AppHost.stop();
        RegisterActivity register = submit("nere" + System.nanoTime() + "@example.se");

        // The wait expects a status key to be stored even when the request fails.
        waitFor(() -> prefs().contains("fair_key_statuscode"));
        // Exactly one toast, so the failure message must not be shown twice.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Ojd\ufffd! N\ufffdgot gick fel!", ShadowToast.getTextOfLatestToast());
        assertTrue(register.findViewById(R.id.btnNext).isEnabled());
        assertNull(started(register));
    }

    @Test
    public void aMalformedAddressIsRefusedAndNothingIsSent() throws Exception {
        // The domain has no dot, and the test expects the address to be refused locally before any
        // request.
        RegisterActivity register = submit("inte-en-adress@example");

        assertEquals("Du m\ufffdste ange en giltig epost", ShadowToast.getTextOfLatestToast());
        // There is no status to wait for here. So the test sleeps and then drains a second of
        // main-looper time, giving any request that was sent a chance to store its status before
        // the negative check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(prefs().contains("fair_key_statuscode"));
        assertTrue(register.findViewById(R.id.btnNext).isEnabled());
        assertNull(started(register));
    }

    @Test
    public void skipWithTheNewsletterUncheckedOpensTheMenuWithoutARequest() {
        // With the newsletter unchecked and skip ticked, the click goes straight to the menu with
        // no request and stores 1 under the registered flag instead of a status code.
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        ((CheckBox) register.findViewById(R.id.chkNews)).setChecked(false);
        ((CheckBox) register.findViewById(R.id.chkSkip)).setChecked(true);
        register.findViewById(R.id.btnNext).performClick();

        assertEquals(MenuActivity.class.getName(), started(register));
        assertEquals(1, prefs().getInt("fair_user_registered", 0));
        assertFalse(prefs().contains("fair_key_statuscode"));
    }
}
