/*
 * Success handler for GET_STEPUP_BIOKEY: it stores the returned bio key through BiometricKeyCipher
 * with the access token already cached, the response's login id and its m1Id.
 */
package app.biometric.crypto;

import com.m1.mym1.bean.event.BiometricKeyEvent;
import com.m1.mym1.restclient.response.BiometricKeyResponse;
import com.m1.mym1.util.cache.CacheManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class StepUpBioKeySuccess extends Lambda implements Function1 {
    public static final StepUpBioKeySuccess INSTANCE = new StepUpBioKeySuccess();

    public final void onStepUpBioKeyFetched(BiometricKeyEvent it) {
        BiometricKeyResponse.Response response = it.response;
        CacheManager cacheManager = CacheManager.getInstance();
        BiometricKeyCipher cipher = new BiometricKeyCipher();
        String bioKey = response.bioKey;
        String token = cacheManager.getJwtAccessToken();
        String loginId = response.loginId;

        // Same as CacheBioKeyHandler except that the m1Id is passed instead of null; unlike the
        // login handlers, no cache value is changed before saving.
        cipher.saveBioKey(bioKey, token, loginId, response.m1Id);
    }

    StepUpBioKeySuccess() {
        super(1);
    }

    @Override
    public Object invoke(Object it) {
        onStepUpBioKeyFetched((BiometricKeyEvent) it);
        return Unit.INSTANCE;
    }
}
