/*
 * Login callback that reads the cached JWT access token and takes its type once login succeeds.
 * For either of the two listed types it first shows the owner's corporate dialog, whose button
 * goes on to fetch the service alias. Any other type fetches the service alias at once.
 */
package app.fragment;

import app.biometric.crypto.LoginCallback;
import com.m1.mym1.util.NetworkClientUtil;
import com.m1.mym1.util.cache.CacheManager;

class CorpWhitelistCheck extends LoginCallback {
  final TwoLoginFragment owner;

  CorpWhitelistCheck(TwoLoginFragment fragment) {
    this.owner = fragment;
  }

  @Override
  public void onSuccess() {
    String token = CacheManager.getInstance().getJwtAccessToken();
    String serviceId = NetworkClientUtil.getTokenType(token);
    if (serviceId.equals("SRVID_CORP_WHITELIST")
        || serviceId.equals("SRVID_CORP_NONWHITELIST")) {
      owner.showCorporateDialog(new ConfirmDismissCallback(this));
    } else {
      owner.fetchServiceAlias();
    }
  }
}
