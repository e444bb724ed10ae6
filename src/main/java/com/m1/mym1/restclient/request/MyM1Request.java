/*
 * A lazily created singleton builds one Retrofit instance from the OkHttp client and Gson that
 * NetworkClientUtil supplies. It hands out the REST interface, the session JWT and a connectivity
 * check.
 */
package com.m1.mym1.restclient.request;

import android.content.Context;

import com.m1.mym1.activity.M1Application;
import com.m1.mym1.restclient.IMyM1Rest;
import com.m1.mym1.util.NetworkClientUtil;
import com.m1.mym1.util.NetworkUtils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyM1Request implements IMyM1Request{
    private static MyM1Request instance;

    private Retrofit retrofit;
    private Context context;

    private MyM1Request(Context context){
        //baseUrl must end in /
        OkHttpClient client = NetworkClientUtil.createHttpClient(context);
        // The backend URL can be overridden with the mym1.backend.url system property; otherwise
        // the built-in default is used.
        retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("mym1.backend.url", "https://selfcare.example/middleware/"))
                    .addConverterFactory(GsonConverterFactory.create(NetworkClientUtil.createGson()))
                    .client(client)
                    .build();

        this.context = context;
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the context passed on any
     * later call is ignored.
     */
    public static synchronized MyM1Request getInstance(Context context) {
        if (instance == null) {
            instance = new MyM1Request(context);
        }
        return instance;
    }

    @Override
    public String getAuthToken() {
        // Returns the token that GenericCallback refreshes from Authorization response headers.
        return M1Application.getUserSession().getJwtAccessToken();
    }

    @Override
    public IMyM1Rest getMyM1RestService() {
        // Each call asks Retrofit for an IMyM1Rest implementation backed by the shared client and
        // converter.
        return retrofit.create(IMyM1Rest.class);
    }

    @Override
    public boolean isConnectToNetwork() {
        // Uses the context captured when the singleton was first built.
        return NetworkUtils.isNetworkAvailable(context);

    }
}
