/*
 * Only data has a getter; code and msg are held but cannot be read from outside this class.
 */
package com.bribevel.goalkeepervvpn.bean;

/**
 * Certificate answer: code, msg and data, the OpenVPN config text. data is null when the server
 * sends none.
 */
public class CertificateBean {

    private Integer code;
    private String msg;
    private String data;

    public String getData() {
        return data;
    }
}
