/*
 * Gathers the account data for one service by queuing, on a JobRunner, the sub-requests its
 * service type needs. It relays each sub-result to an INavAccResponse callback, then sends one
 * combined NavAccountEvent. The constructor picks the jobs; startAPI stores the Context and
 * refresh flag, calls registerEvent and starts the runner. Each onEventMainThread handler stores
 * its result, forwards it and calls job.onJobFinished. When the runner calls jobComplete, a
 * summary holding the first failure is pushed, the bean leaves the default EventBus and the
 * Context is dropped.
 */
package com.m1.mym1.bean;

import android.content.Context;

import app.locale.core.task.INavAccResponse;
import app.client.core.task.Command;

import com.m1.mym1.bean.event.BenefitsEvent;
import com.m1.mym1.bean.event.ContractAutoRenewalEvent;
import com.m1.mym1.bean.event.NavAccountEvent;
import com.m1.mym1.bean.event.NominateLinesEvent;
import com.m1.mym1.bean.event.PlanNameEvent;
import com.m1.mym1.bean.event.SunriserVoucherEvent;
import com.m1.mym1.bean.event.VASEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.util.JobRunner;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

public class NavAccount extends AbstractBean implements JobRunner.JobListener {
	private JobRunner job;

	/**
	 * Created once in the constructor and reused by every pushCompleteEvent.
	 */
	NavAccountEvent navAccountEvent;

	
	public SunriserVoucher sunriserVoucher;
	public PlanName planName;
	public Benefits benefits;
	public AccountVAS vas;
	public NominateLines nominateLines;
	public ContractAutoRenewal contractAutoRenewal;

	/**
	 * Latest result of each sub-request, null until its event arrives; pushCompleteEvent reads
	 * them.
	 */
	private SunriserVoucherEvent sunriserVoucherEvent;
	private PlanNameEvent planNameEvent;
	private BenefitsEvent benefitsEvent ;
	private VASEvent vasEvent;
	private NominateLinesEvent nominateLinesEvent;
	private ContractAutoRenewalEvent contractAutoRenewalEvent;

	/**
	 * Set by startAPI and read by the commands when they execute.
	 */
	private boolean forceRefresh ;

	private INavAccResponse iNavAccResponse;

	private String serviceId;
	private String serviceType;
	private String vastype;
	private String custId;
	private String custIdType;

	/**
	 * Set by startAPI and cleared in jobComplete; the commands build MyM1Request from it at
	 * execute time.
	 */
	private Context mContext;

	/**
	 * Each command reads mContext and forceRefresh when it runs, not when it is created, so the
	 * values from the latest startAPI apply.
	 */
	Command iTaskSun = new Command() {
		@Override
		public void execute() {
			sunriserVoucher.getVoucher(MyM1Request.getInstance(mContext), forceRefresh);
		}
	};

	Command iTaskVas = new Command() {
		@Override
		public void execute() {
			vas.getVAS(MyM1Request.getInstance(mContext), forceRefresh);
		}
	};

	Command iTaskBenefits = new Command() {
		@Override
		public void execute() {
			benefits.getBenefits(MyM1Request.getInstance(mContext), forceRefresh);
		}
	};

	Command iTaskPlan = new Command() {
		@Override
		public void execute() {
			planName.getPlanName(forceRefresh);
		}
	};

	Command iTaskNominated = new Command() {
		@Override
		public void execute() {
			nominateLines.getNorminateLine(MyM1Request.getInstance(mContext), forceRefresh);
		}
	};

	Command iTaskAutoRenew = new Command() {
		@Override
		public void execute() {
			contractAutoRenewal.getDetails(forceRefresh);
		}
	};

	public NavAccount(INavAccResponse iNavAccResponse, String serviceId, String serviceType, String custId, String custIdType, String vastype){
		this.iNavAccResponse = iNavAccResponse;
		this.serviceId = serviceId;
		this.serviceType = serviceType;
		this.custId = custId;
		this.custIdType = custIdType;
		this.vastype =vastype;


		navAccountEvent = new NavAccountEvent();
				
		sunriserVoucher = new SunriserVoucher(serviceId);
		planName = new PlanName(serviceId, MyM1Request.getInstance(mContext));
		benefits = new Benefits(serviceId);
		vas = new AccountVAS(serviceId, serviceType);
		nominateLines = new NominateLines(serviceId);
		contractAutoRenewal = new ContractAutoRenewal(serviceId);

		job = new JobRunner();

		// Job sets by type: GSM queues six jobs (benefits, voucher, VAS, plan, nominated lines,
		// auto-renewal), MBB three (voucher, VAS, plan), and HBB and FixedVoice two (VAS, plan).
		// serviceType must not be null, since equals is called on it.
		if(serviceType.equals(M1Service.ServiceType.MBB.getValue())){
			job.addJob(iTaskSun);
			job.addJob(iTaskVas);
			job.addJob(iTaskPlan);
		} else if(serviceType.equals(M1Service.ServiceType.FIXED_VOICE.getValue())){
			job.addJob(iTaskVas);
			job.addJob(iTaskPlan);
		} else if(serviceType.equals(M1Service.ServiceType.HBB.getValue())){
			job.addJob(iTaskVas);
			job.addJob(iTaskPlan);
		} else if(serviceType.equals(M1Service.ServiceType.GSM.getValue())){

			job.addJob(iTaskBenefits);
			job.addJob(iTaskSun);
			job.addJob(iTaskVas);
			job.addJob(iTaskPlan);
			job.addJob(iTaskNominated);
			job.addJob(iTaskAutoRenew);

		} else {
			// Returns before setListener, so for an unknown type this bean is not the runner's
			// listener.
			Logger.error("NO SELECTION FOUND");
			return;
		}
		job.setListener(this);
	}

