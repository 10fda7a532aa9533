/*
 * Converts objects to UTF-8 JSON bytes and back with one shared Gson instance; deserialize returns
 * null both for null input and for bytes that fail to parse.
 */
package app.core;

import com.google.gson.Gson;

import java.nio.charset.Charset;

/**
 * Puts objects into intent extras as JSON bytes; null stays null.
 */
public class Serializer {
    private static final Gson GSON = new Gson();
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    public static byte[] serialize(Object o) {
        return o == null ? null : toJson(o).getBytes(UTF8);
    }

    public static <T> T deserialize(byte[] data, Class<T> cls) {
        if (data == null) {
            return null;
        }
        try {
            return GSON.fromJson(new String(data, UTF8), cls);
        } catch (Exception e) {
            return null;
        }
    }
}
