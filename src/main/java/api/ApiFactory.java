/*
 * Builds one Retrofit on the first create call and shares it; each create returns a new proxy of
 * the asked interface over it. Calls wait 15 seconds to connect and 30 seconds to read.
 */
package api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import share.ServerConfig;

/**
 * Builds the app's Retrofit services. Replies are read as text and handed to the main thread.
 * Whatever host a call names, it goes to the server of the app's server setting, keeping its path
 * and query.
 */
public final class ApiFactory {
    private static Retrofit retrofit;

    private ApiFactory() {
    }

    /**
     * synchronized so two threads calling create at once cannot build two Retrofit instances.
     */
    public static synchronized <T> T create(Class<T> service) {
        if (retrofit == null) {
            Handler main = new Handler(Looper.getMainLooper());
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(chain -> chain.proceed(toServer(chain.request())))
                    .build();
            // The base URL is read only once, here, and relative paths resolve against it.
            // toServer then rewrites the scheme, host and port on every request, so a server
            // setting changed after the first create still applies.
            retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.getInstance().getHostUrl() + "/")
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .callbackExecutor(main::post)
                    .build();
        }
        return retrofit.create(service);
    }

    private static Request toServer(Request request) {
        // The setting is read again for each request. If it changes between two calls, the second
        // call goes to the new server with its own path and query unchanged.
        HttpUrl server = HttpUrl.get(ServerConfig.getInstance().getHostUrl() + "/");
        // Only the scheme, host and port are replaced; the request's path, query and headers stay
        // as the caller built them.
        HttpUrl url = request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
        return request.newBuilder().url(url).build();
    }
}
