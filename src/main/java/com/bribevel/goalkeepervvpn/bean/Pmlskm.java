/*
 * Groups a name, an object string and a NewDataJson. The values are set either through the
 * three-argument constructor or through the setters after the empty constructor.
 */
package com.bribevel.goalkeepervvpn.bean;

public class Pmlskm {
    private String name;
    private String object;
    private NewDataJson newDataJson;

    /**
     * Leaves every field null until a setter is called.
     */
    public Pmlskm() {
    }

    public Pmlskm(String name, String object, NewDataJson newDataJson) {
        this.name = name;
        this.object = object;
        this.newDataJson = newDataJson;
    }

    public String getName() {
        return name;
    }

    public NewDataJson getNewDataJson() {
        return newDataJson;
    }

    public String getObject() {
        return object;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewDataJson(NewDataJson newDataJson) {
        this.newDataJson = newDataJson;
    }

    public void setObject(String object) {
        this.object = object;
    }
}
