/*
 * Loads the typeface named by Constants.FONT_NAME from the app's assets and applies it to a text
 * view, button or checkbox. Each call loads the font from assets again. Only setTypeface is inside
 * the try, so an exception from a null view is logged, while a failure to load the asset goes to
 * the caller.
 */
package com.telrenix.fair_moment;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public class Factory {
    public static void setFontTextView(Context c, TextView v) {

        Typeface tf = Typeface.createFromAsset(c.getAssets(), Constants.FONT_NAME);
        try {
            v.setTypeface(tf);
        } catch (Exception e) {
            Log.d(Constants.DEBUG_KEY, "View not available");
        }
    }

    public static void setFontButton(Context c, Button v) {

        Typeface tf = Typeface.createFromAsset(c.getAssets(), Constants.FONT_NAME);
        try {
            v.setTypeface(tf);
        } catch (Exception e) {
            Log.d(Constants.DEBUG_KEY, "View not available");
        }
    }

    public static void setFontCheckBox(Context c, CheckBox v) {
        Typeface tf = Typeface.createFromAsset(c.getAssets(), Constants.FONT_NAME);
        try {
            v.setTypeface(tf);
        } catch (Exception e) {
            Log.d(Constants.DEBUG_KEY, "View not available");
        }
    }
}
