/*
 * Inflates every file under src/main/res/layout, a path relative to the working directory, into
 * one FrameLayout in AppTheme, and collects each failure instead of stopping at the first, so one
 * run reports all the broken layouts.
 */
package com.zentetro.cloud;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every layout of the app's own (src/main/res/layout) inflates, with the views and classes it
 * names, in the app's theme.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws ReflectiveOperationException {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = new FrameLayout(activity);
        List<String> failed = new ArrayList<String>();
        for (String file : new File("src/main/res/layout").list()) {
            // This assumes every file in the folder ends in .xml.
            String name = file.substring(0, file.length() - ".xml".length());
            try {
                // A file with no matching R.layout field throws NoSuchFieldException, which the
                // catch below does not take, so it ends the test.
                int id = R.layout.class.getField(name).getInt(null);
                // Clearing the parent keeps views from earlier layouts from piling up.
                parent.removeAllViews();
                inflater.inflate(id, parent, true);
            } catch (RuntimeException e) {
                // The failure is recorded and the loop goes on; the assertion below prints them
                // all.
                failed.add(name + ": " + e);
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
    }
}
