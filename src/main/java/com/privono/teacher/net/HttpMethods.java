package com.privono.teacher.net;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpMethods {
    /** System property naming the server base, e.g. http://127.0.0.1:9999; read per request. */
    public static final String SERVER_PROPERTY = "teacher.server";
    private static final int TIMEOUT_SECONDS = 15;

    private static volatile HttpMethods instance;
    private final HttpApi mHttpApi;

    private HttpMethods() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    HttpUrl server = serverUrl();
                    if (server != null) {
                        HttpUrl url = request.url().newBuilder()
                                .scheme(server.scheme())
                                .host(server.host())
                                .port(server.port())
                                .build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(UrlConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        mHttpApi = retrofit.create(HttpApi.class);
    }

    private static HttpUrl serverUrl() {
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null || server.isEmpty() ? null : HttpUrl.get(server);
    }

    public static HttpMethods getInstance() {
        if (instance == null) {
            synchronized (HttpMethods.class) {
                if (instance == null) {
                    instance = new HttpMethods();
                }
            }
        }
        return instance;
    }

    public HttpApi getHttpApi() {
        return mHttpApi;
    }

    public void toSubscribe(Observable<ResponseBody> o, DisposableObserver<ResponseBody> s) {
        o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }
}
