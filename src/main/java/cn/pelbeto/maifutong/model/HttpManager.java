/*
 * Builds Retrofit service proxies for the API interfaces. Each create call builds a new
 * OkHttpClient and Retrofit whose base URL is read from ServerManager at that moment, so services
 * created after a server switch target the new server. Interceptors run in the order they are
 * added: logging (set to level NONE), then CommonHeaderInterceptor, which copies the request
 * headers and adds Content-Type for GET, a timestamp and an optional auth token, then a lambda
 * that passes the request on.
 */
package cn.pelbeto.maifutong.model;

import android.util.Log;

import cn.pelbeto.maifutong.api.ServerManager;
import cn.pelbeto.maifutong.util.SpUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建当前类为单例模式
 */
public class HttpManager {
    private Retrofit mRetrofit;


    private static class HttpManagerHolder {
        private static final HttpManager INSTANCE = new HttpManager();
    }

    /**
     * Package-private, so only classes in the model package, such as DataManager, can get the
     * instance.
     */
    static HttpManager getInstance() {
        return HttpManagerHolder.INSTANCE;
    }


    /**
     * The Retrofit is not cached between calls; mRetrofit only holds the most recently built one.
     */
    public <T> T create(Class<T> clazz) {
        return buildRetrofit().create(clazz);
    }




    private Retrofit buildRetrofit() {

        // Connect, read and write timeouts are each 90 seconds, and OkHttp may retry the
        // connection on failure.
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(90, TimeUnit.SECONDS)   //连接超时时间
                .readTimeout(90, TimeUnit.SECONDS)   //读取超时时间
                .writeTimeout(90, TimeUnit.SECONDS)   //写入超时时间
                .retryOnConnectionFailure(true) // 设置出现错误是否进行重新连接
                //日志拦截器
                .addInterceptor(new HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.NONE))
                //请求头拦截器
                .addInterceptor(new CommonHeaderInterceptor())

                .addInterceptor(chain -> {
                    // Rebuilds the request without changing anything before passing it down the
                    // chain.
                    Request request = chain.request()
                            .newBuilder()
                            .build();
                    return chain.proceed(request);
                }).build();

        mRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                //RxJava适配器
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(ServerManager.getInstance().getServer().getApiUrl())
                .build();

        return mRetrofit;
    }

    /**
     * Passes the request through unchanged; as a non-static inner class it needs an HttpManager
     * instance to be created.
     */
    public class AddServerUrlInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(chain.request());
        }
    }

    public static class CommonHeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // Starts from a copy of the original request, so its URL, method, body and headers
            // carry over.
            Request.Builder requestBuilder = originalRequest.newBuilder();

            //重构RequestBuilder
            requestBuilder.method(originalRequest.method(), originalRequest.body());
            //原始请求消息体的Header
            Headers headers = originalRequest.headers();
            if (headers != null) {
                // headers.get returns the last value for a name and header() replaces earlier
                // values, so a header sent more than once keeps only its last value.
                for (String headerName : headers.names()) {
                    requestBuilder.header(headerName, headers.get(headerName));
                }
            }
            //Get消息设置公共请求头
            if (originalRequest.method().equals("GET")) {
                // Added only for GET; POST requests keep whatever Content-Type their body
                // supplies.
                requestBuilder.header("Content-Type", "application/x-www-form-urlencoded");
            }

            //当前时间戳
            requestBuilder.addHeader("timestamp", String.valueOf(System.currentTimeMillis()));
            // This logs a second reading of the clock, which can differ slightly from the value
            // placed in the header.
            Log.d("请求头 时间戳 ====> ", String.valueOf(System.currentTimeMillis()));
            //配置授权字段
            if (SpUtils.decodeString("userToken") != null && !SpUtils.decodeString("userToken").equals("")){
                requestBuilder.addHeader("authentication", SpUtils.decodeString("userToken"));
            }
            Log.d("请求头 ====> ", requestBuilder.toString());

            return chain.proceed(requestBuilder.build());
        }
    }
}
