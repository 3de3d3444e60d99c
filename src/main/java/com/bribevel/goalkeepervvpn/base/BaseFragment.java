/*
 * Abstract fragment base that inflates initLayout, creates and attaches a presenter, then calls
 * registerSDK, initView and initData before returning the view; onDestroyView detaches the
 * presenter and calls unRegisterSDK.
 */
package com.bribevel.goalkeepervvpn.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import mvp.BaseCallback;

public abstract class BaseFragment<T extends BasePresenter,V extends BaseCallback> extends Fragment {
    public T presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view=inflater.inflate(initLayout(),container,false);
    // Unlike BaseActivity there is no null check or catch here, so createPresenter must return a
    // non-null presenter or the next line throws NullPointerException.
    presenter=createPresenter();
    presenter.attachView((V)this);
    registerSDK();
    initView();
    initData();
    return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
        unRegisterSDK();
    }
    public abstract T createPresenter();
    public void unRegisterSDK(){

    }
    public void registerSDK(){

    }
    public abstract void initView();

    public abstract void initData();

    public abstract int initLayout();
}
