package app.locale;

import com.m1.mym1.util.cache.SharedPreferenceStore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An interceptor that injects the stored locale name into the request headers.
 */

public class LocaleInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // The locale name is read on every request, so a stored change applies to the next call
        // without rebuilding the client.
        String localeName = SharedPreferenceStore.getInstance().getString("locale_name");
        Request newRequest = request.newBuilder()
                .addHeader("X-Lang", localeName)
                .addHeader("Accept-Language", localeName)
                .build();

        return chain.proceed(newRequest);
    }
}
