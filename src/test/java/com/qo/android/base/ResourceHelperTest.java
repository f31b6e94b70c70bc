/*
 * Checks that ResourceHelper maps resource names to fixed ids that the context resolves, and that
 * it returns -1 for an unknown name.
 */
package com.qo.android.base;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceHelperTest {

    @Test
    public void namesResolveToTheFirstCommitNumbers() {
        Context context = RuntimeEnvironment.getApplication();
        // The id is checked against a fixed number and then used to read the string, which tests
        // the mapping and the resource lookup together.
        int id = ResourceHelper.getStringId("app_name");
        assertEquals(2131297586, id);
        assertEquals("Lormelio Office", context.getString(id));
        assertEquals(2131624046, ResourceHelper.getViewId("account_name"));
        assertEquals(-1, ResourceHelper.getStringId("no_such_string"));
    }
}
