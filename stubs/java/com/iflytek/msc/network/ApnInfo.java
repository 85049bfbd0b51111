/*
 * Stand-in for the iFlytek speech SDK's access point record, which can't be had here: one row of
 * the preferred-APN provider as CarrierApnResolver reads it.
 */
package com.iflytek.msc.network;

class ApnInfo {
    private short id;
    private String name;
    private String apn;
    private String proxy;
    private String port;
    private String user;
    private String password;

    ApnInfo(CarrierApnResolver resolver) {
    }

    void setId(short id) {
        this.id = id;
    }

    void setName(String name) {
        this.name = name;
    }

    String getApn() {
        return apn;
    }

    void setApn(String apn) {
        this.apn = apn;
    }

    String getProxy() {
        return proxy;
    }

    void setProxy(String proxy) {
        this.proxy = proxy;
    }

    void setPort(String port) {
        this.port = port;
    }

    void setUser(String user) {
        this.user = user;
    }

    void setPassword(String password) {
        this.password = password;
    }
}
