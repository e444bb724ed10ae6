/*
 * Base activity that puts each subclass's screen next to a side drawer listing stored
 * notifications under day header rows. setContentView nests the subclass view inside the drawer
 * layout, finds the drawer views, starts loadNotifications and sets up swipe-to-delete.
 * loadNotifications reads NotificationStore in the background and inserts a header before each run
 * of same-day items, with labels from getDateLabel. adapter.items is the shared list of rows.
 * Swipes delete single rows from it, clear-all empties the store, and closing the drawer marks the
 * listed rows read. Clear-all and mark-read send a notificaion_received broadcast when the store
 * call succeeds.
 */
package com.m1.mym1.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.k;
import com.m1.mym1.R;
import com.m1.mym1.adapter.NotificationAdapter;
import com.m1.mym1.db.NotificationStore;
import com.m1.mym1.bean.Notifications;
import com.m1.mym1.ui.ConfirmDialog;
import com.m1.mym1.util.AppUtils;
import com.m1.mym1.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DrawerActivity extends BaseActivity implements DrawerLayout.DrawerListener {

    protected DrawerLayout drawerRoot;
    protected FrameLayout activityContainer;
    protected k tracker;

    private DrawerLayout drawerLayout;
    private RelativeLayout drawerContent;
    private RecyclerView recyclerView;
    private NotificationAdapter adapter;
    private LinearLayout notificationContainer;
    private LinearLayout clearedContainer;

    /**
     * dtf keeps the time of day and sdf keeps only the day. sdf.parse reads the leading dd/MM/yyyy
     * and ignores any trailing time, so a full timestamp string parses to midnight of that day.
     */
    SimpleDateFormat dtf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Reports whether any non-header row in adapter.items falls on the same calendar day as date.
     * Both sides are turned into dd/MM/yyyy text and parsed back, so the time of day plays no
     * part. Headers are skipped because each copies the createddate of its first item and would
     * always match. Any exception is logged and the result is false.
     */
    private boolean hasNotificationOnDate(Date date){
        try {
            Date sDate = AppUtils.parseDate(sdf.format(date), "dd/MM/yyyy");
            for (int i = 0; i < this.adapter.items.size(); i++) {
                if (sDate.equals(AppUtils.parseDate(sdf.format(this.adapter.items.get(i).createddate),"dd/MM/yyyy")) && !this.adapter.items.get(i).isHeader)
                    return true;
            }
        } catch (Exception e) {
            Logger.logError(e.toString());
            Logger.logError("isDateHeaderValid:", e);
        }
        return false;
    }

    /**
     * Both buttons dismiss the dialog, and only the positive one goes on to clearAllNotifications.
     * The dialog is shown centred over activityContainer, so setContentView must already have run.
     */
    private void showClearAllDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(DrawerActivity.this);
        dialog.setTitle(getString(R.string.clear_all_ntf_title))
                .setMessage(getString(R.string.clear_all_ntf_body))
                .setPositiveText(getString(R.string.button_confirm)).setNegativeText(getString(R.string.button_cancel))
                .setCancelable(false)
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        clearAllNotifications();
                    }
                }).setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).show(activityContainer, Gravity.CENTER, 0, 0);
    }

    /**
     * Returns the label related to the notification date.
     */
    public String getDateLabel(Date nDate, Date CurrentDate) {
        // Labels are picked by exact Date equality, so both arguments need the same time of day;
        // nDate comes from sdf.parse and is midnight. If CurrentDate is day D at midnight, day D
        // gives Today, the day before D gives Yesterday, and any other day, future ones included,
        // gives its dd/MM/yyyy text.
        String dateLabelText;
        // if difference value is 0
        if (nDate.compareTo(CurrentDate) == 0){
            dateLabelText = "Today";
        }else{
            // Calendar.add goes back one calendar day and keeps the time of day, rolling over
            // month and year boundaries.
            Calendar c1 = Calendar.getInstance();
            c1.setTime(CurrentDate);
            c1.add(Calendar.DAY_OF_MONTH, -1);
            // if the notification is created yesterday.
            if ((nDate.compareTo(c1.getTime()) == 0)) {
                dateLabelText = "Yesterday";
            } else {
                // other dates display.
                dateLabelText = AppUtils.formatDate(nDate, "dd/MM/yyyy");
            }
        }
        return dateLabelText;
    }

    /**
     * Builds the rows off the main thread and applies them in onPostExecute on the main thread.
     * Calling it again refreshes the drawer and reuses the existing adapter.
     */
    public void loadNotifications() {
        new AsyncTask<Void, Void, List<Notifications>>() {
            // Walks the stored items in the store's order and adds a header whenever an item's day
            // differs from the previous item's day. Grouping therefore depends on that order: days
            // A, A, B give header, item, item, header, item, while A, B, A give three headers.
            protected List<Notifications> buildList(Void... params) {
                List<Notifications> processedNotificationList = new ArrayList<Notifications>();
                // Midnight of the day of the latest header, compared against the day of each
                // following item.
                Date lastItemCreatedDate = null;
                try {
                    List<Notifications> notificationContent = NotificationStore.getInstance(DrawerActivity.this).getAll();
                    Logger.logDebug("Number of item in NotificationList" + notificationContent.size());
                    // Now is taken once, so every header in one pass is labelled against the same
                    // current day.
                    Date date = new Date();
                    for (int i = 0; i < notificationContent.size(); i++) {
                        // The first item always opens a header.
                        if (processedNotificationList.isEmpty()) {
                            Notifications n1 = new Notifications();
                            n1.isHeader = true;
                            try {
                                String nDate = AppUtils.formatDate(notificationContent.get(i).createddate, "dd/MM/yyyy");
                                // If parsing fails, the header is still added, with a null
                                // headerText.
                                n1.headerText = getDateLabel(sdf.parse(nDate), AppUtils.parseDate(dtf.format(date), "dd/MM/yyyy"));
                            } catch (ParseException pe) {
                                Logger.logError("Date Parse Exception in notification.." + pe.toString());
                            }
                            String nTime = AppUtils.formatDate(notificationContent.get(i).createddate, "dd/MM/yyyy HH:mm:ss");
                            // sdf stops after the date part, so this yields the day's midnight,
                            // which can be compared with the day-only values parsed for the next
                            // items.
                            lastItemCreatedDate = sdf.parse(nTime);
                            n1.createddate = notificationContent.get(i).createddate;
                            processedNotificationList.add(n1);
                            processedNotificationList.add(notificationContent.get(i));
                        } else {
                            // This is set once the first branch completes. If its parse threw, the
                            // outer catch has already ended the loop.
                            if (lastItemCreatedDate != null) {
                                //Already date label created, so going for comparing next item, whether this is a new date or not.
                                if (lastItemCreatedDate.compareTo(sdf.parse(AppUtils.formatDate(notificationContent.get(i).createddate, "dd/MM/yyyy"))) != 0) {
                                    //creating date label
                                    Notifications n2 = new Notifications();
                                    n2.isHeader = true;
                                    try {
                                        String nDate = AppUtils.formatDate(notificationContent.get(i).createddate, "dd/MM/yyyy");
                                        n2.headerText = getDateLabel(sdf.parse(nDate), AppUtils.parseDate(dtf.format(date), "dd/MM/yyyy"));
                                    } catch (ParseException pe) {
                                        Logger.logError("Date Parse Exception in notification.." + pe.toString());
                                    }
                                    String nTime = AppUtils.formatDate(notificationContent.get(i).createddate, "dd/MM/yyyy HH:mm:ss");
                                    lastItemCreatedDate = sdf.parse(nTime);
                                    n2.createddate = notificationContent.get(i).createddate;
                                    processedNotificationList.add(n2);
                                    processedNotificationList.add(notificationContent.get(i));
                                } else {
                                    processedNotificationList.add(notificationContent.get(i));
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // A failure stops the walk and returns the rows built so far, possibly none,
                    // which then leads to the empty view.
                    Logger.logError("Processing Drawer Content:", ex);
                }
                Logger.logDebug("Number of item in processedNotificationList" + processedNotificationList.size());
                return processedNotificationList;
            }

            // The adapter is created only on the first non-empty result, together with its
            // clear-all listener. Later results replace items and redraw every row. A null or
            // empty list only switches to the cleared view.
            protected void showNotifications(List<Notifications> items) {
                if (items != null && items.size() > 0) {
                    setEmptyState(false);
                    if(adapter == null) {
                        adapter = new NotificationAdapter(items);
                        adapter.setOnClearClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showClearAllDialog();
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    }
                    else{
                        adapter.items = items;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    setEmptyState(true);
                }
            }

            @Override
            protected List<Notifications> doInBackground(Void... params) {
                return buildList(params);
            }

            @Override
            protected void onPostExecute(List<Notifications> items) {
                showNotifications(items);
            }
        }.execute();
    }

    /**
     * Exactly one of the list container and the cleared container is visible at a time.
     */
    public void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            notificationContainer.setVisibility(View.GONE);
            clearedContainer.setVisibility(View.VISIBLE);
        } else {
            notificationContainer.setVisibility(View.VISIBLE);
            clearedContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Relies on adapter existing; this is reached from the clear listener that is set when the
     * adapter is created. System notifications for the listed rows are removed first. The empty
     * view and the broadcast follow only if the store reports success.
     */
    public void clearAllNotifications() {
        if (null != adapter.items && adapter.items.size() > 0) {
            AppUtils.removeNotifications(this, adapter.items);
            if(!NotificationStore.getInstance(this).clearAll()){
                Logger.logError("CLEAR ALL NOTIFICATION FAILED...");
            }
            else {
                setEmptyState(true);
                Intent i = new Intent("notificaion_received");
                sendBroadcast(i);
            }
        }
    }

    /**
     * drawerLayout and drawerContent are assigned in setContentView, so these methods need it to
     * have run first.
     */
    public void closeDrawer() {
        drawerLayout.closeDrawer(drawerContent);
    }

    public void openDrawer() {
        drawerLayout.openDrawer(drawerContent);
    }

    public boolean isDrawerOpen() {
        boolean isOpen = drawerLayout.isDrawerOpen(drawerContent);
        return isOpen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tracker stays null until onCreate has run.
        tracker = M1Application.getTracker();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Each close marks every listed row as read with the value 1, in the background. With no
        // rows the result is true and the store is not touched. On success the main-thread step
        // removes the matching system notifications and broadcasts notificaion_received.
        new AsyncTask<Void, Void, Boolean>() {
            protected Boolean markAsRead(Void... params) {
                Logger.logInfo("ONDRAWER CLOSE DOINBACKGROUND");
                boolean result = true;
                if(null != adapter && null != adapter.items && adapter.items.size() > 0) {
                    result = NotificationStore.getInstance(DrawerActivity.this).markAsRead(adapter.items, 1);
                }
                return result;
            }

            protected void applyResult(Boolean result) {
                super.onPostExecute(result);
                if(!result){
                    Logger.logError("UPDATE NOTIFICATION TO READ FAILED...");
                }
                else {
                    if(null != adapter && null != adapter.items && adapter.items.size() > 0) {
                        AppUtils.removeNotifications(DrawerActivity.this, adapter.items);
                        Intent ntfIntent = new Intent("notificaion_received");
                        sendBroadcast(ntfIntent);
                    }
                }
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                return markAsRead(voids);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                applyResult(aBoolean);
            }
        }.execute();
    }

    /**
     * These callbacks are required by DrawerListener, and only onDrawerClosed acts on drawer
     * events.
     */
    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void setContentView(View v) {
        Logger.logDebug("-------------------call setContentView----------------");
        // The caller's view v goes inside activity_container of the inflated drawer root, and that
        // root becomes the real content view.
        drawerRoot = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_drawer, null);
        activityContainer = (FrameLayout) drawerRoot.findViewById(R.id.activity_container);
        activityContainer.addView(v);
        super.setContentView(drawerRoot);
        // The lookups must come after the inflate and before loadNotifications, because its result
        // step uses recyclerView and both containers.
        drawerLayout = (DrawerLayout) drawerRoot.findViewById(R.id.drawer);
        // Registering here routes drawer closes to onDrawerClosed.
        drawerLayout.addDrawerListener(this);
        drawerContent = (RelativeLayout) drawerRoot.findViewById(R.id.drawer_content);
        notificationContainer = (LinearLayout) drawerRoot.findViewById(R.id.ntf_container);
        clearedContainer = (LinearLayout) drawerRoot.findViewById(R.id.ntf_cleared_container);
        recyclerView = (RecyclerView) drawerRoot.findViewById(R.id.notification_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext(),LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter stays null until the background load posts a non-empty list.
        loadNotifications();
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Header rows return 0 and cannot be swiped. Notification rows can only be swiped
                // left.
                return adapter.items.get(viewHolder.getAdapterPosition()).isHeader == true ? 0 : makeFlag(ItemTouchHelper.ACTION_STATE_SWIPE, ItemTouchHelper.LEFT);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
                // Dragging to reorder is not supported.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int pos = viewHolder.getAdapterPosition();
                Date createdDate = (adapter.items.get(pos)).createddate;
                boolean isSuccess = NotificationStore.getInstance(DrawerActivity.this).deleteById(adapter.items.get(pos).id);
                // The system notification is removed even when the store delete fails.
                AppUtils.removeNotification(DrawerActivity.this, adapter.items.get(pos).id);
                if(isSuccess) {
                    // The row must be removed before the day check, or the swiped row would count
                    // as a remaining item of its own day.
                    adapter.items.remove(pos);
                    adapter.notifyItemRemoved(pos);
                    //Now checking is there any ntf with same date?
                    if (!hasNotificationOnDate(createdDate)) {
                        //This is last ntf on particular date, so removing header also from list.
                        adapter.items.remove(pos - 1);
                        // The header sits at pos - 1 because buildList puts each header directly
                        // before its day's items. For example, with a header at 3 and its only
                        // item at 4, swiping 4 removes both rows.
                        adapter.notifyItemRemoved(pos - 1);
                        adapter.notifyItemChanged(0);
                    }
                    // After the last row is removed, the drawer shows the cleared view.
                    if (adapter.items.isEmpty()) {
                        setEmptyState(true);
                    }
                } else {
                    // When the delete fails, redrawing the row brings the swiped-away view back.
                    adapter.notifyItemChanged(pos);
                }
            }
        };
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

}
