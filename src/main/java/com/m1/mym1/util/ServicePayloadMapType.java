/*
 * Captures Map<String, String> as a Gson type token for decoding the payload in parseServices.
 */
package com.m1.mym1.util;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class ServicePayloadMapType extends TypeToken<Map<String, String>> {
    ServicePayloadMapType() {
    }
}
