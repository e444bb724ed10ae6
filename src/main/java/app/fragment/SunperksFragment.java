/*
 * Builds the SunPerks rewards screen, with a tab host of perk categories, a points card and
 * pull-to-refresh. Data loads through a JobRunner holding up to two jobs; the SunperksEvent and
 * RedemptionEvent handlers keep each result event and call onJobFinished, and jobComplete posts
 * SunperksRefreshTask to the UI thread, which stops the spinners and shows the first failure.
 * Reward items are cached with uiController's get and setRedemption, and when the cache holds
 * items only the first job is queued. verifyRedemption sends a check whose VERIFY_REDEMPTION event
 * opens a screen chosen by the selected tab.
 */
package app.fragment;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import app.client.core.task.Command;

import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.bean.Redemption;
import com.m1.mym1.bean.RewardItem;
import com.m1.mym1.bean.SunPerks;
import com.m1.mym1.bean.event.RedemptionEvent;
import com.m1.mym1.bean.event.SunperksEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.PerksTabs;
import com.m1.mym1.ui.StepUpLoginDialog;
import com.m1.mym1.ui.SunPerksPointsContainer;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.AppTheme;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.CustomizedSwipeRefreshLayout;
import com.m1.mym1.util.ErrorHandler;
import com.m1.mym1.util.JobRunner;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.ProgressHud;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements StepUpListener itself, so the errors raised by showErrorIfAny reload on success and
 * leave the screen on cancel.
 */
public class SunperksFragment extends BaseFragment implements TabHost.OnTabChangeListener, StepUpLoginDialog.StepUpListener, View.OnClickListener, JobRunner.JobListener {
   String[] tabNames;
   String[] tabIndicators;
   private RelativeLayout headerRow;
   FragmentTabHost tabHost;
   SunPerks sunPerks;
   private SunPerksPointsContainer pointsContainer;
   CustomizedSwipeRefreshLayout refreshLayout;
   Redemption redemption;
   String selectedTab;
   private JobRunner loader;
   Command itemsListener;
   Command redemptionListener;
   List<RewardItem> freeItems;
   List<RewardItem> funItems;
   List<RewardItem> promoItems;
   com.google.gson.Gson gson;
   /**
    * Set in onActivityCreated and cleared in onCreateView; onShown starts the loader only while it
    * is true.
    */
   private boolean firstLoad;
   FonePerksFragment.OnRewardSelectedListener balanceListener;
   PerksFragment.Listener profileListener;
   PromoFragment.RewardSelectListener historyListener;
   /**
    * The latest result events, kept until jobComplete so that showErrorIfAny can report failures
    * after both jobs finish; null means no result yet.
    */
   SunperksEvent sunperksEvent;
   RedemptionEvent redemptionEvent;

   public SunperksFragment() {
      this.tabNames = PerksTabs.getPerkTitles();
      this.tabIndicators = new String[3];
      // The listener objects are created once per fragment and reused for every load round and for
      // the uiController registrations.
      this.itemsListener = new Lb(this);
      this.redemptionListener = new RewardItemsLoader(this);
      this.balanceListener = new RewardCallback(this);
      this.profileListener = new RewardSlotOneListener(this);
      this.historyListener = new RewardSlotTwoListener(this);
   }

   /**
    * Each tab is paired by index with PerksTabs.getPerkClasses(), so that array must have at least
    * as many entries as tabNames. Tab 0 is styled as selected because the tab host starts on it.
    */
   private void setupTabs() {
      for(int i = 0; i < this.tabNames.length; ++i) {
         FragmentTabHost.TabSpec fragSpec = this.tabHost.newTabSpec(this.tabNames[i]).setIndicator(this.createTabView(i));
         this.tabHost.addTab(fragSpec, PerksTabs.getPerkClasses()[i], (Bundle)null);
         this.tabHost.setTag(Integer.valueOf(i));
         View view = this.tabHost.getTabWidget().getChildTabViewAt(i);
         if(i == 0) {
            this.styleTab(view, true);
         } else {
            this.styleTab(view, false);
         }
      }

   }

   /**
    * Called after a successful VERIFY_REDEMPTION event. A selectedTab equal to the first tab name,
    * ignoring case, opens the redemption screen with that tab name; any other value opens
    * FunPerksFragment.
    */
   private void onVerified() {
      Bundle bundle;
      if(this.selectedTab.equalsIgnoreCase(this.tabNames[0])) {
         bundle = new Bundle();
         bundle.putString("tab_selected", this.selectedTab);
         this.startFragmentByClass(SunPerksRedemptionFragment.class, bundle, null);
      } else {
         this.startFragmentByClass(FunPerksFragment.class, (Bundle)null, null);
      }

   }

   /**
    * The progress HUD shown after the request is closed by dismissLoading in the VERIFY_REDEMPTION
    * branch of the RedemptionEvent handler.
    */
   void verifyRedemption(RewardItem item) {
      this.redemption.verifyRedemption(MyM1Request.getInstance(this.getContext()), this.uiController.getSelectedServiceId(), this.appSettings.getCustId(), item.rewardid);
      this.progressHelper = ProgressHud.showMessage(this.getContext(), "");
   }

