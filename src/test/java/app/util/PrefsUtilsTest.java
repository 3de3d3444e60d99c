/*
 * Stores a string, an int and a boolean through PrefsUtils and reads each back with a default of
 * the same type. It then removes a key and checks both hasKey and the default returned for the
 * missing key.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsUtilsTest {
    @Test
    public void storesReadsAndRemovesEachTypeByItsDefault() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsUtils.put(context, "ip", "1.2.3.4");
        PrefsUtils.put(context, "count", 3);
        PrefsUtils.put(context, "flag", true);
        assertEquals("1.2.3.4", PrefsUtils.get(context, "ip", ""));
        assertEquals(3, PrefsUtils.get(context, "count", 0));
        assertEquals(true, PrefsUtils.get(context, "flag", false));
        assertNull(PrefsUtils.get(context, "ip", null));
        assertTrue(PrefsUtils.hasKey(context, "ip"));
        PrefsUtils.remove(context, "ip");
        assertFalse(PrefsUtils.hasKey(context, "ip"));
        assertEquals("none", PrefsUtils.get(context, "ip", "none"));
    }
}
