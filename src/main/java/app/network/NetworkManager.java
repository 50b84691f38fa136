/*
 * Keeps one Retrofit client bundle per base URL. getService returns the cached bundle or builds
 * one through createService, which wraps an OkHttp client from createHttpClient with Gson
 * conversion and RxJava 2 call adapters. Interceptors registered with addInterceptor are copied
 * into each client when it is built, so they must be added before the first getService call for a
 * URL to affect it.
 */
package app.network;

import app.storage.HubLogger;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.converter.gson.GsonConverterFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

/**
 * api客户端容器
 */
public class NetworkManager {

    /**
     * Keyed by the exact base URL string, so URLs differing only by a trailing slash get separate
     * bundles.
     */
    public static Map<String, ServiceBundle> services = new HashMap<>();
    public static List<Interceptor> interceptors = new ArrayList<>();

    public static ServiceBundle getService(String url) {
        ServiceBundle service;
        if (services.containsKey(url)) {
            service = services.get(url);
        } else {
            service = createService(url);
            services.put(url, service);
        }
        return service;
    }

    public static void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    public static ServiceBundle createService(String url) {

        OkHttpClient.Builder httpClient = createHttpClient();

        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();

        OkHttpClient client = httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();

        ServiceBundle bundle = new ServiceBundle();
        bundle.setHttpClient(client);
        bundle.setRetrofit(retrofit);
        return bundle;
    }

    public static OkHttpClient.Builder createHttpClient() {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                HubLogger.logVerbose("【HTTP】 %s", message);
            }
        });
        // BODY level logs headers and full bodies of each request and response, sent at verbose
        // level through HubLogger.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        client.addInterceptor(loggingInterceptor);
        // These are added after the logging interceptor, so it logs requests before they change
        // them.
        for (Interceptor interceptor : interceptors) {
            client.addInterceptor(interceptor);
        }

        return client;
    }

    public static class ServiceBundle {
        public Retrofit retrofit;
        public OkHttpClient httpClient;

        public OkHttpClient getHttpClient() {
            return httpClient;
        }

        public Retrofit getRetrofit() {
            return retrofit;
        }

        public void setRetrofit(Retrofit retrofit) {
            this.retrofit = retrofit;
        }

        public void setHttpClient(OkHttpClient httpClient) {
            this.httpClient = httpClient;
        }
    }
}
