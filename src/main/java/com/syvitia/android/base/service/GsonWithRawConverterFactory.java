/*
 * Retrofit converter factory that builds both request and response converters from one shared Gson
 * instance. Responses go through GsonWitRawResponseBodyConverter, so parsed Original objects keep
 * their raw JSON.
 */
package com.syvitia.android.base.service;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonWithRawConverterFactory extends Converter.Factory {
    private final Gson gson;

    public GsonWithRawConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter is looked up from the declared parameter type, so any adapters registered on
        // this Gson for that type apply.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // Each response converter gets the same adapter lookup and also attaches the raw body text
        // to Original results.
        return new GsonWitRawResponseBodyConverter<>(gson, adapter);
    }
}
