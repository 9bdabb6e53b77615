/*
 * Thin wrappers that send every conversion through the shared Gson instance from GsonConstructor.
 */
package com.caldefen.util;

import com.google.gson.JsonNull;
import com.caldefen.serialization.GsonConstructor;

import java.lang.reflect.Type;

public class GsonUtils {
    public static String toJson(Object src) {
        // A null source is written as the JSON null literal by serializing JsonNull.
        if (src == null) {
            return GsonConstructor.get().toJson(JsonNull.INSTANCE);
        }

        return GsonConstructor.get().toJson(src);
    }

    /**
     * Returns Object, so callers must cast the result despite the type parameter.
     */
    public static<T> Object fromJson(String json, Class<T> classOfT) {
        return GsonConstructor.get().fromJson(json, classOfT);
    }

    public static Object fromJson(String json, Type typeOfT) {
        return GsonConstructor.get().fromJson(json, typeOfT);
    }
}
