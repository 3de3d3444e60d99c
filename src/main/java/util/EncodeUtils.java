/*
 * Hands the record to AesStringUtils.encryptString and returns that result unchanged.
 */
package util;

import app.util.AesStringUtils;

/**
 * Encodes a stats record for upload, the same way AdStatsReporter encodes its records.
 */
public class EncodeUtils {
    public static String encodeRecord(String record) {
        return AesStringUtils.encryptString(record);
    }
}
