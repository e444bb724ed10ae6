/*
 * Success handler for BIO_STEPUP_LOGIN: it writes the response's token, custId, custIdType and
 * m1Id into the CacheManager, then saves the bio key with them through BiometricKeyCipher.
 */
package app.biometric.crypto;

import com.m1.mym1.bean.event.BiometricKeyEvent;
import com.m1.mym1.restclient.response.BiometricKeyResponse;
import com.m1.mym1.util.cache.CacheManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class StepUpLoginSuccessHandler extends Lambda implements Function1 {
    public static final StepUpLoginSuccessHandler INSTANCE = new StepUpLoginSuccessHandler();

    public final void onStepUpLoginSuccess(BiometricKeyEvent it) {
        BiometricKeyResponse.Response response = it.response;
        CacheManager cacheManager = CacheManager.getInstance();
        cacheManager.setJwtAccessToken(response.token);
        cacheManager.setCustId(response.custId);
        cacheManager.setCustIdType(response.custIdType);
        // Login id, token type and last login user are left untouched here, unlike
        // BioLoginSuccessHandler.
        cacheManager.setM1Id(response.m1Id);

        BiometricKeyCipher cipher = new BiometricKeyCipher();
        String bioKey = response.bioKey;
        // Read back from the cache after the write above, so the key is saved with whatever token
        // the cache now holds.
        String token = cacheManager.getJwtAccessToken();
        String loginId = response.loginId;

        cipher.saveBioKey(bioKey, token, loginId, response.m1Id);
    }

    StepUpLoginSuccessHandler() {
        super(1);
    }

    @Override
    public Object invoke(Object it) {
        onStepUpLoginSuccess((BiometricKeyEvent) it);
        return Unit.INSTANCE;
    }

}
