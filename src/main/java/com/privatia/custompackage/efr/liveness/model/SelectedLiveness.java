/*
 * Holds one liveness check selection as a numeric code, a repeat count and a timeout, and parses a
 * JSON array of such selections into a list with Gson.
 */
package com.privatia.custompackage.efr.liveness.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SelectedLiveness {
    private int code = 1;
    private int cycle = 1;
    private int timeout = 10;

    private SelectedLiveness() {
    }

    public SelectedLiveness(int code, int cycle, int timeout) {
        this.code = code;
        this.cycle = cycle;
        this.timeout = timeout;
    }

    public int getCode() {
        return code;
    }

    public void setCode(byte code) {
        this.code = code;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(byte cycle) {
        this.cycle = cycle;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(byte timeout) {
        this.timeout = timeout;
    }
    /**
     * Gson needs the TypeToken because List<SelectedLiveness> loses its element type at runtime;
     * assigning the result to ArrayList works because Gson builds an ArrayList for a List type by
     * default.
     */
    public static ArrayList<SelectedLiveness> fromJson(String jsonObject) {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<SelectedLiveness>>(){}.getType();
        return gson.fromJson(jsonObject, listType);
    }
}
