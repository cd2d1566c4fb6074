/*
 * Wraps fastjson's object and array parsing so that any exception is printed and turned into a
 * null result instead of propagating to the caller.
 */
package com.cysara.andbrickslib.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class FastJsonTools {

    /**
     * json转对象，解析失败返回null
     */
    public static <T> T getJson(String json, Class<T> cls) {
        try {
            return JSON.parseObject(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * json数组转列表，解析失败返回null
     */
    public static <T> List<T> getArrayJson(String json, Class<T> cls) {
        try {
            return JSON.parseArray(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
