/*
 * Holds one box parsed from a discovery reply and can make it the box that NAS requests go to. The
 * JSON has no host, so the caller must call setHost before select.
 */
package com.peltetec.tv.bean;

import com.google.gson.Gson;
import com.peltetec.tv.net.MyRequest;
import com.peltetec.tv.net.NasModel;

/**
 * A NAS box found by discovery. name, port and equipmentId come from the box's reply; host is the
 * address the reply came from.
 */
public class NasDeviceInfo {
    private String name;
    private int port;
    private String equipmentId;
    private String host;

    /**
     * Parses the decrypted discovery reply, e.g. {"name":"box","port":8080,"equipmentId":"id"}.
     */
    public static NasDeviceInfo parse(String json) {
        // Malformed text throws Gson's JsonSyntaxException; a port missing from the JSON stays 0.
        return new Gson().fromJson(json, NasDeviceInfo.class);
    }

    public String getName() {
        return name;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Makes this box the current one for every NAS request and for the database managers.
     */
    public void select() {
        MyRequest.NAS_BOX_HOST = "http://" + host + ":" + port;
        MyRequest.NAS_BOX_NAME = name;
        NasModel.equipmentId = equipmentId;
    }
}
