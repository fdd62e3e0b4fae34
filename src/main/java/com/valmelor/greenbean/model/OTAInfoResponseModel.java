/*
 * Holds the OTA server's reply as a serializable bean: a status code, a message and an Obj with a
 * firmware version and a download URL. getObj creates an empty Obj when none was set, so callers
 * can read both fields without a null check.
 */
package com.valmelor.greenbean.model;

import java.io.Serializable;

/**
 * The OTA server's answer: obj.firmwareUrl is null when the light already has the latest
 * firmware.
 */
public class OTAInfoResponseModel implements Serializable {

    private int code;
    private String msg;
    private Obj obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Never null, also when the server left obj out.
     */
    public Obj getObj() {
        // The lazily created Obj is stored in the field, so toString and later calls all see the
        // same empty instance.
        if (obj == null) obj = new Obj();
        return obj;
    }

    @Override
    public String toString() {
        return "OTAInfoResponseModel{code=" + code + ", msg=" + msg + ", firmwareVersion="
                + getObj().firmwareVersion + ", firmwareUrl=" + getObj().firmwareUrl + '}';
    }

    public static class Obj implements Serializable {
        private String firmwareVersion;
        private String firmwareUrl;

        public String getFirmwareVersion() {
            return firmwareVersion;
        }

        public String getFirmwareUrl() {
            return firmwareUrl;
        }
    }
}
