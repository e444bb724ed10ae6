package com.tallenex.customerconnectsdk.webservice;

import android.content.Context;

import com.tallenex.customerconnectsdk.model.HeartBeatStats;
import com.tallenex.customerconnectsdk.model.TestData;
import com.tallenex.customerconnectsdk.preferences.MainPrefs;
import com.tallenex.customerconnectsdk.webservice.request.InstallationDetailsRequest;
import com.tallenex.customerconnectsdk.webservice.request.IssueResolveRequest;
import com.tallenex.customerconnectsdk.webservice.request.KciRegistrationRequest;
import com.tallenex.customerconnectsdk.webservice.request.NameValueParam;
import com.tallenex.customerconnectsdk.webservice.request.NpsRequest;
import com.tallenex.customerconnectsdk.webservice.response.ApiResponse;
import com.tallenex.customerconnectsdk.webservice.response.ConfigResponse;
import com.tallenex.customerconnectsdk.webservice.response.HeartbeatResponse;
import com.tallenex.customerconnectsdk.webservice.response.IssueResolveResponse;
import com.tallenex.customerconnectsdk.webservice.response.TimeResponse;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * HTTP client to access web services. This is a facade
 * 
 */
public class WebServiceClient {

	/**
	 * Send a test result to the server
	 * 
	 * @param testData
	 *            test data to send to server for storing
	 * @param callback
	 *            the callback to invoke when the call completes
	 * @param context
	 *            The ApplicationContext
	 */
	public void postTest(final TestData testData, final ResponseCallback<ApiResponse> callback, final Context context) {

		// Create web service call and send to server
		new WebServiceCall<ApiResponse, TestData>(ApiResponse.class, callback, "tallenex/v2.0/tests", testData, "POST", context).execute();
	}

	/**
	 * Get the current time on the server
	 * 
	 * @param callback
	 *            the callback to invoke when the call completes
	 * @param context
	 *            The ApplicationContext
	 */
	public void getServerTime(final ResponseCallback<TimeResponse> callback, final Context context) {

		// Create web service call and send to server
		new WebServiceCall<TimeResponse, Void>(TimeResponse.class, callback, "tallenex/v2.0/system/time", null, "GET", context).execute();
	}

	/**
	 * Resolves any issues from the backend
	 * 
	 * @param request
	 *            issueResolve request
	 * @param callback
	 *            the callback to invoke when the call completes
	 * @param context
	 *            The ApplicationContext
	 */
	public void resolveIssues(final IssueResolveRequest request, final ResponseCallback<IssueResolveResponse> callback, final Context context) {

		// Create web service call and send to server
		new WebServiceCall<IssueResolveResponse, IssueResolveRequest>(IssueResolveResponse.class, callback, "tallenex/v2.0/resolve/issues", request, "POST", context).execute();
	}

	/**
	 * Make a request to the server for the a configuration for this device
	 * 
	 * @param context
	 *            The context
	 * @param callback
	 *            the callback to invoke when the call completes
	 * @param apiLevel
	 *            The api level
	 * @param tac
	 *            The tac
	 * @param ccAppVersion
	 *            The ccAppVersion
	 * @param instanceId
	 *            The instance id
	 * @param imsi
	 *            The imsi
	 */
	public void getDeviceConfigurations(final ResponseCallback<ConfigResponse> callback, final Context context, final String apiLevel,
			final String tac, final String instanceId, final String ccAppVersion, final String imsi) {

		// Create the req
		String url = "tallenex/v2.0/device_configurations?deviceType=MOBILE_DEVICE";

		// Append any parameters available
		if (apiLevel != null) {
			// The base url already carries "?deviceType=...", so every optional parameter starts
			// with "&". Null values are left out, but empty strings are not: apiLevel "28" with
			// tac null gives "...?deviceType=MOBILE_DEVICE&apiLevel=28".
			url += "&apiLevel=" + apiLevel;
		}

		// Append any parameters available
		if (tac != null) {
			url += "&tac=" + tac;
		}

		// Append any parameters available
		if (instanceId != null) {
			url += "&instanceId=" + instanceId;
		}

		// Append any parameters available
		if (ccAppVersion != null) {
			url += "&ccAppVersion=" + ccAppVersion;
		}

		// Append any parameters available
		if (imsi != null) {
			url += "&imsi=" + imsi;
		}

		// Create web service call and send to server
		new WebServiceCall<ConfigResponse, Void>(ConfigResponse.class, callback, url, null, "GET", context).execute();
	}

