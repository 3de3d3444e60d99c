/*
 * Sends a string body through a PostStringSender and hands the server's reply to the attached view
 * as a ServerListener. The lifecycle overrides only delegate to the base presenter, and errors
 * from the request are not passed on.
 */
package com.bribevel.goalkeepervvpn.mode.connect;

import androidx.lifecycle.LifecycleOwner;

import com.bribevel.goalkeepervvpn.base.BasePresenter;

import app.callback.ResultListener;
import app.contract.PostStringSender;
import app.contract.ServerListener;

public class ConnectPresenter<T extends ServerListener> extends BasePresenter {

    public PostStringSender connectRepo;

    public ConnectPresenter() {
        this.connectRepo = new PostStringSender();
    }

    /**
     * Nothing is sent while no view is attached. On success, the reply text goes straight to
     * handleResult on the view that iView holds at that moment.
     */
    public void connect(String body) {
        if (iView != null) {
            if(connectRepo!=null) {
                connectRepo.postString(body, new ResultListener() {
                    @Override
                    public void onResult(String result) {
                        ((ServerListener) iView.get()).handleResult(result);
                    }

                    // A failed request produces no callback to the view, so the view sees nothing
                    // for that call.
                    @Override
                    public void onError(String error) {

                    }
                });
            }
        }
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        super.onCreate(owner);
    }

    @Override
    public void onDestory(LifecycleOwner owner) {
        super.onDestory(owner);

    }
}
