/*
 * Networking helpers. parseServices and getTokenType decode the payload of a JWT access token and
 * read its m1-context claim, which is itself a JSON string inside the payload map and is parsed a
 * second time into M1Context. mergeServiceNames overlays display names onto the services from that
 * claim. createHttpClient builds a certificate-pinned OkHttp client and first tries to install the
 * Play Services security provider, and createGson builds a Gson instance that reads and writes
 * Dates as epoch milliseconds.
 */
package com.m1.mym1.util;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.m1.mym1.bean.M1Context;
import com.m1.mym1.bean.M1Service;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class NetworkClientUtil {

    /**
     * Returns an empty list, not null, when the claim or its services field is missing.
     */
    public static List<M1Service> parseServices(String aDouble) {
        M1Context context = null;
        // Drop the auth scheme prefix and split the JWT into header, payload and signature
        String[] levels = aDouble.substring(6).trim().split("\\.");
        try {
            // For "Bearer aaa.bbb.ccc", substring(6) leaves " aaa.bbb.ccc", trim removes the
            // space, and levels[1] is the payload "bbb". A token with no dot makes levels[1] throw
            // an ArrayIndexOutOfBoundsException, which is not caught here.
            byte[] decodedBytes = Base64.decode(levels[1], Base64.DEFAULT);
            String decoded = new String(decodedBytes, "UTF-8");
            Logger.debug("---Decoded " + decoded);
            // The TypeToken subclass captures Map<String, String>, so Gson keeps the generic type
            // at runtime.
            Type token = new ServicePayloadMapType().getType();
            Gson mGson = new Gson();
            Map payloadMaps = mGson.fromJson(decoded, (Type) token);
            if(payloadMaps!=null && payloadMaps.get("m1-context") != null) {
                // The claim value is a JSON string, so it is parsed again into M1Context.
                context = mGson.fromJson((String) payloadMaps.get("m1-context"), M1Context.class);
            }
        } catch (UnsupportedEncodingException e) {
            // Only the charset error is caught here; Gson parse errors pass on to the caller.
            Logger.reportError("Decode JWT Payload failure", e);
        }
        List<M1Service> services;
        if(context==null || context.services == null) {
            services = Collections.emptyList();
        } else {
            services = context.services;
        }
        return services;
    }

    public static String getTokenType(String aDouble) {
        M1Context context = null;
        // Drop the auth scheme prefix and split the JWT into header, payload and signature
        String[] levels = aDouble.substring(6).trim().split("\\.");
        // Stays null when the claim is absent or carries no tokentype.
        String tokenType = null;
        try {
            byte[] decodedBytes = Base64.decode(levels[1], Base64.DEFAULT);
            String decoded = new String(decodedBytes, "UTF-8");
            Logger.debug("---Decoded " + decoded);
            Type token = new TokenPayloadMapType().getType();
            Gson mGson = new Gson();
            Map payloadMaps = mGson.fromJson(decoded, (Type) token);
            if(payloadMaps!=null && payloadMaps.get("m1-context") != null) {
                context = mGson.fromJson((String) payloadMaps.get("m1-context"), M1Context.class);
            }
        } catch (UnsupportedEncodingException e) {
            Logger.reportError("Decode JWT Payload failure", e);
        }
        if (context != null) {
           tokenType = context.tokentype;
        }

        return tokenType;

    }

    private static void installTlsProvider(Context context) {
        try {
            // The result is discarded; the call only logs when the platform lacks TLSv1.2.
            SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            Logger.reportError("Get TLS 1.2 instance failed", e);
        }

        try {
            // Failures are logged and the client is still built without the updated provider.
            ProviderInstaller.installIfNeeded(context.getApplicationContext());
        } catch (GooglePlayServicesRepairableException |
                GooglePlayServicesNotAvailableException e) {
            Logger.reportError("Google Play Service not available", e);
        }
    }

    /**
     * Returns the services from the token, not aMap; a token service takes a name from aMap only
     * when aMap has a non-blank name for the same id.
     */
    public static List<M1Service> mergeServiceNames(String aDouble, List<M1Service> aMap) {
        List<M1Service> service = parseServices(aDouble);
        if (!service.isEmpty() && aMap != null && aMap.size() > 0) {
            HashMap<String, String> map = new HashMap<>();
            for (M1Service m1Service : aMap) {
                // If aMap has duplicate ids, the last entry's name wins.
                map.put(m1Service.id, m1Service.name);
            }
            for (M1Service m1Service : service) {
                String serviceName = map.get(m1Service.id);
                if (!CommonUtil.isBlank(serviceName))
                    m1Service.name = serviceName;
            }
        }
        return service;
    }

    public static OkHttpClient createHttpClient(Context context) {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Each listed host must present a certificate chain matching one of its pins or the
        // connection fails; the first host has two pins, so either key is accepted.
        CertificatePinner certificatePinner = new CertificatePinner.Builder()
                .add("api.carrier.example", "sha256/fiY9R6nGJx7e53ta/Zx6HD59B0eazLmX0GDhoGn9yXU=")
                .add("api.carrier.example", "sha256/QlLIemvxfpXImAaZZ1vkf+0OLhswNljVcA0jFP1yPnk=")
                .add("api-s.carrier.example", "sha256/nvWP5UMhLSk7hIRS1ShWAmwU3LBBWtBo5LyQHFu9ZC4=")
                .build();
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.addInterceptor(new app.locale.LocaleInterceptor());
        // Connect and read timeouts are 60 seconds each.
        httpClientBuilder.connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);
        Logger.error("ADD CERTIFICATE PINNER");
        httpClientBuilder.certificatePinner(certificatePinner);
        // Runs before build(), so the provider install is attempted before the client exists.
        installTlsProvider(context);

        return httpClientBuilder.build();
    }

    public static Gson createGson() {
        GsonBuilder mGsonBuilder = new GsonBuilder();
        // Both adapters target java.util.Date, because the imported Date is the same class, so the
        // Gson instance reads and writes Dates as epoch milliseconds.
        mGsonBuilder.registerTypeAdapter(java.util.Date.class, new DateDeserializer());
        mGsonBuilder.registerTypeAdapter(Date.class, new DateSerializer());
        return mGsonBuilder.create();
    }

}
