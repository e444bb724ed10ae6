/*
 * Runs the biometric key requests (login, step-up login, key fetch, step-up key fetch, unlink)
 * through one shared instance and keeps the resulting key data in CacheManager. Each request
 * method claims its own id slot, registers with the bus and sends through GenericRequest; all five
 * replies arrive as a BiometricKeyResponse, and onEvent works out which request one answers by
 * comparing its id with each slot. Each kind can have one request pending, while different kinds
 * may run together. The save and get methods read and write the cache directly, with no bus
 * traffic.
 */
package com.m1.mym1.bean;

import com.m1.mym1.bean.event.BiometricKeyEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.response.BiometricKeyResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.cache.CacheManager;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

public class BiometricManager extends AbstractBean implements Serializable {

	private CacheManager cacheManager;
	/**
	 * Created lazily by the synchronized getInstance, so concurrent first calls still yield a
	 * single instance.
	 */
	private static BiometricManager instance = null;

	/**
	 * One pending-request id per kind; -1 means idle.
	 */
	private int loginReId;
	private int getBioKeyReqId;
	private int unlinkReqId;
	private int getStepUpBioKeyReqId;
	private int stepUpLoginReqId;

	private BiometricManager() {
		loginReId               = -1;
		getBioKeyReqId          = -1;
		unlinkReqId             = -1;
		getStepUpBioKeyReqId    = -1;
		stepUpLoginReqId        = -1;

		cacheManager            = CacheManager.getInstance();

	}

	public static synchronized BiometricManager getInstance() {
		if (instance == null) {
			instance    = new BiometricManager();
		}

		return instance;
	}

	
	/**
	 * Only runs the EventBus unregister call once all five ids are -1, so other pending requests still get their
	 * responses.
	 */
	private void unregisterEvent() {
		if (loginReId == -1 &&
				getBioKeyReqId == -1 &&
				unlinkReqId == -1 &&
				getStepUpBioKeyReqId == -1 &&
				stepUpLoginReqId == -1) {

			EventBus.getDefault().unregister(this);
		}
	}

	public void biometricLogin( String bioKeyFirstTierIdentifier, String signature ) {
		// A second call of the same kind while one is pending is logged and dropped.
		if ( loginReId > -1 ) {
			Logger.debug( "Biometric Login, request id not -1: " + loginReId );
			return;
		}

		loginReId = CommonUtil.nextRandomInt();
		registerEvent();

		GenericRequest.getInstance().biometricLogin( loginReId, bioKeyFirstTierIdentifier, signature );
	}

	public void biometricStepUpLogin( String bioKeySecondTierIdentifier ) {
		if ( stepUpLoginReqId > -1 ) {
			Logger.debug( "Biometric StepUp Login, request id is not -1: " + stepUpLoginReqId );
			return;
		}

		stepUpLoginReqId = CommonUtil.nextRandomInt();
		registerEvent();

		GenericRequest.getInstance().biometricStepUpLogin( stepUpLoginReqId, bioKeySecondTierIdentifier );
	}

	public void getBioKey() {
		if ( getBioKeyReqId > -1 ) {
			Logger.debug( "Get BioKey, request id is not -1: " + getBioKeyReqId );
			return;
		}

		getBioKeyReqId = CommonUtil.nextRandomInt();
		registerEvent();

		GenericRequest.getInstance().getBioKey( getBioKeyReqId );
	}

	public void getStepUpBioKey( String encryptedPin ) {
		if ( getStepUpBioKeyReqId > -1 ) {
			Logger.debug( "Get StepUp BioKey, request id is not -1: " + getStepUpBioKeyReqId );
			return;
		}

		getStepUpBioKeyReqId = CommonUtil.nextRandomInt();
		registerEvent();

		GenericRequest.getInstance().getStepUpBioKey( getStepUpBioKeyReqId, encryptedPin );
	}