    /**
     * Unregisters without checking for pending sub-requests; jobComplete calls it once all jobs
     * are done.
     */
    public void unregisterEvent() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both fields are set before registerEvent and job.start, because the commands read them as
     * they run.
     */
    public void startAPI(Context mContext, boolean forceRefresh) {
		this.mContext = mContext;
		this.forceRefresh = forceRefresh;

		registerEvent();
		job.start();
	}
	
	/**
	 * Cancels the runner only; it neither unregisters from the bus nor clears mContext.
	 */
	public void clearTask(){
		if(job != null){
			job.cancel();
		}
	}


	
	/**
	 * Each of the six handlers runs on the main thread and calls job.onJobFinished, which is how
	 * the runner learns a job ended. Any matching event posted while registered counts as
	 * finished, whether or not this bean asked for it.
	 */
	public void onEventMainThread(SunriserVoucherEvent event){
		sunriserVoucherEvent = event;
		
		if(iNavAccResponse != null){
			iNavAccResponse.onResponse(sunriserVoucherEvent);
		}
		
		job.onJobFinished();
	}
	
	public void onEventMainThread(PlanNameEvent event){
		planNameEvent = event;
		
		if(iNavAccResponse != null){
			iNavAccResponse.onResponse(planNameEvent);
		}
		
		job.onJobFinished();
	}
	
	public void onEventMainThread(BenefitsEvent event){
		benefitsEvent = event;
		
		if(iNavAccResponse != null){
			iNavAccResponse.onResponse(benefitsEvent);
		}
		
		job.onJobFinished();
	}
	
	public void onEventMainThread(VASEvent event){
		vasEvent = event;
		
		if(iNavAccResponse != null){
			iNavAccResponse.onResponse(vasEvent);
		}
		
		job.onJobFinished();
	}
	
	public void onEventMainThread(NominateLinesEvent event){
		nominateLinesEvent = event;
		
		if(iNavAccResponse != null){
			iNavAccResponse.onResponse(nominateLinesEvent);
		}
		
		job.onJobFinished();
	}
	
	
	public void onEventMainThread(ContractAutoRenewalEvent event){
		contractAutoRenewalEvent = event;
		
		if(iNavAccResponse != null){
			iNavAccResponse.onResponse(contractAutoRenewalEvent);
		}
		
		job.onJobFinished();
	}

	@Override
	public void jobComplete() {
		// The summary goes out before EventBus.getDefault().unregister(this) is called and before mContext is
		// cleared.
		pushCompleteEvent();

		unregisterEvent();

		// After this, startAPI must set a Context again before the commands can run.
		mContext = null;
	}

	/**
	 * Picks the first failure in a fixed order (benefits, voucher, VAS, plan, nominated lines,
	 * auto-renewal), not in order of arrival. For example, if VAS and plan both fail, VAS's
	 * errorType and responseStatus are reported. Null results, such as benefits for an MBB
	 * service, are skipped.
	 */
	private void pushCompleteEvent(){
		if (benefitsEvent != null && !benefitsEvent.isSuccessful) {
			navAccountEvent.isSuccessful = false;
			navAccountEvent.errorType = benefitsEvent.errorType;
			navAccountEvent.responseStatus = benefitsEvent.responseStatus;
		} else if (sunriserVoucherEvent != null && !sunriserVoucherEvent.isSuccessful) {
			navAccountEvent.isSuccessful = false;
			navAccountEvent.errorType = sunriserVoucherEvent.errorType;
			navAccountEvent.responseStatus = sunriserVoucherEvent.responseStatus;
		} else if (vasEvent != null && !vasEvent.isSuccessful) {
			navAccountEvent.isSuccessful = false;
			navAccountEvent.errorType = vasEvent.errorType;
			navAccountEvent.responseStatus = vasEvent.responseStatus;
		} else if (planNameEvent != null && !planNameEvent.isSuccessful) {
			navAccountEvent.isSuccessful = false;
			navAccountEvent.errorType = planNameEvent.errorType;
			navAccountEvent.responseStatus = planNameEvent.responseStatus;
		} else if (nominateLinesEvent != null && !nominateLinesEvent.isSuccessful) {
			navAccountEvent.isSuccessful = false;
			navAccountEvent.errorType = nominateLinesEvent.errorType;
			navAccountEvent.responseStatus = nominateLinesEvent.responseStatus;
		} else if (contractAutoRenewalEvent != null && !contractAutoRenewalEvent.isSuccessful) {
			navAccountEvent.isSuccessful = false;
			navAccountEvent.errorType = contractAutoRenewalEvent.errorType;
			navAccountEvent.responseStatus = contractAutoRenewalEvent.responseStatus;
		} else {

			// Every result that arrived succeeded, or none arrived.
			navAccountEvent.isSuccessful = true;

		}

		// The summary carries this bean, so the callback can read every sub-bean from it.
		navAccountEvent.bean = this;

		// The summary goes only to the callback and is not posted on the EventBus; with a null
		// callback it is dropped.
		if (iNavAccResponse != null) {
			iNavAccResponse.onResponse(navAccountEvent);
		}
	}
}
