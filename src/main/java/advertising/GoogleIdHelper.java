/*
 * getGoogleId always throws IOException and never reads its context, so every caller ends in its
 * catch branch with no id.
 */
package advertising;

import android.content.Context;

import java.io.IOException;

/**
 * The Google advertising id comes from Google Play services, which do not run here, so this
 * fails as the real lookup does when the services are missing; the callers catch it.
 */
public class GoogleIdHelper {

    public static String getGoogleId(Context context) throws IOException {
        throw new IOException("Google Play services not available");
    }
}
