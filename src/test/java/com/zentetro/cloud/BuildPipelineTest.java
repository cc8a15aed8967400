package com.zentetro.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/**
 * The build's resource package reaches Robolectric: the app's own strings resolve through the
 * R that aapt generated.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildPipelineTest {

    @Test
    public void resourcesFromTheBuildLoad() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.zentetro.cloud", app.getPackageName());
        assertNotEquals("", app.getString(R.string.app_name));
    }
}