	/**
	 * Submits a post to the server to send a NPS rating
	 * 
	 * @param callback
	 *            the callback to invoke when the call completes
	 * @param rating
	 *            NPS rating, clamped to the range 1 to 10
	 * @param comment
	 *            comment to send along with nps ratings
	 * @param context
	 *            The activity context
	 * @param ccAppVersion
	 *            The ccAppVersion
	 * @param imsi
	 *            The imsi
	 * @param iccid
	 *            The iccid
	 * @param androidId
	 *            The androidId, must not be null
	 */
	public void postNps(final ResponseCallback<ApiResponse> callback, short rating, final String comment, final Context context,
			final Integer ccAppVersion, final String imsi, final String iccid, final String androidId) {

		// Rating should not exceed 10
		if (rating > 10) {
			// The rating is clamped before use, so the server only sees 1 to 10: 15 becomes 10,
			// and 0 or a negative value becomes 1.
			rating = 10;
		}

		// Rating should not be below 1
		if (rating < 1) {
			rating = 1;
		}

		// Create the req
		NpsRequest npsRequest = new NpsRequest();

		// Set the fields
		npsRequest.setRating(rating);
		// Stamped with the device clock in milliseconds when the request is built, not when it is
		// sent.
		npsRequest.setTimestamp(System.currentTimeMillis());
		npsRequest.setComment(comment);

		// Set the remaining fields
		npsRequest.setCcAppVersion(ccAppVersion);
		npsRequest.setImsi(imsi);
		npsRequest.setIccid(iccid);
		npsRequest.setAndroidId(androidId);

		// Create the url for this instance
		final MainPrefs prefs = MainPrefs.getInstance(context);
		final String instanceId = prefs.getInstanceId();
		// The instance id in MainPrefs must already be set, because String.replace throws
		// NullPointerException on a null replacement.
		final String url = "tallenex/v2.0/installations/{instance_id}/nps".replace("{instance_id}", instanceId);

		// Create web service call and send to server
		new WebServiceCall<ApiResponse, NpsRequest>(ApiResponse.class, callback, url, npsRequest, "POST", context).execute();
	}

	/**
	 * Registers an instance for KCI messages
	 * 
	 * @param registrationToken
	 *            the generated registration token from Google
	 * @param instanceId
	 *            the instanceId
	 * @param callback
	 *            the callback to invoke when the call completes
	 * @param context
	 *            The activity context
	 */
	public void registerKci(final String registrationToken, final String instanceId, final ResponseCallback<ApiResponse> callback, final Context context) {

		// Create the req
		KciRegistrationRequest request = new KciRegistrationRequest();

		// Set the fields
		request.setRegistrationToken(registrationToken);
		request.setInstanceId(instanceId);
		// The platform is always sent as "GCM". The token is passed through as given.
		request.setPlatform("GCM");

		// Create web service call and send to server
		new WebServiceCall<ApiResponse, KciRegistrationRequest>(ApiResponse.class, callback, "tallenex/v2.0/resolve/kci_registration", request, "PUT", context).execute();
	}

