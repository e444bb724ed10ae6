package com.m1.mym1.jobs.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.bean.M1Service;
import com.m1.mym1.bean.Status;
import com.m1.mym1.bean.event.AbstractBeanEvent.GeneralErrorType;
import com.m1.mym1.restclient.callback.GenericCallback;
import com.m1.mym1.restclient.response.OtpLoginResponse;
import com.m1.mym1.util.NetworkClientUtil;
import com.m1.mym1.util.cache.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the session rests on: the services a token carries, and how a failed call is classed. */
@RunWith(AppHostRunner.class)
public class SessionRulesTest {

    @Test
    public void theTokenCarriesTheLoginsServicesAndType() {
        AppHost.signIn("alice@example.com", "alice-pass");
        String token = CacheManager.getInstance().getJwtAccessToken();
        List<M1Service> services = NetworkClientUtil.parseServices(token);
        List<String> idsAndTypes = new ArrayList<>();
        for (M1Service s : services) {
            idsAndTypes.add(s.id + " " + s.type);
        }
        assertEquals(Arrays.asList("91234567 GSM", "81234568 GSM", "93456789 MBB", "61234567 HBB"), idsAndTypes);
        assertEquals("M1ID", NetworkClientUtil.getTokenType(token));

        // Names the app already holds (aliases) stay over the token's; a blank one does not.
        M1Service renamed = new M1Service();
        renamed.id = "93456789";
        renamed.name = "Tablet";
        M1Service blank = new M1Service();
        blank.id = "91234567";
        blank.name = "";
        List<M1Service> merged = NetworkClientUtil.mergeServiceNames(token, Arrays.asList(renamed, blank));
        assertEquals("Tablet", merged.get(2).name);
        assertEquals(services.get(0).name, merged.get(0).name);

        SessionSteps.signInByOtp("81234568");
        String lineToken = CacheManager.getInstance().getJwtAccessToken();
        assertEquals("81234568", NetworkClientUtil.parseServices(lineToken).get(0).id);
        assertEquals(1, NetworkClientUtil.parseServices(lineToken).size());
        assertTrue(NetworkClientUtil.getTokenType(lineToken).startsWith("SRVID"));
    }

    @Test
    public void failedCallsAreClassedByStatusAndCode() {
        GenericCallback<OtpLoginResponse> callback = new GenericCallback<>(OtpLoginResponse.class, 1);
        Object[][] cases = {
                {401, "token_expired", GeneralErrorType.RELOGIN_REQUIRED},
                {401, "invalid_token", GeneralErrorType.RELOGIN_REQUIRED},
                {401, "unauthorized_access", GeneralErrorType.RELOGIN_REQUIRED},
                {401, "login_token_required", GeneralErrorType.STEPUP_LOGIN_REQUIRED},
                {401, "invalid_session", GeneralErrorType.OTHERS},
                {403, "forbidden", GeneralErrorType.FORBIDDEN},
                {404, "not_found", GeneralErrorType.NOT_FOUND},
                {409, "duplicate_request", GeneralErrorType.DUPLICATE_REQUEST},
                {400, "invalid_biokey", GeneralErrorType.INVALID_BIOKEY},
                {400, "bad_request", GeneralErrorType.INVALID_INPUT},
                {500, "server_error", GeneralErrorType.OTHERS},
        };
        for (Object[] c : cases) {
            OtpLoginResponse response = new OtpLoginResponse();
            response.status = new Status();
            response.status.code = (String) c[1];
            assertEquals(c[0] + " " + c[1], c[2], callback.getErrorType(response, (Integer) c[0]));
        }
        assertEquals(null, callback.getErrorType(new OtpLoginResponse(), 200));
    }
}
