/*
 * Success handler for GET_BIOKEY: it stores the fetched bio key through BiometricKeyCipher
 * together with the access token already in the CacheManager and the response's login id.
 */
package app.biometric.crypto;

import com.m1.mym1.bean.event.BiometricKeyEvent;
import com.m1.mym1.restclient.response.BiometricKeyResponse;
import com.m1.mym1.util.cache.CacheManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class CacheBioKeyHandler extends Lambda implements Function1 {
    public static final CacheBioKeyHandler INSTANCE = new CacheBioKeyHandler();

    public final void onBioKeyFetched(BiometricKeyEvent it) {
        BiometricKeyResponse.Response response = it.response;
        CacheManager cacheManager = CacheManager.getInstance();
        BiometricKeyCipher cipher = new BiometricKeyCipher();
        String bioKey = response.bioKey;
        String token = cacheManager.getJwtAccessToken();
        String loginId = response.loginId;

        // The token comes from the cache rather than the response, and no m1Id is passed, unlike
        // the step-up handlers.
        cipher.saveBioKey(bioKey, token, loginId, null);
    }

    CacheBioKeyHandler() {
        super(1);
    }

    @Override
    public Object invoke(Object it) {
        onBioKeyFetched((BiometricKeyEvent) it);
        return Unit.INSTANCE;
    }
}
