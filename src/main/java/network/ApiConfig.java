package network;

import app.network.HttpClientFactory;
import app.network.NetworkManager;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The clients of one API host, from NetworkManager's per-host cache. The hub host is the running
 * environment's, or, when the setting "hub.standin.host" is set, the stand-in server on this machine.
 */
public final class ApiConfig implements HttpClientFactory.IHttpClients {
    public static final String HOST_PROPERTY = "hub.standin.host";

    private final NetworkManager.ServiceBundle bundle;

    private ApiConfig(NetworkManager.ServiceBundle bundle) {
        this.bundle = bundle;
    }

    public static ApiConfig create(String host) {
        // Hosts that come out as the same base URL share one cached bundle.
        return new ApiConfig(NetworkManager.getService(baseUrl(host)));
    }

    /** The host as a base URL ending in "/", moved to the stand-in when the setting is set. */
    public static String baseUrl(String host) {
        String standIn = System.getProperty(HOST_PROPERTY);
        String url = (standIn != null && !standIn.isEmpty()) ? "http://" + standIn : host;
        // Retrofit requires a base URL that ends in "/".
        return url.endsWith("/") ? url : url + "/";
    }

    @Override
    public OkHttpClient getClient() {
        return bundle.getHttpClient();
    }

    @Override
    public Retrofit getRetrofit() {
        return bundle.getRetrofit();
    }
}
