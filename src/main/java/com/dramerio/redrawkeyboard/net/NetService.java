/*
 * Builds Retrofit Api instances on demand, one per base URL, and keeps each one with its HTTP disk
 * cache in a static field so later calls reuse it. getRestApi picks the slot by ApiType and
 * creates the pair on first use, so the Context matters only on that first call. Every instance
 * gets the same settings: a 9 s connect timeout, a 5 s read timeout, a 5 MiB cache, and a Jackson
 * converter that skips unknown JSON fields.
 */
package com.dramerio.redrawkeyboard.net;

import android.content.Context;
import android.net.Uri;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.JacksonConverter;

public class NetService {

    public static final String API_URL = "http://api.example";
    public static final String CDN_URL = "http://cdn.example/sdk";
    public static final String TRANSLATE_URL = "https://www.googleapis.com";
    public static final String DIRECT_URL = "http://direct.example";

    private static final String RETROFIT_CACHE_DIR = "retrofit-cache";
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes of cached responses per host folder.
     */
    private static final int RETROFIT_CACHE_SIZE = 5 * 1024 * 1024; // 5 Mib
    private static final int CONNECT_TIMEOUT_SECONDS = 9; // 9s
    private static final int READ_TIMEOUT_SECONDS = 5; // 5s

    /**
     * Each field stays null until its ApiType is first requested and is never reset afterwards.
     */
    private static ApiCachePair api;
    private static ApiCachePair cdn;
    private static ApiCachePair translate;
    private static ApiCachePair direct;

    public static Api getRestApi(ApiType apiType, Context ctx) {
        Api api = null;

        switch (apiType) {
            case DIRECT:
                if (direct == null) {
                    direct = createApiCachePair(DIRECT_URL, ctx);
                }
                api = direct.api;
                break;
            case CDN:
                if (cdn == null) {
                    cdn = createApiCachePair(CDN_URL, ctx);
                }
                api = cdn.api;
                break;
            case API:
                if (NetService.api == null) {
                    NetService.api = createApiCachePair(API_URL, ctx);
                }
                api = NetService.api.api;
                break;
            case TRANSLATE:
                if (translate == null) {
                    translate = createApiCachePair(TRANSLATE_URL, ctx);
                }
                api = translate.api;
                break;
            default:
                // Not reached with the four current ApiType values; a new value added without a
                // case lands here.
                throw new IllegalArgumentException();
        }

        return api;
    }

    private static ApiCachePair createApiCachePair(String url, Context ctx) {
        ApiCachePair apiCachePair = new ApiCachePair();
        // The cache is built first because the OkHttp client in createApi is configured around it.
        apiCachePair.cache = createCache(ctx, Uri.parse(url).getHost());
        apiCachePair.api = createApi(url, apiCachePair.cache);

        return apiCachePair;
    }

    private static Cache createCache(Context ctx, String host) {
        // One folder per host: two caches must not share a journal.
        File cacheDir = new File(new File(ctx.getCacheDir(), RETROFIT_CACHE_DIR), host);
        // mkdirs also creates the parent retrofit-cache folder when this is the first host.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        return new Cache(cacheDir, RETROFIT_CACHE_SIZE);
    }

    private static Api createApi(String url, Cache cache) {
        ObjectMapper mapper = new ObjectMapper();
        // Without this, a response carrying a field that the response classes lack would fail to
        // parse instead of being ignored.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        OkHttpClient okHttpclient = new OkHttpClient();
        okHttpclient.setConnectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        okHttpclient.setReadTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        okHttpclient.setCache(cache);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(url)
                .setConverter(new JacksonConverter(mapper))
                .setClient(new OkClient(okHttpclient))
                .build();

        // No request or response logging is written.
        restAdapter.setLogLevel(RestAdapter.LogLevel.NONE);

        return restAdapter.create(Api.class);
    }

    public enum ApiType {
        DIRECT, CDN, TRANSLATE, API
    }

    private static class ApiCachePair {
        public Cache cache;
        public Api api;
    }
}
