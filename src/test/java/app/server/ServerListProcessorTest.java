/*
 * Runs ServerListProcessor.arrangeServers on a list parsed with Gson while SDK_INT is forced to
 * 23, then puts the real value back. The list's three groups (DE, US, DE) must become two. US must
 * come first because of the lower-case "us" in priorityCountry, and both DE servers must end up in
 * one group.
 */
package app.server;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.bribevel.goalkeepervvpn.bean.NewDataJson;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ServerListProcessorTest {
    /**
     * US sits between the two DE groups, so merging must join groups that are not next to each
     * other. US is also listed second, so its first place can only come from priorityCountry.
     */
    static final String LIST = "{\"priorityCountry\":[\"us\"],\"serverList\":["
            + "{\"country\":\"DE\",\"procType\":\"2\",\"useServerList\":[{\"country\":\"DE\",\"city\":\"Frankfurt\",\"ping\":\"\"}]},"
            + "{\"country\":\"US\",\"procType\":\"1\",\"useServerList\":[{\"country\":\"US\",\"city\":\"Dallas\",\"ping\":\"\"}]},"
            + "{\"country\":\"DE\",\"procType\":\"2\",\"useServerList\":[{\"country\":\"DE\",\"city\":\"Berlin\",\"ping\":\"\"}]}]}";

    /** One group per country, priority countries first, on a device below API 24 as on a newer one. */
    @Test
    public void groupsTheServersByCountryBelowApi24() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is final, so it is set through reflection. The finally block restores it even if
        // arranging throws, so later tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        NewDataJson.DataDTO data;
        try {
            data = new ServerListProcessor().arrangeServers(new Gson().fromJson(LIST, NewDataJson.DataDTO.class));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(2, data.getServerList().size());
        assertEquals("US", data.getServerList().get(0).getCountry());
        assertEquals("DE", data.getServerList().get(1).getCountry());
        assertEquals(2, data.getServerList().get(1).getNewUseServers().size());
    }
}
