/*
 * Mutable holder: the setter replaces the stored bean and the getter returns that same object, or
 * null until one is set.
 */
package com.bribevel.goalkeepervvpn.bean;

/**
 * Thin wrapper around a single AdmobIDBean, which may be null when built with the no-arg
 * constructor.
 */
public class AdmobIDBeanHolder {
    private AdmobIDBean admobIDBean;

    public AdmobIDBeanHolder() {
    }

    public AdmobIDBeanHolder(AdmobIDBean admobIDBean) {
        this.admobIDBean = admobIDBean;
    }

    public AdmobIDBean getAdmobIDBean() {
        return admobIDBean;
    }

    public void setAdmobIDBean(AdmobIDBean admobIDBean) {
        this.admobIDBean = admobIDBean;
    }

    /**
     * A null bean prints as "AdmobIDBeanHolder{admobIDBean=null}"; otherwise the bean's own
     * toString is used.
     */
    @Override
    public String toString() {
        return "AdmobIDBeanHolder{" +
                "admobIDBean=" + admobIDBean +
                '}';
    }
}
