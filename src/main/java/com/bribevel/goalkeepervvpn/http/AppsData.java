/*
 * Provides one lazily created, shared AppsData, built under double-checked locking so concurrent
 * first calls construct a single object.
 */
package com.bribevel.goalkeepervvpn.http;

public class AppsData
{
    /**
     * Volatile so a thread reading it outside the lock sees a fully built instance.
     */
    private static volatile AppsData instance;

    public static AppsData getInstance()
    {
        if (instance == null)
        {
            synchronized (AppsData.class)
            {
                if (instance == null)
                {
                    instance = new AppsData();
                }
            }
        }
        return instance;
    }

    public void getAppsData()
    {

    }
}