	/**
	 * Send the installation details of this instance to the server
	 */
	public void updateInstallationDetails(final ResponseCallback<ApiResponse> callback, final String instanceId, final String ccAppVersion,
			final String androidId, final String msisdn, final List<String> iccids, final List<String> imsis, final String tac, final String osVersion,
			final int numberOfSimCardSlots, final Context context) {

		// Create the request
		InstallationDetailsRequest request = new InstallationDetailsRequest();

		// The list is created here because every parameter below is added through getParams().
		// Values that are null or only whitespace are left out rather than sent empty.
		request.setParams(new ArrayList<NameValueParam>());

		// Need to add the android id, app version and msisdn
		if (ccAppVersion != null && !ccAppVersion.trim().isEmpty()) {
			request.getParams().add(new NameValueParam("cc_app_version", ccAppVersion));
		}

		// Add the androidid
		if (androidId != null && !androidId.trim().isEmpty()) {
			request.getParams().add(new NameValueParam("android_id", androidId));
		}

		// Add the msisdn
		if (msisdn != null && !msisdn.trim().isEmpty()) {
			request.getParams().add(new NameValueParam("msisdn", msisdn));
		}

		// Add the Operating System Version.
		if (osVersion != null && !osVersion.trim().isEmpty()) {
			request.getParams().add(new NameValueParam("os_version", osVersion));
		}
		
		// Add the tac
		if (tac != null && !tac.trim().isEmpty()) {
			request.getParams().add(new NameValueParam("tac", tac));
		}

		// Add enough iccids
		for (int i = 0; i < iccids.size(); i++) {
			// Create the identifier name based on how many SIM card slots there are
			String identifier = "iccid" + ((numberOfSimCardSlots > 1) ? "_" + (i + 1) : "");

			// Get the value for the iccid
			String value = iccids.get(i);

			// Don't add if null or whitespace
			if (value != null && !value.trim().isEmpty()) {
				// Blank entries are skipped but keep their index, so the slot number stays tied to
				// list position. With two slots and iccids [null, "X"], only "iccid_2" is sent.
				request.getParams().add(new NameValueParam(identifier, value));
			}
		}

		// Both lists must be non-null because size() is called on them, and an empty list adds
		// nothing. With numberOfSimCardSlots of 1 or less, every entry is named plain "imsi", so
		// two entries give two params with the same name.
		for (int i = 0; i < imsis.size(); i++) {
			// Create the identifier name based on how many SIM card slots there are
			String identifier = "imsi" + ((numberOfSimCardSlots > 1) ? "_" + (i + 1) : "");

			// Get the value for the imsi
			String value = imsis.get(i);

			// Don't add if null or whitespace
			if (value != null && !value.trim().isEmpty()) {
				request.getParams().add(new NameValueParam(identifier, value));
			}
		}

		// instanceId must be non-null, because String.replace throws NullPointerException on a
		// null replacement.
		final String url = "tallenex/v2.0/installations/{instance_id}/details".replace("{instance_id}", instanceId);

		// Create web service call and send to server
		new WebServiceCall<ApiResponse, InstallationDetailsRequest>(ApiResponse.class, callback, url, request, "POST", context).execute();
	}

	/**
	 * Send the heart beat information to the server
	 * 
	 * @param callback
	 *            the callback to invoke when the call completes
	 * @param heartBeanStatus
	 *            the heartbeat payload
	 * @param context
	 *            The activity context
	 */
	public void sendHeartbeat(final ResponseCallback<HeartbeatResponse> callback, final HeartBeatStats heartBeanStatus, final Context context) {

		// Create web service call and send to server
		new WebServiceCall<HeartbeatResponse, HeartBeatStats>(HeartbeatResponse.class, callback, "tallenex/v2.0/healthcheck/customerheartbeat", heartBeanStatus, "POST",
				context).execute();

	}

	/**
	 * Get the health status of the Api server
	 * 
	 * @param callback
	 *            the callback to invoke when the call completes
	 * @param context
	 *            ApplicationContext
	 */
	public void checkHealth(final ResponseCallback<ApiResponse> callback, final Context context) {

		// Public health checks always use a timeout of 120. Only the private method takes another
		// value.
		checkHealthWithTimeout(callback, context, 120);
	}

	/**
	 * Get the health status of the Api server
	 * 
	 * @param callback
	 *            the callback to invoke when the call completes
	 * @param context
	 *            ApplicationContext
	 * @param timeout
	 *            the timeout to wait before giving up
	 */
	private void checkHealthWithTimeout(final ResponseCallback<ApiResponse> callback, final Context context, final int timeout) {

		// Create web service call and send to server
		WebServiceCall<HttpResponse, Void> postTest = new WebServiceCall<HttpResponse, Void>(HttpResponse.class, new ResponseCallback<HttpResponse>() {

			// Turns the raw HttpResponse into an ApiResponse. Only status 200 counts as healthy.
			// Any other status, including other 2xx codes, reports false, and so does a null
			// response after a failure.
			@Override
			/**
			 * Called when the health check request completes
			 */
			public void onResponse(final String requestJson, final HttpResponse response, final Exception exception) {

				// Make sure there is a callback
				if (callback != null) {

					// Determine if OK or not
					boolean isOk = response != null ? response.getStatusCode() == HttpURLConnection.HTTP_OK : false;

					// Create a response
					ApiResponse isOkReponse = new ApiResponse(isOk, null);
					// Any exception is passed on unchanged with the converted result. Nothing is
					// called when no callback was given.
					callback.onResponse(requestJson, isOkReponse, exception);
				}
			}
		}, "tallenex/v1.0/healthcheck", null, "GET", context);
		// The timeout is set on this call instance, so it has to be set before execute().
		postTest.setTimeout(timeout);
		postTest.execute();
	}
}
