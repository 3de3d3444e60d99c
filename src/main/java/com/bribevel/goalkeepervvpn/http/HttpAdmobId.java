/*
 * Fetches ad configuration by posting an encrypted request string from HttpCode through EasyHttp,
 * then decrypting the reply with AesStringUtils and parsing it with Gson into AdmobIDBean. All
 * results and failures go to one AdmobListener held by a lazily created singleton. httpAdmobIdAll
 * also fills shared SixApp state (global config, open-ad type, ads by place) and reports each ad
 * to AdStatsReporter before notifying the listener. onAdmobDestroy drops both the listener and the
 * singleton, so the next getInstance builds a new instance with a new listener.
 */
package com.bribevel.goalkeepervvpn.http;

import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.bean.AdmobIDBean;
import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;

import app.analytics.AdStatsReporter;

import callback.AdmobListener;

import java.util.List;

import app.util.AesStringUtils;

public class HttpAdmobId
{
    /**
     * Volatile so double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile HttpAdmobId httpAdmobId;
    private AdmobListener admobInterface;


    private HttpAdmobId(AdmobListener admobInterface)
    {
        this.admobInterface = admobInterface;
    }

    /**
     * The listener argument is used only when the instance is created; later calls return the
     * existing instance with its original listener until onAdmobDestroy resets it.
     */
    public static HttpAdmobId getInstance(AdmobListener admobListener)
    {
        if (httpAdmobId == null)
        {
            synchronized (HttpAdmobId.class)
            {
                if (httpAdmobId == null)
                {
                    httpAdmobId = new HttpAdmobId(admobListener);
                }
            }
        }
        return httpAdmobId;
    }

    /**
     * Num goes into the request code and is also the index into the returned data list. An
     * out-of-range Num, or any parse failure, is caught, printed and reported as onAdmobErrorId.
     */
    public void httpAdmobId(int Num)
    {
        // The body carries the base request code with "|" and Num appended, encrypted.
        String admobId = HttpCode.getAdmobId(Num);
        PostRequest postRequest = EasyHttp.post("https://api.backend.example/mkz96/frf49");
        // Allows one retry on failure, unlike httpAdmobIdAll, which allows none.
        postRequest.upString(admobId).retryCount(1).execute(new SimpleCallBack<String>()
        {
            @Override
            public void onError(ApiException e)
            {
                // The listener may already have been cleared by onAdmobDestroy, so it is checked
                // before use.
                if (admobInterface != null)
                {
                    admobInterface.onAdmobErrorId();
                }
            }

            @Override
            public void onSuccess(String response)
            {
                try
                {
                    // Decrypt, parse, select and hand over all run inside one try, so a null bean,
                    // a null list or a bad index all end in the catch. For example, two entries
                    // and Num 3 throw IndexOutOfBoundsException and produce onAdmobErrorId.
                    String decryptString = AesStringUtils.decryptString(response);
                    Gson gson = new Gson();
                    AdmobIDBean admobIDBean = gson.fromJson(decryptString, AdmobIDBean.class);
                    List<AdmobIDBean.DataDTO> data = admobIDBean.getData();
                    AdmobIDBean.DataDTO dataDTO = data.get(Num);
                    AdmobIDBean.DataDTO.AdsDTO ads = dataDTO.getAds();
                    // Only the ads object of the entry at index Num reaches the listener; the rest
                    // of the list is discarded.
                    admobInterface.getAdmobId(ads);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    if (admobInterface != null)
                    {
                        admobInterface.onAdmobErrorId();
                    }
                }
            }
        });
    }

    public void httpAdmobIdAll()
    {
        // The request code ends with "|0,1,2,3", asking for ad places 0 through 3 in one call.
        String admobId = HttpCode.getAdmobIdAll();
        PostRequest postRequest = EasyHttp.post("https://api.backend.example/mkz96/frf49");
        // No retries: a single failure goes straight to onError.
        postRequest.upString(admobId).retryCount(0).execute(new SimpleCallBack<String>()
        {
            @Override
            public void onError(ApiException e)
            {
                if (admobInterface != null)
                {
                    admobInterface.onAdmobErrorAll();
                }
            }

            @Override
            public void onSuccess(String response)
            {
                // A null or empty body counts as failure before any decryption is attempted.
                if (response == null || "".equals(response))
                {
                    if (admobInterface != null)
                    {
                        admobInterface.onAdmobErrorAll();
                    }
                    return;
                }
                String decryptString = AesStringUtils.decryptString(response);
                // Decryption that yields null or an empty string is also treated as failure.
                if (decryptString == null || decryptString.length() == 0)
                {
                    if (admobInterface != null) admobInterface.onAdmobErrorAll();
                    return;
                }
                Gson gson = new Gson();
                AdmobIDBean mAdmobIDBean = gson.fromJson(decryptString, AdmobIDBean.class);
                // A missing bean or missing data list produces onAdmobErrorAll instead of a
                // result.
                if (mAdmobIDBean != null && mAdmobIDBean.getData() != null)
                {
                    // Each entry writes into shared SixApp state in list order, so the last
                    // non-null global config wins.
                    for (AdmobIDBean.DataDTO ait : mAdmobIDBean.getData())
                    {
                        if (ait.getGlobal() != null) SixApp.globalAdConfig = ait.getGlobal();
                        if (ait.getAds() != null)
                        {
                            // Place 0 alone sets SixApp.openAdType, taken from its adType.
                            if (ait.getAds().getAdPlace() == 0)
                            {
                                SixApp.openAdType = ait.getAds().getAdType();
                            }
                            // adsById is keyed by ad place, so duplicate places keep the later
                            // entry; for example, places 0, 1, 0 leave two keys, with place 0
                            // holding the third entry's ads.
                            SixApp.adsById.put(ait.getAds().getAdPlace(),ait.getAds());
                            // Every ad stored in the map is also reported with its platform and
                            // place.
                            AdStatsReporter.getInstance().reportAd(ait.getAds().getPlatForm(), ait.getAds().getAdPlace(), 0, false);
                        }
                    }
                    // The listener is told only after all entries are stored, so it can read the
                    // filled SixApp fields.
                    if (admobInterface != null)
                    {
                        admobInterface.getAdmobIdAll(mAdmobIDBean);
                    }
                } else
                {
                    if (admobInterface != null) admobInterface.onAdmobErrorAll();
                }
            }
        });
    }

    /**
     * Clears the listener, so null-checked callbacks of requests still in flight report nothing,
     * and clears the singleton so getInstance can accept a new listener.
     */
    public void onAdmobDestroy()
    {
        if (admobInterface != null) admobInterface = null;
        if (httpAdmobId != null) httpAdmobId = null;
    }
}