   /**
    * Empties and refills the three lists, which must already exist from onActivityCreated.
    * FonePerks and FunPerks must match exactly, while Promotional ignores case; for example
    * "FunPerks", "promotional" and "Other" put one item each into funItems and promoItems and drop
    * "Other". A null list leaves the lists as they were.
    */
   public void categorizeItems(List<RewardItem> items) {
      if(items != null) {
         this.freeItems.clear();
         this.funItems.clear();
         this.promoItems.clear();
         Iterator iterator = items.iterator();

         while(true) {
            while(true) {
               while(true) {
                  while(iterator.hasNext()) {
                     RewardItem rewardItem = (RewardItem)iterator.next();
                     if(rewardItem.category.equals("FonePerks")) {
                        this.freeItems.add(rewardItem);
                     } else if(rewardItem.category.equals("FunPerks")) {
                        this.funItems.add(rewardItem);
                     } else if(rewardItem.category.equalsIgnoreCase("Promotional")) {
                        this.promoItems.add(rewardItem);
                     }
                  }

                  return;
               }
            }
         }
      }
   }

   public void bindTabListeners() {
      this.tabHost.setOnTabChangedListener(this);
      this.pointsContainer.rootCard.setOnClickListener(this);
   }

   @Override
   public void jobComplete() {
      this.getActivity().runOnUiThread(new SunperksRefreshTask(this));
   }

   /**
    * Clears both stored events so that showErrorIfAny reports only this round, and always queues
    * both jobs, even when reward items are cached.
    */
   public void startLoading() {
      this.sunperksEvent = null;
      this.redemptionEvent = null;
      this.loader.clearJobs();
      this.loader.addJob(this.itemsListener);
      this.loader.addJob(this.redemptionListener);
      this.loader.setListener(this);
      this.loader.start();
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      Logger.error("OnActivityCreated....");
      this.firstLoad = true;
      this.loader = new JobRunner();
      this.freeItems = new ArrayList();
      this.funItems = new ArrayList();
      this.promoItems = new ArrayList();
      this.gson = new com.google.gson.Gson();
      this.sunperksEvent = null;
      this.redemptionEvent = null;
      this.redemption = this.uiController.getRedemption();
      this.loader.addJob(this.itemsListener);
      if(this.redemption != null && !CommonUtil.isCollectionEmpty(this.redemption.rewardItems)) {
         this.loadItems(this.redemption.rewardItems);
      } else {
         this.loader.addJob(this.redemptionListener);
      }

      this.loader.setListener(this);
      // Registers the three reward listener objects with uiController under these method names.
      this.uiController.setCaResult(this.balanceListener);
      this.uiController.setDataManager(this.profileListener);
      this.uiController.setSessionHandler(this.historyListener);
   }

