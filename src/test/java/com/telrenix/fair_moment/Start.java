/*
 * Launches the splash activity and prints its visible views. It waits until basics are stored or a
 * toast appears, then lets three seconds of main-looper time pass. It then prints any message, and
 * builds and prints whichever activity the splash started. print walks the view tree depth-first
 * from the content view, writing one line per visible text or image view.
 */
package com.telrenix.fair_moment;

import static com.telrenix.fair_moment.AppHost.prefs;
import static com.telrenix.fair_moment.AppHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start here: the admin server stand-in from stubs/ and the launcher MainActivity under
 * Robolectric, printing what each screen shows. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        AppHost.start();
        MainActivity splash = Robolectric.setupActivity(MainActivity.class);
        show(splash);
        // Either condition ends the wait, so the run carries on whether the fetch succeeded or
        // failed.
        waitFor(() -> prefs().contains("fair_has_received_basics") || ShadowToast.getLatestToast() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  message: " + ShadowToast.getTextOfLatestToast());
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next != null) {
            // The screen class is loaded by the name in the intent and built with that intent, so
            // whatever screen the splash picks can be shown.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            show(Robolectric.buildActivity(screen, next).setup().get());
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // A hidden group returns here, so its whole subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with no id print with an empty name.
        String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + name + " (" + view.getClass().getSimpleName() + "): "
                    + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            // A resource id of 0 or less means the drawable was not built from a resource, and it
            // prints as picture.
            System.out.println("  " + name + " (image): " + (res > 0 ? view.getResources().getResourceEntryName(res) : "picture"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
