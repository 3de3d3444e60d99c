/*
 * getName returns the very NewDataJson that setName stored, with no copy, and null before any set.
 */
package com.bribevel.goalkeepervvpn.bean;

/**
 * Holds a whole NewDataJson response under a field called name.
 */
public class NewDataJsonHolder {
    private NewDataJson name;


    public NewDataJson getName() {
        return name;
    }

    public void setName(NewDataJson name) {
        this.name = name;
    }
}
