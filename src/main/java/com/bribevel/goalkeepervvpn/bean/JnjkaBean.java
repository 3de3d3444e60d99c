/*
 * Pairs a list of Pmlskm with a list of NewAtapiBean. The two-argument constructor stores both
 * lists as given, and the no-argument one leaves both null.
 */
package com.bribevel.goalkeepervvpn.bean;

import java.util.List;

public class JnjkaBean {
    private List<Pmlskm> pmlskms;
    private List<NewAtapiBean> newAtapiBeans;

    /**
     * Keeps the references passed in, so later changes to those lists show through this bean.
     */
    public JnjkaBean(List<Pmlskm> pmlskms, List<NewAtapiBean> newAtapiBeans) {
        this.pmlskms = pmlskms;
        this.newAtapiBeans = newAtapiBeans;
    }
    public JnjkaBean() {

    }
    public List<Pmlskm> getPmlskms() {
        return pmlskms;
    }

    public void setPmlskms(List<Pmlskm> pmlskms) {
        this.pmlskms = pmlskms;
    }

    public List<NewAtapiBean> getNewAtapiBeans() {
        return newAtapiBeans;
    }

    public void setNewAtapiBeans(List<NewAtapiBean> newAtapiBeans) {
        this.newAtapiBeans = newAtapiBeans;
    }

    @Override
    public String toString() {
        return "JnjkaBean{" +
                "pmlskms=" + pmlskms +
                ", newAtapiBeans=" + newAtapiBeans +
                '}';
    }
}
