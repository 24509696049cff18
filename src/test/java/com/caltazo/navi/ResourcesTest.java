/*
 * Inflates every layout in R.layout into a throwaway FrameLayout in a running activity, collecting
 * failures so one run lists every broken layout; an empty list passes.
 */
package com.caltazo.navi;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Every layout the code names inflates, with the custom views it holds. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        AppStart.startBehindLicenceCheck();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> failed = new ArrayList<>();
        for (Field layout : R.layout.class.getFields()) {
            try {
                // Attaching to a parent lets layouts rooted in a merge tag inflate too; only
                // RuntimeExceptions are collected, so an Error still ends the test.
                LayoutInflater.from(activity).inflate(layout.getInt(null), new FrameLayout(activity), true);
            } catch (RuntimeException e) {
                failed.add(layout.getName() + ": " + e);
            }
        }
        assertEquals(new ArrayList<String>(), failed);
    }
}
