/*
 * Builds pipe-delimited analytics records for ad events and for traffic summaries, encrypts each
 * with AesStringUtils and posts it with EasyHttp to one stats endpoint. reportAd builds an
 * ad-event record and hands it to uploadReport, whose callbacks set per-place success flags that
 * later reportAd calls read. Those flags decide which earlier statuses get repeated in the next
 * record. reportTraffic builds a traffic record from byte counters in SharedPreferences and hands
 * it to sendPendingClicks, which saves failed bodies under the "serverClick" preference and
 * resends saved bodies one at a time after each success. Both record kinds share the device id,
 * app version, country and IP lookups, and all state lives in the singleton's fields and
 * preferences.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bribevel.goalkeepervvpn.app.SixApp;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import app.util.AesStringUtils;
import app.util.DeviceIds;
import app.util.PrefsUtils;
import date.DateUtils;
import net.NetUtils;

/**
 * The success flags and the in-memory queue are instance fields, so callers must use getInstance;
 * a separately constructed object would start with every flag false and report every earlier
 * status again.
 */
public class AdStatsReporter {
    /**
     * Set on the first getInstance call and returned unchanged afterwards.
     */
    public static AdStatsReporter mInstance;
    // Timestamped bodies whose upload failed, kept for a later resend
    public Set<String> serverClick = new HashSet<>();

    // Per ad place: whether the status 1 report was uploaded successfully
    public boolean test0_1 = false;
    public boolean test1_1 = false;
    public boolean test2_1 = false;
    public boolean test3_1 = false;
    public boolean test4_1 = false;

    // Per ad place: whether the status 2 report was uploaded successfully
    public boolean test0_2 = false;
    public boolean test1_2 = false;
    public boolean test2_2 = false;
    public boolean test3_2 = false;
    public boolean test4_2 = false;

    /**
     * The outer null check skips the lock once the instance exists. The inner check, taken under
     * the class lock, stops two threads that both passed the outer check from each creating an
     * instance.
     */
    public static AdStatsReporter getInstance() {
        if (mInstance == null) {
            synchronized (AdStatsReporter.class) {
                if (mInstance == null) {
                    mInstance = new AdStatsReporter();
                }
            }
        }
        return mInstance;
    }

