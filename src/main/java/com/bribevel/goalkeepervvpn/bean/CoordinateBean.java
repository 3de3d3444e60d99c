package com.bribevel.goalkeepervvpn.bean;

/**
 * Row type of CoordinateAdapter. The adapter binds nothing from it, so it has no fields.
 */
public class CoordinateBean {
}