	public void unlinkBioKey() {
		if ( unlinkReqId > -1 ) {
			Logger.debug( "Unlink BioKey, request id is not -1: " + unlinkReqId );
			return;
		}

		unlinkReqId = CommonUtil.nextRandomInt();
		registerEvent();

		GenericRequest.getInstance().unLink( unlinkReqId );
	}

	public boolean isBiometricStepUpEnable() {
		// True only when the current login id matches, ignoring case, the id the biokey was saved
		// for and a step-up value is stored.
		return cacheManager.getLoginId().equalsIgnoreCase( cacheManager.getBiokeyLoginId() )
				&& !CommonUtil.isBlank( cacheManager.getBiokeyStepup() );
	}

	public void removeBioKey() {
		// Overwrites all four stored values, the step-up value included, with empty strings.
		saveBioKeyInfo( "", "", "", "" );
	}

	public void saveBioKeyInfo( String encBiokey, String tokenized, String loginId ) {
		// Passes null as the step-up value, so saving through this overload replaces any stored
		// step-up value.
		saveBioKeyInfo( encBiokey, tokenized, loginId, null );
	}

	public void saveBioKeyInfo( String encBiokey, String tokenized, String loginId, String beStepup ) {
		Logger.debug( "Saving biokey info..." );
		cacheManager.setBiokeyEnc( encBiokey );
		cacheManager.setBiokeyToken( tokenized );
		cacheManager.setBiokeyLoginId( loginId );
		cacheManager.setBiokeyStepup( beStepup );
	}

	public String getBioKeyLoginId() {
		return cacheManager.getBiokeyLoginId();
	}

	public String getBioKeyToken() {
		return cacheManager.getBiokeyToken();
	}

	public String getEncryptedBioKey() {
		return cacheManager.getBiokeyEnc();
	}

	public String getStepUpLoginId() {
		return cacheManager.getBiokeyStepup();
	}

	/* === EVENT HANDLERS START === */

	public void onEvent( BiometricKeyResponse response ) {
		// With every slot idle there is nothing to match, so the response is logged and dropped.
		if ( loginReId == -1 &&
				getBioKeyReqId == -1 &&
				unlinkReqId == -1 &&
				getStepUpBioKeyReqId == -1 &&
				stepUpLoginReqId == -1 ) {

			Logger.error( "Received BiometricKeyResponse event when no request is sent out" );
			return;
		}

		// The event is built before routing; it carries no bean (null) but passes the raw response
		// payload through.
		BiometricKeyEvent event = new BiometricKeyEvent( response.myM1Response.requestId, response.myM1Response.isSuccess, null, response.status, null, response.response );

		// Slots are tested in this order and only the first one holding the response id is reset,
		// so other pending requests keep waiting.
		if ( loginReId == response.myM1Response.requestId ) {
			loginReId = -1;
			event.type = BiometricKeyEvent.RequestType.BIO_LOGIN;
		} else if ( getBioKeyReqId == response.myM1Response.requestId ) {
			getBioKeyReqId = -1;
			event.type = BiometricKeyEvent.RequestType.GET_BIOKEY;
		} else if ( unlinkReqId == response.myM1Response.requestId ) {
			unlinkReqId = -1;
			event.type = BiometricKeyEvent.RequestType.UNLINK_BIOKEY;
		} else if ( getStepUpBioKeyReqId == response.myM1Response.requestId ) {
			getStepUpBioKeyReqId = -1;
			event.type = BiometricKeyEvent.RequestType.GET_STEPUP_BIOKEY;
		} else if ( stepUpLoginReqId == response.myM1Response.requestId ) {
			stepUpLoginReqId = -1;
			event.type = BiometricKeyEvent.RequestType.BIO_STEPUP_LOGIN;
		}

		event.setErrorType( response.errorType );
		// Unregistering comes after the slot is cleared and before posting, so a listener can
		// start the next request of the same kind from its handler.
		unregisterEvent();
		EventBus.getDefault().post( event );
	}

	/* === EVENT HANDLERS END === */

}
