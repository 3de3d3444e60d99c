package com.bribevel.goalkeepervvpn.http;

public class AppsData
{
    private static volatile AppsData AppsData;

    /**
     * Double-checked on the volatile field, so only one instance is ever built.
     */
    public static AppsData getInstance()
    {
        if (AppsData == null)
        {
            synchronized (AppsData.class)
            {
                if (AppsData == null)
                {
                    AppsData = new AppsData();
                }
            }
        }
        return AppsData;
    }

    public void getAppsData()
    {

    }
}
