package co.solvario.aichain.hotel.rest;

import co.solvario.aichain.hotel.BuildConfig;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients of the three servers: getClient the hotel server (BuildConfig.splinter),
 * getClient1 the face server (splinter16), getClient2 the activity-log server (splinteraich).
 * The system property "hotel.server" (e.g. http://127.0.0.1:8080/), when set, replaces all three
 * hosts, so that runs and tests reach a server on this machine.
 */
public class BaseImages {
    public static final String SERVER_PROPERTY = "hotel.server";
    private static final OkHttpClient httpClient = new OkHttpClient();

    public static Retrofit getClient() {
        return build(BuildConfig.splinter);
    }

    public static Retrofit getClient1() {
        return build(BuildConfig.splinter16);
    }

    public static Retrofit getClient2() {
        return build(BuildConfig.splinteraich);
    }

    private static Retrofit build(String host) {
        String url = System.getProperty(SERVER_PROPERTY, host);
        return new Retrofit.Builder()
                .baseUrl(url.endsWith("/") ? url : url + "/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
