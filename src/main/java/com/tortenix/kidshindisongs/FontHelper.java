/*
 * Loads one app-wide regular typeface from assets, derives a bold variant from it, and walks a
 * view tree to give every leaf view one of the two. initFonts fills the shared static fields and
 * has to run before applyFonts, or the leaves get null typefaces; MyApp.onCreate calls it once at
 * start-up.
 */
package com.tortenix.kidshindisongs;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

public class FontHelper {
    public static Typeface regularTypeface;
    public static Typeface boldTypeface;

    public static void initFonts() {
        regularTypeface = Typeface.createFromAsset(MyApp.getAppContext().getAssets(), "fonts/Montserrat-Regular.ttf");
        boldTypeface = Typeface.create(regularTypeface, Typeface.BOLD);
    }

    public static void applyFonts(ViewGroup viewTree) {
        for (int i = 0; i < viewTree.getChildCount(); i++) {
            View child = viewTree.getChildAt(i);
            // Containers are walked recursively and never get a typeface themselves.
            if (child instanceof ViewGroup) {
                applyFonts((ViewGroup) child);
            } else {
                if (child != null) {
                    Typeface typeface = null;
                    // A tag whose text is "bold" in any letter case picks the bold face; any other
                    // tag, or no tag, gives the regular face.
                    if (child.getTag() != null && child.getTag().toString().toLowerCase().equals("bold")) {
                        typeface = boldTypeface;
                    } else {
                        typeface = regularTypeface;
                    }
                    if (child instanceof TextView) {
                        ((TextView) child).setTypeface(typeface);
                    } else if (child instanceof EditText) {
                        ((EditText) child).setTypeface(typeface);
                    } else if (child instanceof RadioButton) {
                        ((RadioButton) child).setTypeface(typeface);
                    } else if (child instanceof CheckBox) {
                        ((CheckBox) child).setTypeface(typeface);
                    }
                }
            }
        }
    }
}
