/*
 * Reads the device id from TelephonyManager once, at construction. It stays null for a null
 * context, or when the call throws, for example without permission.
 */
package app.identifier;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

public class ImeiReader {
	public String IMEI;

	@SuppressLint("MissingPermission")
	public ImeiReader(Context context) {
		if (context == null) return;

		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			this.IMEI = tm.getDeviceId();
		} catch (Exception ignored) {

		}
	}

	public String getImei() {
		return IMEI;
	}
}