   @Override
   public void onClick(View v) {
      if(v.getId() == this.pointsContainer.rootCard.getId()) {
         this.startFragmentByClass(SunPerksPointsFragment.class, (Bundle)null, null);
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The default theme set here is replaced in onDestroyView with the theme stored in
      // preferences.
      AppTheme.applyDefaultTheme(this.activity);
      this.firstLoad = false;
      this.getActivity().getWindow().setBackgroundDrawable(null);
      View rootView = inflater.inflate(R.layout.fragment_sunperks, container, false);
      // bindViews must come first: it sets up the tab host, which has to happen before setupTabs
      // adds tabs, and it assigns the pointsContainer that bindTabListeners uses.
      this.bindViews(rootView);
      this.bindTabListeners();
      this.setupTabs();
      ((MainActivity)this.getActivity()).updateSubToolbarLeft(true, this.getResources().getString(R.string.rewards_sunperks));
      return rootView;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      AppTheme.applyThemeFromPrefs(this.activity);
   }

   public void onEventMainThread(RedemptionEvent event) {
      Logger.debug("Received Redemption Event i SunperksFragment " + event);
      RedemptionEvent.Type evtType = event.type;
      if(evtType == RedemptionEvent.Type.GET_REWARD_ITEMS) {
         // The event is stored and onJobFinished is called whether or not the request succeeded,
         // so the loader finishes and the failure is shown afterwards by showErrorIfAny.
         this.redemptionEvent = event;
         if(event.isSuccessful) {
            this.redemption = (Redemption)event.bean;
            // A successful result is cached in uiController, so the next onActivityCreated can
            // skip the redemption job.
            this.uiController.setRedemption(this.redemption);
            this.loadItems(this.redemption.rewardItems);
         }

         this.loader.onJobFinished();
      } else if(evtType == RedemptionEvent.Type.VERIFY_REDEMPTION) {
         this.dismissLoading();
         if(event.isSuccessful) {
            this.onVerified();
         } else {
            ErrorHandler.handleError(this.getActivity(), this.headerRow, event.errorType, event.responseStatus.description, (StepUpLoginDialog.StepUpListener)null);
            // On a failed verification the selected reward item in uiController is cleared.
            this.uiController.setRewardItem((RewardItem)null);
         }
      }

   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
   }

   @Override
   public void onStart() {
      super.onStart();
      AnalyticsManager.logEvent("SunPerks screen", SunperksFragment.class.getName());
   }

   /**
    * Called when step-up login succeeds after an error, and reloads both jobs.
    */
   @Override
   public void onSuccess() {
      this.startLoading();
   }

   @Override
   public void onTabChanged(String arg0) {
      TabWidget tabWidget = this.tabHost.getTabWidget();

      // Restyles every tab so that only the current one has the selected style and full opacity.
      for(int i = 0; i < tabWidget.getChildCount(); ++i) {
         View view = tabWidget.getChildAt(i);
         if(i == this.tabHost.getCurrentTab()) {
            this.styleTab(view, true);
         } else {
            this.styleTab(view, false);
         }
      }

   }

   public void loadItems(List<RewardItem> items) {
      (new LoadTabsTask(this, items)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
   }

   @Override
   public void onShown() {
      Logger.error("OnAnimationEndTask");
      // The progress dialog can be cancelled, and BackPressCancelListener receives the
      // cancellation.
      if(this.firstLoad) {
         this.progressHelper = ProgressHud.showProgress(this.getContext(), this.context.getResources().getString(R.string.loading), true, true, new BackPressCancelListener(this));
         this.loader.start();
      }

   }

   public void showErrorIfAny() {
      // A failed SunPerks detail load takes precedence; the reward items failure is shown only
      // when the detail load did not fail, so at most one error is shown.
      if(this.sunperksEvent != null && !this.sunperksEvent.isSuccessful) {
         ErrorHandler.handleError(this.getActivity(), (View)null, this.sunperksEvent.errorType, this.sunperksEvent.responseStatus.description, this);
      } else if(this.redemptionEvent != null && !this.redemptionEvent.isSuccessful) {
         ErrorHandler.handleError(this.getActivity(), (View)null, this.redemptionEvent.errorType, this.redemptionEvent.responseStatus.description, this);
      }

   }

   private View createTabView(int position) {
      View view = LayoutInflater.from(this.getContext()).inflate(R.layout.tab_sunperks_layout, (ViewGroup)null);
      TextView textView = (TextView)view.findViewById(R.id.label);
      textView.setText(this.tabNames[position]);
      return view;
   }

   private void styleTab(View view, boolean isSelected) {
      TextView labelText = (TextView)view.findViewById(R.id.label);
      if(isSelected) {
         this.setTextStyle(labelText, R.style.SunperksTabSelected);
         view.setBackgroundResource(R.drawable.sunperks_tab_selected);
         view.setAlpha(1.0F);
      } else {
         this.setTextStyle(labelText, R.style.SunperksTabUnSelected);
         view.setBackgroundResource(R.drawable.sunperks_tab_deselected);
         view.setAlpha(0.6F);
      }

      // Below API 21 the tab padding is set from the sunperks_tab dimension.
      if(Build.VERSION.SDK_INT < 21) {
         int pad = this.getResources().getDimensionPixelSize(R.dimen.sunperks_tab);
         view.setPadding(pad, pad, pad, pad);
      }

   }

   public void setTextStyle(TextView textView, int styleId) {
      // setTextAppearance(int) exists only from API 23, so older versions use the overload that
      // takes a Context.
      if(Build.VERSION.SDK_INT < 23) {
         textView.setTextAppearance(this.getContext(), styleId);
      } else {
         textView.setTextAppearance(styleId);
      }

   }

   public void bindViews(View rootView) {
      this.tabHost = (FragmentTabHost)rootView.findViewById(R.id.tabhost);
      // Uses the child fragment manager, so the tab fragments are placed in tabcontent inside this
      // fragment.
      this.tabHost.setup(this.getContext(), this.getChildFragmentManager(), R.id.tabcontent);
      this.headerRow = (RelativeLayout)rootView.findViewById(R.id.top_container_header_row);
      this.pointsContainer = (SunPerksPointsContainer)rootView.findViewById(R.id.sunperks_container);
      this.refreshLayout = (CustomizedSwipeRefreshLayout)rootView.findViewById(R.id.swiperefreshcontainer);
      this.refreshLayout.setOnRefreshListener(new ReloadRetryListener(this));
   }

   public void onEventMainThread(SunperksEvent event) {
      Logger.debug("Received SunPerksEvent in NavMoreFragment " + event);
      // The points card is updated only on success, but the event is always stored and the job is
      // always marked finished so the round can complete.
      if(event.type == SunperksEvent.Type.GET_SUNPERKS_DETAIL) {
         if(event.isSuccessful) {
            SunPerks sp = (SunPerks)event.bean;
            this.pointsContainer.setDataToView(sp);
         }

         this.sunperksEvent = event;
         this.loader.onJobFinished();
      }

   }

   @Override
   public void onCancel() {
      this.getActivity().onBackPressed();
   }
}
