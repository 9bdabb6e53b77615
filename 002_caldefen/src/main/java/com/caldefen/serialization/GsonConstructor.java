package com.caldefen.serialization;

import com.caldefen.util.CommonConstants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson that the project shares; dates are written with CommonConstants.DEFULT_DATE.
 */
public class GsonConstructor {
    private static final Gson gson = new GsonBuilder().setDateFormat(CommonConstants.DEFULT_DATE).create();

    public static Gson get() {
        return gson;
    }
}
