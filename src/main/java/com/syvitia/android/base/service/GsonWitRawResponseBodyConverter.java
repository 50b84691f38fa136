/*
 * Parses a Retrofit response body with a Gson type adapter and, when the result is an Original,
 * also stores the raw JSON text on it.
 */
package com.syvitia.android.base.service;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class GsonWitRawResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    public GsonWitRawResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        T result;
        try {
            // The body is read into one string because its stream can be consumed only once, yet
            // the same text feeds both parsing and setRaw.
            String value = responseBody.string();
            result = adapter.fromJson(value);
            if (result instanceof Original) {
                Original original = (Original) result;
                original.setRaw(value);
            }
        } finally {
            responseBody.close();
        }
        return result;
    }
}
