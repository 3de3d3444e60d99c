/*
 * Holds a name, a Connect string, an AppsBean and a reference to a JnjkaBean, each exposed through
 * plain accessors with no checks.
 */
package com.bribevel.goalkeepervvpn.bean;

public class NewAtapiBean {

    private JnjkaBean jnjkaBean;
    private String name;
    private String Connect;
    private AppsBean appsBean;

    public JnjkaBean getJnjkaBean() {
        return jnjkaBean;
    }

    public void setJnjkaBean(JnjkaBean jnjkaBean) {
        this.jnjkaBean = jnjkaBean;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConnect() {
        return Connect;
    }

    public void setConnect(String Connect) {
        this.Connect = Connect;
    }

    public AppsBean getAppsBean() {
        return appsBean;
    }

    public void setAppsBean(AppsBean appsBean) {
        this.appsBean = appsBean;
    }


    @Override
    public String toString() {
        // Nests the toString output of jnjkaBean and appsBean, and prints null for any reference
        // that was never set.
        return "NewAtapiBean{" +
                "jnjkaBean=" + jnjkaBean +
                ", name='" + name + '\'' +
                ", Connect='" + Connect + '\'' +
                ", appsBean=" + appsBean +
                '}';
    }


}
