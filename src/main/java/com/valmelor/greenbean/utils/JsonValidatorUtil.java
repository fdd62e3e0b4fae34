/*
 * Parses text with Gson and accepts it only when it is a JSON object with a non-empty string
 * "name" and a whole-number "ssid" in 0..65535. Any parse error or wrong type gives false rather
 * than an exception.
 */
package com.valmelor.greenbean.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Checks text read from a QR code before it is taken as a shared scene.
 */
public class JsonValidatorUtil {

    private JsonValidatorUtil() {
    }

    /**
     * True for a JSON object in QRCodeModel's form: "name" a non-empty string and "ssid" a
     * whole number from 0 to 0xFFFF (a network id).
     */
    public static boolean isValidQRCodeJson(String json) {
        if (json == null) return false;
        try {
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonObject()) return false;
            JsonObject object = element.getAsJsonObject();
            JsonElement name = object.get("name");
            JsonElement ssid = object.get("ssid");
            // A number or boolean given as name is rejected here, because getAsString would
            // otherwise turn it into text.
            if (name == null || !name.isJsonPrimitive() || !name.getAsJsonPrimitive().isString()
                    || name.getAsString().isEmpty()) {
                return false;
            }
            if (ssid == null || !ssid.isJsonPrimitive()) return false;
            JsonPrimitive primitive = ssid.getAsJsonPrimitive();
            if (!primitive.isNumber()) return false;
            double value = primitive.getAsDouble();
            // The rint check rejects fractions, so 12.0 passes and 12.5 fails. -1 and 65536 fail
            // the range check, and a quoted "12" already failed isNumber.
            return value == Math.rint(value) && value >= 0 && value <= 0xFFFF;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
