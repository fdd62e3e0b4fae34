/*
 * Wraps one Obj holding a model id, a hardware version and an environment as a request body.
 * Neither class has setters, so the values are fixed once built.
 */
package com.valmelor.greenbean.model;

import java.io.Serializable;

/**
 * Body ("post_obj") of the request asking the OTA server for a model's latest firmware.
 */
public class OTAInfoRequestModel implements Serializable {

    private Obj obj;

    public OTAInfoRequestModel(Obj obj) {
        this.obj = obj;
    }

    public Obj getObj() {
        return obj;
    }

    public static class Obj implements Serializable {
        // model id of the light, e.g. "10105"
        private String modelId;
        // hardware version the light reported
        private String hardware;
        // "test" for the developer environment, "" for production
        private String environment;

        /**
         * Values are stored as passed, with no checks, so null or empty strings are kept
         * unchanged.
         */
        public Obj(String modelId, String hardware, String environment) {
            this.modelId = modelId;
            this.hardware = hardware;
            this.environment = environment;
        }

        public String getModelId() {
            return modelId;
        }

        public String getHardware() {
            return hardware;
        }

        public String getEnvironment() {
            return environment;
        }
    }
}
