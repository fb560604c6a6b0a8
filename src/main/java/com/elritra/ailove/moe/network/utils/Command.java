/*
 * One protocol message, turned into JSON and back by Gson. Outgoing commands get action, id, res
 * and params; parse builds incoming ones and ensures params is not null. The typed getters accept
 * the shapes Gson yields: under LONG_OR_DOUBLE, whole JSON numbers become Long and others Double.
 */
package com.elritra.ailove.moe.network.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 协议消息: {"action": "...", "id": "...", "res": true|false, "params": {...}}
 */
public class Command {

    /**
     * HTML escaping is off, so characters such as < and = stay literal in the JSON.
     */
    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .disableHtmlEscaping()
            .create();

    private String action;
    private String id;
    private boolean res;
    /**
     * LinkedHashMap keeps params in insertion order in the JSON.
     */
    private Map<String, Object> params = new LinkedHashMap<>();

    public Command() {
    }

    public Command(String action) {
        this.action = action;
    }

    public Command setParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParam(String key, Class<T> cls) {
        // The cast is unchecked, so a value of another type fails with ClassCastException where
        // the result is used.
        return (T) params.get(key);
    }

    public String getStringParam(String key) {
        Object value = params.get(key);
        if (value == null) {
            return null;
        }
        // Values that are not strings become their text, e.g. Long 5 gives "5".
        return String.valueOf(value);
    }

    public int getIntParam(String key) {
        // Narrowing cast: longs outside the int range wrap.
        return (int) getLongParam(key);
    }

    public long getLongParam(String key) {
        Object value = params.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String && !((String) value).isEmpty()) {
            // Strings are parsed as double and truncated, so "12.9" gives 12; a non-numeric string
            // throws NumberFormatException. Missing values and other types give 0.
            return (long) Double.parseDouble((String) value);
        }
        return 0;
    }

    public boolean getBooleanParam(String key) {
        Object value = params.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Values that are not Boolean count as true only if their text is "true" ignoring case,
        // e.g. the string "TRUE"; a missing value is false.
        return value != null && Boolean.parseBoolean(String.valueOf(value));
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isRes() {
        return res;
    }

    public void setRes(boolean res) {
        this.res = res;
    }

    public String toJSON() {
        return GSON.toJson(this);
    }

    public static Command parse(String json) {
        Command command = GSON.fromJson(json, Command.class);
        // Replaces a null params with an empty map, so the getters never see null.
        if (command.params == null) {
            command.params = new LinkedHashMap<>();
        }
        return command;
    }

    /**
     * Package access lets JsonUtils reuse the same Gson settings.
     */
    static Gson gson() {
        return GSON;
    }

    @Override
    public String toString() {
        return toJSON();
    }
}
