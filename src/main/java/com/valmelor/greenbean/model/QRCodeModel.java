/*
 * Immutable pair of a scene name and a converted id, which Gson turns into the QR or NFC JSON and
 * reads back from it.
 */
package com.valmelor.greenbean.model;

import java.io.Serializable;

/**
 * Payload of a scene's share QR code, as JSON {"name": scene name, "ssid": converted scene id}.
 */
public class QRCodeModel implements Serializable {

    private String name;
    private int ssid;

    public QRCodeModel(String name, int ssid) {
        this.name = name;
        this.ssid = ssid;
    }

    public String getName() {
        return name;
    }

    public int getSsid() {
        return ssid;
    }
}