    /**
     * Posts an already encrypted record, and when the call completes records its outcome in the
     * flag for this place and status. Only status 1 and 2 change a flag. Status 3, any other
     * status, or a place outside 0 to 4 leaves every flag unchanged. The callbacks run after the
     * request finishes, so a reportAd call made before then still reads the old flag.
     */
    public void uploadReport(String logString, int place, int status) {
        EasyHttp.post("https://stats.example/kmbzq/ngnpv")
                .upString(logString)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        try {
                            switch (place) {
                                case 0:
                                    if (status == 1) {
                                        test0_1 = false;
                                    } else if (status == 2) {
                                        test0_2 = false;
                                    }
                                    break;
                                case 1:
                                    if (status == 1) {
                                        test1_1 = false;
                                    } else if (status == 2) {
                                        test1_2 = false;
                                    }
                                    break;
                                case 2:
                                    if (status == 1) {
                                        test2_1 = false;
                                    } else if (status == 2) {
                                        test2_2 = false;
                                    }
                                    break;
                                case 3:
                                    if (status == 1) {
                                        test3_1 = false;
                                    } else if (status == 2) {
                                        test3_2 = false;
                                    }
                                    break;
                                case 4:
                                    if (status == 1) {
                                        test4_1 = false;
                                    } else if (status == 2) {
                                        test4_2 = false;
                                    }
                                    break;
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        try {
                            switch (place) {
                                case 0:
                                    if (status == 1) {
                                        test0_1 = true;
                                    } else if (status == 2) {
                                        test0_2 = true;
                                    }
                                    break;
                                case 1:
                                    if (status == 1) {
                                        test1_1 = true;
                                    } else if (status == 2) {
                                        test1_2 = true;
                                    }
                                    break;
                                case 2:
                                    if (status == 1) {
                                        test2_1 = true;
                                    } else if (status == 2) {
                                        test2_2 = true;
                                    }
                                    break;
                                case 3:
                                    if (status == 1) {
                                        test3_1 = true;
                                    } else if (status == 2) {
                                        test3_2 = true;
                                    }
                                    break;
                                case 4:
                                    if (status == 1) {
                                        test4_1 = true;
                                    } else if (status == 2) {
                                        test4_2 = true;
                                    }
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Appends length independent digits, each 0 to 9, from a fresh Random, keeping any leading
     * zeros. A length of 0 or less returns an empty string. The records use 32 digits as a random
     * field.
     */
    public static String randomDigits(int length) {
        Random random = new Random();
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < length; i++) {
            s.append(random.nextInt(10) + "");
        }
        return s.toString();
    }


    /**
     * Maps the channel name to a number, builds the status body from this place's flags, joins all
     * fields with "|", encrypts the record and uploads it. channel must not be null, because a
     * switch on a null String throws NullPointerException.
     */
    public void reportAd(String channel, int place, int status, boolean isIp) {
        String body = "";
        String ip = null;
        // With isIp false, the stored ip is included only when SixApp.connectionState is 2; otherwise
        // the ip field is empty.
        if (isIp) {
            ip = (String) PrefsUtils.get(SixApp.getSharedInstance(), "ip", "");
        } else {
            ip = SixApp.connectionState != 2 ? "" : (String) PrefsUtils.get(SixApp.getSharedInstance(), "ip", "");
        }
        // Prefers the address from NetUtils and falls back to the stored "Gip" preference. If
        // neither exists, Gip stays null and string concatenation writes the text "null" into the
        // record.
        String Gip = null;
        if (NetUtils.getIp(SixApp.getSharedInstance()) != null) {
            Gip = NetUtils.getIp(SixApp.getSharedInstance());
        } else {
            if (PrefsUtils.hasKey(SixApp.getSharedInstance(), "Gip")) {
                Gip = (String) PrefsUtils.get(SixApp.getSharedInstance(), "Gip", "");
            }
        }
        // Four channel names map to 0 through 3. Any other name keeps the default 0, so it is
        // reported the same as the first listed channel.
        int ci = 0;
        switch (channel) {
            case "admob":
                ci = 0;
                break;
            case "facebook":
                ci = 1;
                break;
            case "max":
                ci = 2;
                break;
            case "tradplus":
                ci = 3;
                break;
        }
        // Prefix the earlier statuses of this place whose reports have not succeeded
        switch (place) {
            case 0:
                // Traced cases: status 2 with test0_1 false gives "1^2". Status 3 with test0_1
                // true and test0_2 false gives "2^3". Status 3 with both flags false gives
                // "1^2^3". Status 1 or any other status gives just its own number, and a place
                // outside 0 to 4 leaves body as "".
                if (status == 2) {
                    if (test0_1) {
                        body = status + "";
                    } else {
                        body = "1^" + status;
                    }
                } else if (status == 3) {
                    if (test0_1) {
                        if (test0_2) {
                            body = status + "";
                        } else {
                            body = "2^" + status;
                        }
                    } else {
                        if (test0_2) {
                            body = "1^" + status;
                        } else {
                            body = "1^2^" + status;
                        }
                    }
                } else {
                    body = status + "";
                }
                break;
            case 1:
                if (status == 2) {
                    if (test1_1) {
                        body = status + "";
                    } else {
                        body = "1^" + status;
                    }
                } else if (status == 3) {
                    if (test1_1) {
                        if (test1_2) {
                            body = status + "";
                        } else {
                            body = "2^" + status;
                        }
                    } else {
                        if (test1_2) {
                            body = "1^" + status;
                        } else {
                            body = "1^2^" + status;
                        }
                    }
                } else {
                    body = status + "";
                }
                break;
            case 2:
                if (status == 2) {
                    if (test2_1) {
                        body = status + "";
                    } else {
                        body = "1^" + status;
                    }
                } else if (status == 3) {
                    if (test2_1) {
                        if (test2_2) {
                            body = status + "";
                        } else {
                            body = "2^" + status;
                        }
                    } else {
                        if (test2_2) {
                            body = "1^" + status;
                        } else {
                            body = "1^2^" + status;
                        }
                    }
                } else {
                    body = status + "";
                }
                break;
            case 3:
                if (status == 2) {
                    if (test3_1) {
                        body = status + "";
                    } else {
                        body = "1^" + status;
                    }
                } else if (status == 3) {
                    if (test3_1) {
                        if (test3_2) {
                            body = status + "";
                        } else {
                            body = "2^" + status;
                        }
                    } else {
                        if (test3_2) {
                            body = "1^" + status;
                        } else {
                            body = "1^2^" + status;
                        }
                    }
                } else {
                    body = status + "";
                }
                break;
            case 4:
                if (status == 2) {
                    if (test4_1) {
                        body = status + "";
                    } else {
                        body = "1^" + status;
                    }
                } else if (status == 3) {
                    if (test4_1) {
                        if (test4_2) {
                            body = status + "";
                        } else {
                            body = "2^" + status;
                        }
                    } else {
                        if (test4_2) {
                            body = "1^" + status;
                        } else {
                            body = "1^2^" + status;
                        }
                    }
                } else {
                    body = status + "";
                }
                break;
        }

        // Field order: the constant prefix, 32 random digits, the literal 0 (reportTraffic puts 1
        // here), the millisecond timestamp, the device id, the "isUserType" preference (default
        // 0), the package name, the version name, the lowercase default-locale country, Gip, ip,
        // ci, place and finally body.
        String logString = "v0066|" + randomDigits(32) + "|0|" + System.currentTimeMillis() + "|" + getDeviceId(SixApp.getSharedInstance()) + "|" + PrefsUtils.get(SixApp.getSharedInstance(), "isUserType", 0) + "|" + SixApp.getSharedInstance().getPackageName() + "|" + getAppVersionName() + "|" + Locale.getDefault().getCountry().toLowerCase() + "|" + Gip + "|" + ip + "|" + ci + "|"
                + place + "|" + body;
        String encryptedRecord = AesStringUtils.encryptString(logString);
        // Only the current status goes to uploadReport, so a success sets only that status's flag,
        // never those of the statuses repeated in body. For example, if the status 2 report "1^2"
        // succeeds, test0_2 becomes true but test0_1 stays false, and a later status 3 report
        // sends "1^3".
        uploadReport(encryptedRecord, place, status);
    }

    /**
     * Uses the "googleId" preference when it exists and is non-empty. Otherwise it falls back to
     * DeviceIds.getDeviceId, so a stored empty value never reaches the record.
     */
    public final String getDeviceId(Context context) {
        String deviceId;
        if (PrefsUtils.hasKey(context, "googleId")) {
            deviceId = (String) PrefsUtils.get(context, "googleId", "");
            if ("".equals(deviceId) || deviceId.length() <= 0) {
                deviceId = DeviceIds.getDeviceId(context);
            }
        } else {
            deviceId = DeviceIds.getDeviceId(context);
        }
        return deviceId;
    }

    /**
     * Reads four byte counters from the "sp" preferences file. Only when klzx is 5 are they
     * converted; for any other klzx all four are reported as 0. The "ins"/"puts" values become
     * thousands by integer division, and the "inTotal"/"outTotal" values become millions as
     * floats. For example, ins of 2,500,999 gives 2500, and inTotal of 3,500,000 gives 3.5.
     */
    public void reportTraffic(int ci, int klzx, String vpnName, String vpnPath) {
        SharedPreferences sp = SixApp.getSharedInstance().getSharedPreferences("sp", Context.MODE_PRIVATE);
        long totalReceiver = sp.getLong("inTotal", 0L);
        long totalSender = sp.getLong("outTotal", 0L);
        long totalStartReceiver = sp.getLong("ins", 0L);
        long totalStartSender = sp.getLong("puts", 0L);
        String ip = (String) PrefsUtils.get(SixApp.getSharedInstance(), "ip", "");
        float mDownInTotal = 0;
        float mUpOutTotal = 0;
        long mDownInNUnit = 0L;
        long mUpOutNUnit = 0L;
        if (klzx == 5) {

            mDownInNUnit = totalStartReceiver / 1000L;
            mUpOutNUnit = totalStartSender / 1000L;

            mDownInTotal = (float) totalReceiver / (1000L * 1000L);
            mUpOutTotal = (float) totalSender / (1000L * 1000L);
        }
        String Gip = null;
        // The cast requires the stored value to be an Integer; the default 0 autoboxes to one.
        int isUserType = (int) PrefsUtils.get(SixApp.getSharedInstance(), "isUserType", 0);
        if (NetUtils.getIp(SixApp.getSharedInstance()) != null) {
            Gip = NetUtils.getIp(SixApp.getSharedInstance());
        } else {
            if (PrefsUtils.hasKey(SixApp.getSharedInstance(), "Gip")) {
                Gip = (String) PrefsUtils.get(SixApp.getSharedInstance(), "Gip", "");
            }
        }
        // Same leading fields as the ad record, with record type 1. They are followed by ci, klzx,
        // vpnName, vpnPath, the two thousand-unit counters and the two million-unit totals.
        String body = "v0066|" + randomDigits(32) + "|1|" + System.currentTimeMillis() + "|" + getDeviceId(SixApp.getSharedInstance()) + "|" + isUserType + "|" + SixApp.getSharedInstance()
                .getPackageName() + "|" + getAppVersionName() + "|" + Locale.getDefault().getCountry().toLowerCase() + "|" + Gip + "|" + ip + "|" + ci + "|"
                + klzx + "|" + vpnName + "|" + vpnPath + "|" + mDownInNUnit + "|" + mUpOutNUnit + "|" + mDownInTotal + "|" + mUpOutTotal;

        String encryptedRecord = AesStringUtils.encryptString(body);
        // Sending through sendPendingClicks means a failed traffic record is queued for a later
        // resend. Ad records sent by uploadReport are never queued.
        sendPendingClicks(encryptedRecord);
    }


    /**
     * body is an encrypted record. A failure adds it to the stored queue, and each success removes
     * it if queued and then posts the next queued body. This forms a chain of one request per
     * success until the queue is empty.
     */
    public void sendPendingClicks(String body) {
        EasyHttp.post("https://stats.example/kmbzq/ngnpv")
                .upString(body)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        try {
                            // Queue the failed body with a timestamp for a later resend, keeping
                            // the queue stored before
                            serverClick.addAll((Set<String>) PrefsUtils.get(SixApp.getSharedInstance(), "serverClick", new HashSet<>()));
                            // Entries are "time_body", and the Set stores an identical entry only
                            // once. Later parsing splits at the first underscore, so it relies on
                            // the time text containing none.
                            serverClick.add(DateUtils.nowString() + "_" + body);
                            PrefsUtils.put(SixApp.getSharedInstance(), "serverClick", serverClick);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        try {
                            // The decrypted response is discarded. If decryption throws, the catch
                            // below skips all queue processing for this success.
                            AesStringUtils.decryptString(s);
                            // With no stored key yet, an empty set is written so the key exists
                            // for later calls.
                            if (PrefsUtils.hasKey(SixApp.getSharedInstance(), "serverClick")) {
                                // A copy: the set SharedPreferences returns must not be changed
                                Set<String> pendingClickSet = new HashSet<>((Set<String>) PrefsUtils.get(SixApp.getSharedInstance(), "serverClick", serverClick));
                                if (pendingClickSet != null && pendingClickSet.size() > 0) {
                                    Iterator<String> pending = pendingClickSet.iterator();
                                    // Searches the copy for an entry whose body part equals the
                                    // body just sent. On a match, the entry is dropped from the
                                    // copy and from the in-memory set, the copy is saved, and
                                    // another remaining entry is posted. Example: queue {t1_x,
                                    // t2_y}, y succeeds, t2_y is removed and x is posted; x then
                                    // succeeds and the chain stops with an empty queue.
                                    for (int i = 0; i < pendingClickSet.size(); i++) {
                                        String content = pending.next();

                                        String time = content.substring(0, content.indexOf("_"));
                                        String bodyBase = content.substring(time.length() + 1, content.length());
                                        if (bodyBase.equals(body)) {
                                            pendingClickSet.remove(content);
                                            serverClick.remove(content);
                                            PrefsUtils.put(SixApp.getSharedInstance(), "serverClick", pendingClickSet);
                                            // Then the next pending body
                                            if (pendingClickSet.size() > 0) {
                                                String next = pendingClickSet.iterator().next();
                                                sendPendingClicks(next.substring(next.indexOf("_") + 1));
                                            }
                                            // Breaking right after the removal is needed because
                                            // an iterator may throw
                                            // ConcurrentModificationException once its set has
                                            // changed.
                                            break;
                                        } else {
                                            // When the sent body is not queued, such as a fresh
                                            // traffic record that succeeded first time, the last
                                            // iteration posts the first queued entry instead. Any
                                            // successful post therefore starts draining the queue.
                                            if (pendingClickSet.size() - 1 == i) {
                                                String content2 = pendingClickSet.iterator().next();

                                                String time2 = content2.substring(0, content2.indexOf("_"));
                                                String bodyBase2 = content2.substring(time2.length() + 1, content2.length());
                                                sendPendingClicks(bodyBase2);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else {
                                PrefsUtils.put(SixApp.getSharedInstance(), "serverClick", new HashSet<>());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reads this app's own package info with no extra flags and returns its versionName for the
     * record's version field.
     */
    public final String getAppVersionName() {
        PackageManager packageManager = SixApp.getSharedInstance().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(SixApp.getSharedInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }
}
