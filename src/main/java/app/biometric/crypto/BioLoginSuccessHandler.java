/*
 * Success handler for BIO_LOGIN: it copies the login response into the CacheManager (token,
 * custId, custIdType, login id and a token type derived from the token) and then stores the
 * returned bio key through BiometricKeyCipher.
 */
package app.biometric.crypto;

import com.m1.mym1.bean.event.BiometricKeyEvent;
import com.m1.mym1.restclient.response.BiometricKeyResponse;
import com.m1.mym1.util.NetworkClientUtil;
import com.m1.mym1.util.cache.CacheManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class BioLoginSuccessHandler extends Lambda implements Function1 {
    public static final BioLoginSuccessHandler INSTANCE = new BioLoginSuccessHandler();

    public final void onBioLoginSuccess(BiometricKeyEvent it) {
        BiometricKeyResponse.Response response = it.response;
        CacheManager cacheManager = CacheManager.getInstance();
        String tokenType = NetworkClientUtil.getTokenType(response.token);
        cacheManager.setJwtAccessToken(response.token);
        cacheManager.setCustId(response.custId);
        cacheManager.setCustIdType(response.custIdType);
        cacheManager.setLoginId(response.loginId);
        cacheManager.setTokenType(tokenType);
        String loginId = response.loginId;
        // Case-insensitive, so a response login id "Alice" against a last login user "alice"
        // leaves the stored value as is.
        if (!kotlin.text.StringsKt.equals(loginId, cacheManager.getLastLoginUser(), true))
            cacheManager.setLastLoginUser(response.loginId);
        // This check comes after the cache writes, so a null token type leaves them in place but
        // stops before the bio key is saved.
        if (tokenType == null) {
            throw new NullPointerException();
        }
        if (kotlin.text.StringsKt.equals(tokenType, "M1ID", true)) {
            cacheManager.setM1Id(response.loginId);
        }

        BiometricKeyCipher cipher = new BiometricKeyCipher();
        String bioKey = response.bioKey;
        String token = response.token;
        String bioLoginId = response.loginId;

        // The saved token is the one from the response, and the response's m1Id goes with it.
        cipher.saveBioKey(bioKey, token, bioLoginId, response.m1Id);
    }

    BioLoginSuccessHandler() {
        super(1);
    }

    @Override
    public Object invoke(Object it) {
        onBioLoginSuccess((BiometricKeyEvent) it);
        return Unit.INSTANCE;
    }
}
