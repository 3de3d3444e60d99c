/*
 * Acts as a singleton facade over HttpAdmobId and HttpNations. The constructor registers this
 * object as the listener of both, so their outcomes pass through here to one DataCallback. Every
 * request and every forwarded callback is wrapped in try/catch, so exceptions are only printed.
 * Single-ad, open-ad and certificate callbacks end here without being forwarded.
 * getHttpDataDestroy tears down both helpers and then its own callback and singleton.
 */
package com.bribevel.goalkeepervvpn.http;

import com.bribevel.goalkeepervvpn.bean.AdmobIDBean;
import com.bribevel.goalkeepervvpn.bean.NewDataJson;

import callback.AdmobListener;
import callback.ConnectListener;
import callback.DataCallback;

public class HttpData implements AdmobListener, ConnectListener
{
    private static volatile HttpData httpData;
    /**
     * Shared HttpAdmobId singleton; if it already existed, it keeps its earlier listener instead
     * of this object.
     */
    private final HttpAdmobId httpAdmobId;
    /**
     * HttpNations.getInstance builds a new instance on each call, so this one always reports back
     * to this HttpData.
     */
    private final HttpNations httpNations;
    private DataCallback httpDataInterface;

    private HttpData(DataCallback dataCallback)
    {
        this.httpDataInterface = dataCallback;
        httpAdmobId = HttpAdmobId.getInstance(this);
        httpNations = HttpNations.getInstance(this);
    }

    /**
     * Only the first caller's callback is kept; later arguments are ignored until
     * getHttpDataDestroy clears the singleton.
     */
    public static HttpData getInstance( DataCallback dataCallback)
    {
        if (httpData == null)
        {
            synchronized (HttpData.class)
            {
                if (httpData == null)
                {
                    httpData = new HttpData(dataCallback);
                }
            }
        }
        return httpData;
    }

    public void getHttpAdmobId(int Num)
    {
        try
        {
            httpAdmobId.httpAdmobId(Num);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void getHttpAdmobIdAll()
    {
        try
        {
            httpAdmobId.httpAdmobIdAll();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void getHttpNations()
    {
        try
        {
            httpNations.getNations();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void getHttpDataDestroy()
    {
        try
        {
            // Both helpers are cleared first, then the callback and the singleton, so a later
            // getInstance constructs fresh and registers anew.
            getNationsDestroy();
            getAdmobDestroy();
            httpDataInterface = null;
            httpData = null;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void getAdmobDestroy()
    {
        try
        {
            httpAdmobId.onAdmobDestroy();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void getNationsDestroy()
    {
        try
        {
            httpNations.onNationsDestroy();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The single-id path ends here; its errors are not forwarded.
     */
    @Deprecated
    @Override
    public void onAdmobErrorId()
    {
    }

    @Override
    public void onAdmobErrorAll()
    {
        try
        {
            // Once getHttpDataDestroy has set the callback to null, the resulting exception is
            // caught and printed, so the event goes nowhere.
            httpDataInterface.onAdmobErrorAll();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Ads from the single-id request stop here and never reach the DataCallback.
     */
    @Deprecated
    @Override
    public void getAdmobId(AdmobIDBean.DataDTO.AdsDTO ads)
    {
    }

    @Deprecated
    public void onAdmobErrorOpen()
    {
    }

    @Deprecated
    public void getAdmobIdAllOpen(AdmobIDBean admobIDBean )
    {
    }

    @Override
    public void getAdmobIdAll(AdmobIDBean mAdmobIDBean )
    {
        try
        {
            // Forwards the parsed bean after HttpAdmobId has already filled the SixApp ad state.
            httpDataInterface.onAdmobIdAll(mAdmobIDBean);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onNationsSuccess(NewDataJson.DataDTO data)
    {
        try
        {
            httpDataInterface.onNationsSuccess(data);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onIllegalUser()
    {
        try
        {
            // Reached when the nations request returns code 200 with no data.
            httpDataInterface.onIllegalUser();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onNationsError()
    {
        try
        {
            httpDataInterface.onNationsError();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Certificate results from HttpNations end here without being forwarded.
     */
    @Override
    public void onCertificateSuccess(String data)
    {

    }

    @Override
    public void onCertificateError()
    {

    }
}
