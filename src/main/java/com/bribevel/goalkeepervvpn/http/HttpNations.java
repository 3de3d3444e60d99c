/*
 * Fetches the server list and connection certificates from the backend and reports the outcomes to
 * one ConnectListener. getNations posts HttpCode's encrypted request code, decrypts and parses the
 * reply into NewDataJson, orders the servers with ServerListProcessor, stores them in SixApp and
 * then notifies the listener. loadCertificate checks sources in order: a built-in native
 * certificate when configName is empty, then a preference named by
 * SixNativeAESUtils.certificateName, then a cached "configName_file" preference. If none of these
 * yields a value, getCertificate fetches one over the network and stores it under that cache key.
 */
package com.bribevel.goalkeepervvpn.http;

import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.bean.CertificateBean;
import com.bribevel.goalkeepervvpn.bean.NewDataJson;
import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;

import app.analytics.AnalyticsLogger;

import callback.ConnectListener;

import de.blinkt.openvpn.core.SixNativeAESUtils;

import app.server.ServerListProcessor;

import app.util.AesStringUtils;
import app.util.PrefsUtils;

public class HttpNations
{
    /**
     * Not a true singleton: getInstance replaces this reference on every call.
     */
    private static HttpNations httpNations;
    private ConnectListener nationsInterface;

    private HttpNations(ConnectListener connectListener)
    {
        this.nationsInterface = connectListener;
    }

    /**
     * Each call creates a new instance bound to the given listener; an older instance keeps its
     * own listener.
     */
    public static HttpNations getInstance(ConnectListener connectListener)
    {
        httpNations = new HttpNations(connectListener);
        return httpNations;
    }

    public void getCertificate(String configName, String file)
    {
        try
        {
            // Only configName, encrypted, is sent; file serves only to build the cache key.
            String encryptString = AesStringUtils.encryptString(configName);
            PostRequest postRequest = EasyHttp.post("https://api.backend.example/hcxy1/whgdf");
            postRequest.upString(encryptString).execute(new SimpleCallBack<String>()
            {
                @Override
                public void onError(ApiException e)
                {
                    if (nationsInterface != null) nationsInterface.onCertificateError();
                }

                @Override
                public void onSuccess(String response)
                {
                    try
                    {
                        // This reply is decrypted with decryptTunString, not the decryptString
                        // used by getNations.
                        String decryptString = AesStringUtils.decryptTunString(response);
                        Gson gson = new Gson();
                        CertificateBean certificateBean = gson.fromJson(decryptString, CertificateBean.class);
                        String data = certificateBean.getData();
                        // A null data field, or any exception during decrypt or parse, leaves the
                        // listener without any callback, success or error.
                        if (data != null)
                        {
                            // The key must match the lookup in loadCertificate. For example,
                            // configName "us" and file "a" give "us_a".
                            PrefsUtils.put(SixApp.getSharedInstance(), configName + "_" + file, data);
                            if (nationsInterface != null) nationsInterface.onCertificateSuccess(data);
                        }

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void getNations()
    {
        // The body is the encrypted base code with no suffix.
        String httpNationCode = HttpCode.getHttpNationCode();
        PostRequest postRequest = EasyHttp.post("https://api.backend.example/uqqnb/cv6iy");
        // No retries: one failure goes straight to onError.
        postRequest.upString(httpNationCode).retryCount(0).execute(new SimpleCallBack<String>()
        {
            @Override
            public void onError(ApiException e)
            {
                if (nationsInterface != null) nationsInterface.onNationsError();
                // The failure message is also sent to AnalyticsLogger.
                AnalyticsLogger.getInstance().logRequestFailed(e.getMessage());

            }

            @Override
            public void onSuccess(String response)
            {
                // A null or empty body is an error before any decryption is attempted.
                if (response == null || response.length() == 0)
                {
                    if (nationsInterface != null) nationsInterface.onNationsError();
                    return;
                }
                String decryptString = AesStringUtils.decryptString(response);

                Gson gson = new Gson();
                NewDataJson mNewData = gson.fromJson(decryptString, NewDataJson.class);
                // A reply that parses to null is a plain error.
                if (mNewData == null)
                {
                    if (nationsInterface != null) nationsInterface.onNationsError();
                } else if (mNewData.getCode() == 200)
                {
                    // Code 200 with no data is reported as onIllegalUser rather than as an error.
                    if (mNewData.getData() == null)
                    {
                        if (nationsInterface != null) nationsInterface.onIllegalUser();
                        return;
                    }
                    NewDataJson.DataDTO data = mNewData.getData();
                    ServerListProcessor serverProcessor = new ServerListProcessor();
                    // The reordered result, not the raw data, is stored in SixApp and passed on,
                    // and it is stored before the listener is told.
                    NewDataJson.DataDTO dataDTO = serverProcessor.arrangeServers(data);
                    SixApp.setDataDto(dataDTO);
                    if (nationsInterface != null) nationsInterface.onNationsSuccess(dataDTO);
                } else
                {
                    if (nationsInterface != null) nationsInterface.onNationsError();
                    // The log string is the code with the message appended; for example, code 500
                    // with message "x" logs "500x".
                    AnalyticsLogger.getInstance().logRequestFailed(mNewData.getCode() + mNewData.getMsg());
                }
            }
        });
    }

    public void loadCertificate(String configName, String file)
    {
        try
        {
            // Null and empty configName both select the built-in native certificate; if reading it
            // throws, onCertificateError is sent.
            if (configName == null || "".equals(configName))
            {
                try
                {
                    String certificate4 = SixNativeAESUtils.getCertificate4();
                    if (nationsInterface != null) nationsInterface.onCertificateSuccess(certificate4);
                } catch (Exception e)
                {
                    if (nationsInterface != null) nationsInterface.onCertificateError();
                }
            } else
            {
                String certificate = SixNativeAESUtils.certificateName();
                // A preference under the native-provided name takes priority over the per-config
                // cache, whatever configName and file are.
                if (PrefsUtils.hasKey(SixApp.getSharedInstance(), certificate))
                {
                    String data = (String) PrefsUtils.get(SixApp.getSharedInstance(), certificate, "");
                    if (nationsInterface != null) nationsInterface.onCertificateSuccess(data);
                } else
                {
                    if (PrefsUtils.hasKey(SixApp.getSharedInstance(), configName + "_" + file))
                    {
                        String cachedCertificate = (String) PrefsUtils.get(SixApp.getSharedInstance(), configName + "_" + file, "");
                        // A cache entry that exists but is empty counts as missing and triggers a
                        // network fetch.
                        if (cachedCertificate == null || cachedCertificate.isEmpty())
                        {
                            getCertificate(configName, file);
                        } else
                        {
                            if (nationsInterface != null)
                                nationsInterface.onCertificateSuccess(cachedCertificate);
                        }
                    } else
                    {
                        getCertificate(configName, file);
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Clears the listener, so null-checked callbacks of requests still in flight report nothing,
     * and drops the static reference.
     */
    public void onNationsDestroy()
    {
        nationsInterface = null;
        httpNations = null;
    }


}
