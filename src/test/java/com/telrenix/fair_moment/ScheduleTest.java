/*
 * Tests the two-tab schedule screen reached from the menu. The first tab lists events with a date
 * header row before each day's events, and the second lists booked events or a single placeholder
 * row. openFromTheMenu clicks the menu entry and replays the intent it fires. page finds each
 * tab's fragment by the tag FragmentPagerAdapter gives it, so rows are read through the adapter.
 * The first test waits for five fetched rows; the second seeds events with AppHost.store and sets
 * bookings straight in preferences.
 */
package com.telrenix.fair_moment;

import static com.telrenix.fair_moment.AppHost.prefs;
import static com.telrenix.fair_moment.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * Uses the intent the menu really starts rather than a hand-built one, and is package-visible
     * so other tests can reuse it.
     */
    static ScheduleActivity openFromTheMenu() {
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        menu.findViewById(R.id.linlay_menu_schedule).performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(ScheduleActivity.class, open).setup().get();
    }

    /**
     * The tag is FragmentPagerAdapter's form of android:switcher, pager id and position. If that
     * fragment is not attached, findFragmentByTag gives null and this throws a
     * NullPointerException.
     */
    static ListView page(ScheduleActivity schedule, int position) {
        return schedule.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)
                .getView().findViewById(R.id.list);
    }

    /**
     * Asks the adapter to build a fresh row instead of reading a laid-out child, so rows off
     * screen can be checked too.
     */
    static String text(ListView list, int position, int view) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(view)).getText().toString();
    }

    /**
     * Sends a real down and up touch at the row's centre, so the list's own touch handling decides
     * whether a click happens. getChildAt counts laid-out children, so the position is relative to
     * the first visible row.
     */
    private static void tap(ListView list, int position) {
        View row = list.getChildAt(position);
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the looper lets the click the list posted run before the caller looks at started
        // activities.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theFirstPageListsTheFetchedEventsUnderADayHeaderEachAndATapOpensAnEvent() throws Exception {
        AppHost.start();
        ScheduleActivity schedule = openFromTheMenu();
        ActionBar bar = schedule.getActionBar();
        assertEquals("Schema", bar.getTabAt(0).getText().toString());
        assertEquals("P\u00e5minnelser", bar.getTabAt(1).getText().toString());

        ListView all = page(schedule, 0);
        // Five rows in the order header, event, event, header, event, as the assertions below read
        // them.
        waitFor(() -> all.getAdapter().getCount() == 5);
        assertEquals("1 Mars", text(all, 0, R.id.txt_date));
        assertEquals("Invigning", text(all, 1, R.id.event_name));
        assertEquals("09:30 - 10:00", text(all, 1, R.id.txtDatetime));
        assertEquals("13:00 - 15:15", text(all, 2, R.id.txtDatetime));
        assertEquals("2 Mars", text(all, 3, R.id.txt_date));
        assertEquals("Paneldebatt", text(all, 4, R.id.event_name));

        // Row 0 is a header, so tapping it starts nothing. Row 2 is the first day's second event
        // and opens the event screen with id 2.
        tap(all, 0);
        assertNull(shadowOf(schedule).getNextStartedActivity());
        tap(all, 2);
        Intent event = shadowOf(schedule).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(2, event.getIntExtra("fair_specific_event_id", -1));
    }

    @Test
    public void theSecondPageShowsTheBookedEventsOrAPlaceholderThatOpensNothing() throws Exception {
        AppHost.store("fair_all_events", "events-5.json");
        ScheduleActivity schedule = openFromTheMenu();
        ViewPager pager = schedule.findViewById(R.id.pager);
        // Selecting the tab moves the pager, and moving the pager selects the tab, so the two are
        // linked both ways.
        schedule.getActionBar().setSelectedNavigationItem(1);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, schedule.getActionBar().getSelectedNavigationIndex());
        ListView booked = page(schedule, 1);

        // With no bookings stored the list holds only the placeholder row, and clicking that row
        // starts nothing.
        assertEquals(1, booked.getAdapter().getCount());
        assertEquals("Inga p\ufffdminnelser", text(booked, 0, R.id.event_name));
        booked.performItemClick(booked.getAdapter().getView(0, null, booked), 0, 0);
        assertNull(shadowOf(schedule).getNextStartedActivity());

        // Storing bookings as 3% gives one booked event, so a freshly opened screen shows two
        // rows: its day header and the event.
        prefs().edit().putString("fair_all_bookings", "3%").commit();
        ScheduleActivity again = openFromTheMenu();
        ListView list = page(again, 1);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2 Mars", text(list, 0, R.id.txt_date));
        assertEquals("Paneldebatt", text(list, 1, R.id.event_name));
    }
}
