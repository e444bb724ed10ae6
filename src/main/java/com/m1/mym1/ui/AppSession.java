/*
 * Holds one in-memory set of per-login data for the whole process: usage, bills and roaming maps
 * keyed by service id, the service list with a service-id-to-type map, cached events and bitmaps,
 * Vas lists, reward and redemption selections, and listener objects. getInstance creates the
 * single instance lazily. reset clears the collections and most single values but keeps the same
 * object, leaving lastRedemption, enabled and notificationItem untouched. The selected service id
 * and roaming usage fall back to CacheManager when absent, and roaming and local usage are
 * persisted by background tasks. List getters return copies.
 */
package com.m1.mym1.ui;

import android.graphics.Bitmap;

import app.fragment.FonePerksFragment;
import app.fragment.PerksFragment;
import app.fragment.PromoFragment;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.bean.Bills;
import com.m1.mym1.bean.DataRoaming;
import com.m1.mym1.bean.LocalUsage;
import com.m1.mym1.bean.M1Service;
import com.m1.mym1.bean.NotificationInbox;
import com.m1.mym1.bean.NotificationItem;
import com.m1.mym1.bean.Redemption;
import com.m1.mym1.bean.RewardItem;
import com.m1.mym1.bean.Vas;
import com.m1.mym1.bean.VasGroup;
import com.m1.mym1.bean.event.AbstractBeanEvent;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.cache.CacheManager;
import com.m1.mym1.util.cache.SharedPreferenceStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppSession implements Serializable {
    private static AppSession instance;
    /**
     * Synchronized so that two threads calling it at once cannot create two instances; every later
     * call returns the same object.
     */
    public static synchronized AppSession getInstance(){
        if(instance == null){
            instance = new AppSession();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get one. Every map and list starts empty and
     * selectedIndex starts at -1, the same values reset restores for these fields.
     */
    private AppSession(){
        localUsageCache = new HashMap<String, LocalUsage>();
        billsCache = new HashMap<String, Bills>();
        serviceTypes = new HashMap<String, String>();
        services = new ArrayList<M1Service>();
        extraValues = new HashMap<String, String>();
        roamingCache = new HashMap<String, DataRoaming>();
        eventCache = new HashMap<String, AbstractBeanEvent>();
        bitmapCache = new HashMap<String, Bitmap>();
        iconCache = new HashMap<String, Bitmap>();
        vasList = new ArrayList<Vas>();
        pendingVasList = new ArrayList<Vas>();
        selectedVas = null;
        vasGroup = null;
        rewardItem = null;
        selectedIndex = -1;
    }

    private Map<String, LocalUsage> localUsageCache;
    private Map<String, Bills> billsCache;
    private Map<String, String> serviceTypes;
    private List<M1Service> services;
    private Map<String, String> extraValues;
    private Map<String, DataRoaming> roamingCache;
    private Map<String, AbstractBeanEvent> eventCache;
    private Map<String, Bitmap> bitmapCache;
    private Map<String, Bitmap> iconCache;
    private List<Vas> vasList;
    private List<Vas> pendingVasList;
    private String selectedServiceId;
    private Vas selectedVas = null;
    private VasGroup vasGroup = null;
    private RewardItem rewardItem = null;
    private Redemption lastRedemption;
    private Redemption redemption;
    private boolean enabled;
    private FonePerksFragment.OnRewardSelectedListener caResult;
    private PerksFragment.Listener dataManager;
    private String selectedNumber;
    private NotificationInbox notificationInbox;
    private PromoFragment.RewardSelectListener sessionHandler;

    private NotificationItem notificationItem;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * -1 means no index is selected; both the constructor and reset set it back to -1.
     */
    private int selectedIndex = -1;

    /**
     * Events are keyed by the class name plus the key, e.g. String.class with key "7" gives
     * "java.lang.String&key=7". A null key stores nothing.
     */
    public void putEvent(Class clazz, String key, AbstractBeanEvent event){
        String name = clazz.getName() + "&key=" + key;
        if(key != null) eventCache.put(name, event);
    }

    /**
     * Returns the stored event's clone() rather than the stored object, or null when nothing is
     * held under that class and key.
     */
    public AbstractBeanEvent getEvent(Class clazz, String key){
        String name = clazz.getName() + "&key=" + key;
        if(eventCache != null && eventCache.containsKey(name)){
            return eventCache.get(name).clone();
        }
        return null;
    }

    /**
     * Takes its arguments in the reverse order of getEvent. Unlike getEvent, it returns the stored
     * event's bean field directly, not a clone, and gives null for a null key.
     */
    public AbstractBean getEventBean(String key, Class clazz){
        if(key != null && eventCache != null){
            String name = clazz.getName() + "&key=" + key;
            AbstractBeanEvent event = eventCache.get(name);
            if(event != null){
                return event.bean;
            }
        }
        return null;
    }

    public void clearEvents(){
        eventCache.clear();
    }

    public void putServiceType(String serviceId, String serviceType){
        if(serviceId != null && serviceType != null){
            serviceTypes.put(serviceId, serviceType);
        }
    }

    /**
     * Does not touch CacheManager, so after this getSelectedServiceId reloads the last stored id
     * on its next call.
     */
    public void reset(){
        localUsageCache.clear();
        billsCache.clear();
        serviceTypes.clear();
        services.clear();
        eventCache.clear();
        selectedServiceId = null;
        extraValues.clear();
        roamingCache.clear();

        vasList.clear();
        pendingVasList.clear();
        bitmapCache.clear();
        iconCache.clear();
        selectedVas = null;
        vasGroup = null;
        rewardItem = null;
        redemption = null;
        caResult = null;
        dataManager = null;
        sessionHandler = null;
        selectedNumber = null;
        notificationInbox = null;
        selectedIndex = -1;
    }

    public String getStoredUserId(){
        return CacheManager.getInstance().getCustId();
    }

    public String getStoredCustIdType(){
        return CacheManager.getInstance().getCustIdType();
    }

    /**
     * Uses the selected service, which may first be loaded from CacheManager, and converts its
     * salayout name with SaLayout.fromName.
     */
    public M1Service.SaLayout getSaLayout(){
        return M1Service.SaLayout.fromName(getServiceById(getSelectedServiceId()).salayout);
    }

    /**
     * Lazily loaded: the first call after construction or reset reads the last selected id from
     * CacheManager. Later calls return the held value until saveSelectedServiceId changes it.
     */
    public String getSelectedServiceId() {
        if(selectedServiceId == null){
            selectedServiceId = CacheManager.getInstance().getLastSelectedServiceId();
        }
        return selectedServiceId;
    }

    /**
     * A blank id falls back to the selectedServiceId field as currently held, which stays null
     * until getSelectedServiceId or saveSelectedServiceId has filled it.
     */
    public String getServiceType(String serviceId){
        if(!CommonUtil.isBlank(serviceId)){
            return serviceTypes.get(serviceId);
        }
        return serviceTypes.get(selectedServiceId);
    }

    /**
     * A blank id stores nothing. Otherwise the value goes into memory at once and a
     * RoamingUsageTask writes it to CacheManager in the background, so getRoamingUsage can serve
     * it from memory before that write ends.
     */
    public void putRoamingUsage(String serviceId, DataRoaming roamingUsage){
        if(!CommonUtil.isBlank(serviceId)){
            roamingCache.put(serviceId, roamingUsage);

            RoamingUsageTask asyncTask = new RoamingUsageTask(this, serviceId, roamingUsage);
            asyncTask.execute();
        }
    }

    /**
     * Empties the whole in-memory roaming map, not only this service's entry. It removes just this
     * service's stored key, which is the ROAMING_USAGE name followed by the id.
     */
    public void clearRoamingUsage(String serviceId){
        roamingCache.clear();
        SharedPreferenceStore.getInstance().removeKeys(new String[]{CacheManager.UsageType.ROAMING_USAGE.toString() + serviceId});
    }

    /**
     * Reads memory first, then CacheManager's ROAMING_USAGE data for the id. A value found in
     * CacheManager is put into memory so the next call skips the store. A blank id gives null.
     */
    public DataRoaming getRoamingUsage(String serviceId){
        if(CommonUtil.isBlank(serviceId)) return null;

        DataRoaming roamingUsage = roamingCache.get(serviceId);

        if(roamingUsage == null){
            roamingUsage = (DataRoaming) CacheManager.getInstance().getData(CacheManager.UsageType.ROAMING_USAGE, serviceId, DataRoaming.class);
            if(roamingUsage != null) roamingCache.put(serviceId, roamingUsage);
        }

        return roamingUsage;
    }

    public FonePerksFragment.OnRewardSelectedListener getCaResult() {
        return caResult;
    }

    public void setCaResult(FonePerksFragment.OnRewardSelectedListener caResult) {
        this.caResult = caResult;
    }

    public void setSelectedNumber(String selectedNumber){
        this.selectedNumber = selectedNumber;
    }

    /**
     * Returns a new list on each call; the M1Service objects inside it are the stored ones.
     */
    public List<M1Service> getServices(){
        return new ArrayList<M1Service>(services);
    }

    /**
     * Created on first request and dropped by reset, so the first call after reset gives a fresh
     * inbox.
     */
    public NotificationInbox getNotificationInbox(){
        if(notificationInbox == null) notificationInbox = new NotificationInbox();
        return notificationInbox;
    }

    public NotificationItem getNotificationItem() {
        return notificationItem;
    }

    public void putBitmap(String key, Bitmap bitmap){
        bitmapCache.put(key, bitmap);
    }

    public Bitmap getBitmap(String key){
        return bitmapCache.get(key);
    }

    public PromoFragment.RewardSelectListener getSessionHandler() {
        return sessionHandler;
    }

    /**
     * Hands out the stored redemption's clone(), or null when none is set.
     */
    public Redemption getRedemption() {
        if(redemption != null){
            return redemption.clone();
        }
        return null;
    }

    public RewardItem getRewardItem() {
        return rewardItem;
    }

    public Vas getSelectedVas() {
        return selectedVas;
    }

    /**
     * One-shot read: returns a copy made with the VasGroup copy constructor and clears the stored
     * group. A second call returns null until setVasGroup is called again.
     */
    public VasGroup takeVasGroup() {
        VasGroup value = null;
        if(this.vasGroup != null){
            value = new VasGroup(vasGroup);
            this.vasGroup = null;
        }
        return value;
    }

    public List<Vas> getVasList() {
        return new ArrayList<Vas>(vasList);
    }

    public List<Vas> getPendingVasList(){
        return new ArrayList<Vas>(pendingVasList);
    }

    public void putIcon(String key, Bitmap bitmap){
        iconCache.put(key, bitmap);
    }

    public Bitmap getIcon(String key){
        return iconCache.get(key);
    }

    /**
     * Checks containsKey first, so a missing key gives null. putExtraValue skips null keys and
     * values, so a stored value is never null.
     */
    public String getExtraValue(String key){
        if(extraValues != null && extraValues.containsKey(key)){
            return extraValues.get(key);
        }
        return null;
    }

    public void putExtraValue(String key, String value){
        if(key != null && value != null){
            extraValues.put(key, value);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRedemption(Redemption redemption) {
        this.redemption = redemption;
    }

    public void setRewardItem(RewardItem rewardItem) {
        this.rewardItem = rewardItem;
    }

    public void setSelectedVas(Vas selectedVas) {
        this.selectedVas = selectedVas;
    }

    public void setVasGroup(VasGroup vasGroup) {
        this.vasGroup = vasGroup;
    }

    public void setDataManager(PerksFragment.Listener dataManager) {
        this.dataManager = dataManager;
    }

    public void setSessionHandler(PromoFragment.RewardSelectListener sessionHandler) {
        this.sessionHandler = sessionHandler;
    }

    /**
     * Stores a copy, so later changes to the caller's list do not show here. A null list makes the
     * ArrayList constructor throw NullPointerException.
     */
    public void setVasList(List<Vas> vasList) {
        this.vasList = new ArrayList<Vas>(vasList);
    }

    public void setPendingVasList(List<Vas> pendingVasList) {
        this.pendingVasList = new ArrayList<Vas>(pendingVasList);
    }

    public String getSelectedNumber(){
        return selectedNumber;
    }

    public String getServiceTypeOfSelected(){
        return serviceTypes.get(getSelectedServiceId());
    }

    /**
     * Updates memory and persists the id through CacheManager, so getSelectedServiceId still
     * returns it after reset.
     */
    public void saveSelectedServiceId(String serviceId) {
        this.selectedServiceId = serviceId; 
        Logger.error("Last Saved Service Id:" + selectedServiceId);
        CacheManager.getInstance().setLastSelectedServiceId(serviceId);        
    }

    public PerksFragment.Listener getDataManager() {
        return dataManager;
    }

    /**
     * A null id is ignored, but a null bills value is stored; getBills then returns null for that
     * id.
     */
    public void putBills(String serviceId, Bills bills){
        if(serviceId != null){
            billsCache.put(serviceId, bills);
        }
    }

    public void putLocalUsage(String serviceId, LocalUsage usage) {
        if(serviceId != null) {
            localUsageCache.put(serviceId, usage);
        }
    }

    public LocalUsage getLocalUsage(String serviceId) {
        if(localUsageCache != null && localUsageCache.containsKey(serviceId)){
            return localUsageCache.get(serviceId);
        }
        return null;
    }

    /**
     * Unlike putLocalUsage, this leaves the memory map alone. It only starts a LocalUsageTask to
     * persist the value, and it does nothing when either argument is null.
     */
    public void loadLocalUsage(String serviceId, LocalUsage localUsage){
        if(serviceId != null && localUsage != null){
            LocalUsageTask asyncTask = new LocalUsageTask(this, serviceId, localUsage);
            asyncTask.execute();
        }
    }

    public Bills getBills(String serviceId){
        if(billsCache != null && billsCache.containsKey(serviceId)){
            return billsCache.get(serviceId);
        }
        return null;
    }

    public void setLastRedemption(Redemption lastRedemption) {
        this.lastRedemption = lastRedemption;
    }

    /**
     * Replaces the list contents in place and records each service's id-to-type pair. Types of
     * services no longer listed stay in serviceTypes, and a service with a null id or type is
     * listed but not mapped.
     */
    public void setServices(List<M1Service> meServices) {
        if(services == null) services = new ArrayList<M1Service>();
        else services.clear();

        services.addAll(meServices);
        for(M1Service service : meServices){
            putServiceType(service.id, service.type);
        }
    }

    public void setNotificationItem(NotificationItem notificationItem) {
        this.notificationItem = notificationItem;
    }
    /**
     * A blank id means the selectedServiceId field as currently held. Matching ignores case and
     * returns the first service found, or null.
     */
    public M1Service getServiceById(String serviceId){
        if(CommonUtil.isBlank(serviceId)) serviceId = this.selectedServiceId;
        for(M1Service service : services){
            if(service.id.equalsIgnoreCase(serviceId)){
                return service;
            }
        }
        return null;
    }
}
