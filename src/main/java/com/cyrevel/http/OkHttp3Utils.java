package com.cyrevel.http;

import com.cyrevel.wisdom.application.WisDomApplication;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the one OkHttpClient of the app (Retrofit calls, downloads, image loads).
 *
 * Server setting: when the Java system property "wisdom.server" holds a base URL such as
 * http://127.0.0.1:8080, every request goes to that scheme, host and port with its path and query
 * kept. The property is read on each request. Unset, the hosts written in the code are used.
 *
 * Cache-Time: a GET that carries this header (seconds, sent by RetrofitHttpCallBack) may be
 * answered from the HTTP cache for that long; 0 asks for no caching. The header itself is not
 * sent to the server.
 */
public class OkHttp3Utils {

    private static final String SERVER_PROPERTY = "wisdom.server";
    private static final String CACHE_TIME = "Cache-Time";
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new ServerInterceptor())
                    .addNetworkInterceptor(new CacheTimeInterceptor());
            WisDomApplication application = WisDomApplication.getInstance();
            if (application != null) {
                builder.cache(new Cache(new File(application.getCacheDir(), "http"), CACHE_SIZE));
            }
            client = builder.build();
        }
        return client;
    }

    /**
     * Points the request at the "wisdom.server" host, and moves Cache-Time from a header the server
     * would see into a tag for the network interceptor. A Cache-Time of 0 skips any stored answer.
     */
    private static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            String server = System.getProperty(SERVER_PROPERTY);
            if (server != null && !server.trim().isEmpty()) {
                HttpUrl target = HttpUrl.parse(server.trim());
                if (target == null) {
                    throw new IOException("Bad " + SERVER_PROPERTY + ": " + server);
                }
                builder.url(request.url().newBuilder()
                        .scheme(target.scheme())
                        .host(target.host())
                        .port(target.port())
                        .build());
            }
            String cacheTime = request.header(CACHE_TIME);
            if (cacheTime != null) {
                long seconds = parseSeconds(cacheTime);
                builder.removeHeader(CACHE_TIME);
                builder.tag(CacheTime.class, new CacheTime(seconds));
                if (seconds <= 0) {
                    builder.header("Cache-Control", "no-cache");
                }
            }
            return chain.proceed(builder.build());
        }
    }

    /**
     * Marks a GET answer as fresh for its Cache-Time, so the cache can answer the next same call.
     */
    private static class CacheTimeInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            CacheTime cacheTime = request.tag(CacheTime.class);
            if (cacheTime != null && cacheTime.seconds > 0 && "GET".equals(request.method())
                    && response.isSuccessful()) {
                return response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=" + cacheTime.seconds)
                        .build();
            }
            return response;
        }
    }

    private static final class CacheTime {
        final long seconds;

        CacheTime(long seconds) {
            this.seconds = seconds;
        }
    }

    private static long parseSeconds(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
