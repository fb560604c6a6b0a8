package com.elritra.ailove.moe.network.utils;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class JsonUtils {

    /**
     * JSON 对象转 Map, 嵌套的对象和数组为 Map 和 List.
     */
    public static Map<String, Object> toMap(String json) {
        return Command.gson().fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }
}
