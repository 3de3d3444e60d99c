/*
 * Builds request bodies for the backend calls. initCode joins the app version name, the lowercased
 * default-locale country, the package name and a device id with "|". Each public builder may
 * append a suffix and then encrypts the result with AesStringUtils. If any part throws, initCode
 * returns an empty string, and every builder then returns an empty string without encrypting.
 */
package com.bribevel.goalkeepervvpn.http;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bribevel.goalkeepervvpn.app.SixApp;

import java.util.Locale;

import app.util.AesStringUtils;
import app.util.DeviceIds;

public class HttpCode
{

    public static String getAdmobId(int Num)
    {
        String code = initCode();
        if (!"".equals(code))
        {
            // For example, Num 2 appends "|2" to the base code before encryption.
            code += "|" + Num;
            return AesStringUtils.encryptString(code);
        }
        return "";
    }

    public static String getAdmobIdAll()
    {
        String code = initCode();
        if (!"".equals(code))
        {
            // Requests places 0, 1, 2 and 3 together, which HttpAdmobId then stores by place.
            code += "|0,1,2,3";
            return AesStringUtils.encryptString(code);
        }
        return "";
    }

    public static String getHttpNationCode()
    {
        String code = initCode();
        if (!"".equals(code))
        {
            return AesStringUtils.encryptString(code);
        }
        return "";
    }


    private static String initCode()
    {
        try
        {
            // Any exception, including NameNotFoundException from getVersionName, is printed and
            // turned into an empty string.
            return getVersionName() + "|" + Locale.getDefault().getCountry().toLowerCase() + "|" + SixApp.getSharedInstance().getPackageName() + "|" + DeviceIds.getDeviceId(SixApp.getSharedInstance());
        } catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads versionName from PackageManager for the app's own package, passing no flags.
     */
    public static String getVersionName() throws PackageManager.NameNotFoundException
    {
        PackageManager packageManager = SixApp.getSharedInstance().getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(SixApp.getSharedInstance().getPackageName(), 0);
        return packageInfo.versionName;
    }
}
