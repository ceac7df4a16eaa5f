/*
 * Checks under Robolectric that ids from the generated R class resolve to the app's resources: the
 * app name string gives "Vimi" and the AppTheme style id gives the entry name "AppTheme".
 */
package com.callarel.vimi;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void resourcesAreFoundByTheIdsOfRJava() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Vimi", context.getString(R.string.app_name));
        assertEquals("AppTheme", context.getResources().getResourceEntryName(R.style.AppTheme));
    }
}
