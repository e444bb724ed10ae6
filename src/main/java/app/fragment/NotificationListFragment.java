/*
 * Lists the user's notifications from the session's NotificationInbox and lets the user open one,
 * swipe one away, or delete them all. Each request (load all, delete one, delete all) shows a
 * loading indicator and returns as a NotificationsEvent. The handler dismisses the indicator, then
 * fills the list or, after a successful delete, reloads it. The adapter is created on the first
 * non-empty load and afterwards reused by swapping its list. The root view is inflated once and
 * kept, so the views and adapter survive the view being recreated.
 */
package app.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;
import com.m1.mym1.activity.ToolbarActivity;
import com.m1.mym1.bean.NotificationInbox;
import com.m1.mym1.bean.NotificationItem;
import com.m1.mym1.bean.event.NotificationsEvent;
import com.m1.mym1.ui.AppSession;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ErrorHandler;
import com.m1.mym1.util.Logger;

import app.adapters.NotificationAdapter;

import java.util.Collections;
import java.util.List;

public class NotificationListFragment extends ProgressBaseFragment {

    @Override
    public void onResume() {
        Logger.debug("NotificationListFragment: onResume()");
        super.onResume();

        // Null when the fragment is detached; only the title update is skipped, and the list is
        // still requested.
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        if (activity == null) {
            Logger.info("ToolbarActivity is null. Unable to toggle toolbar");
        } else {
            activity.updateSubToolbarLeft(false, getString(R.string.notification_list_title));
        }

        updateRecyclerViewData2();
    }

    /**
     * Only starts the request; the list arrives in the ALL_NOTIFICATIONS branch of
     * onEventMainThread.
     */
    private void updateRecyclerViewData2() {
        Logger.debug("NotificationListFragment: updateRecyclerViewData()");
        AppSession.getInstance().getNotificationInbox().getAllNotifications();
        showLoading();
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsManager.logEvent("Notifications screen", NotificationListFragment.class.getName());
    }

    /**
     * Runs only for the first non-empty load. It attaches a left-swipe helper whose deletes go
     * through the inbox, not the adapter.
     */
    private void initRecyclerViewData2(List<NotificationItem> notifications) {

        Logger.error("NotificationListFragment: initRecyclerViewData()");

        adapter = new NotificationAdapter(notifications);
        adapter.setListener(new NotificationClickListener());

        recyclerView.setAdapter(adapter);

        ItemTouchHelper.SimpleCallback SwipeDeleteCallback = new SwipeDeleteCallback(0, ItemTouchHelper.LEFT);
        ItemTouchHelper helper = new ItemTouchHelper(SwipeDeleteCallback);
        helper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("NotificationListFragment: onCreateView()");
        // Later calls return the same view, which keeps recyclerView, emptyContainer and any
        // adapter already set on it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_notification_list, container, false);
            recyclerView = rootView.findViewById(R.id.notification_recycler_view);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            emptyContainer = rootView.findViewById(R.id.ntf_cleared_container);

        }
        return rootView;
    }

    public void onEventMainThread(NotificationsEvent event) {
        // Dismissed for every event type before branching, failures included.
        dismissLoading();
        switch (event.type) {
            case ALL_NOTIFICATIONS:
                Logger.debug("NotificationsEvent in NotificationListFragment: " + event);
                if (event.isSuccessful) {
                    NotificationInbox bean = (NotificationInbox)event.bean;
                    List<NotificationItem> notifications = bean.allNotifications;
                    // An empty list shows the cleared placeholder, and any existing adapter keeps
                    // its previous list.
                    if (notifications.size() == 0) {
                        toggleEmptyState(true);
                    } else {
                        toggleEmptyState(false);
                        // Sorted in place by the items' natural order. The adapter holds this same
                        // list, so swipe positions refer to the sorted order.
                        Collections.sort(notifications);
                        // If there is no recyclerView yet, this list is dropped and only the next
                        // load shows it.
                        if (adapter == null) {
                            if (recyclerView != null) {
                                initRecyclerViewData2(notifications);
                            }
                        } else {
                            // update the existing list
                            adapter.notifications = notifications;
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    ErrorHandler.handleError(getActivity(), event.errorType, event.responseStatus.description, null);
                }
                break;
            // Successful deletes reload the full list instead of removing rows locally; a failure
            // only shows the server's message as a toast.
            case DELETE_ALL_NOTIFICATIONS:
                Logger.debug("NotificationsEvent in NotificationListFragment: " + event);
                if (event.isSuccessful) {
                    refreshRecyclerView2();
                } else {
                    CommonUtil.showToast(getContext(), event.responseStatus.description);
                }
                break;
            case DELETE_ONE_NOTIFICATION:
                Logger.debug("NotificationsEvent in NotificationListFragment: " + event);
                if (event.isSuccessful) {
                    refreshRecyclerView2();
                } else {
                    CommonUtil.showToast(getContext(), event.responseStatus.description);
                }
            default:
                break;
        }
    }

    /**
     * Switches between the list and the cleared placeholder, so only one of them is visible at a
     * time.
     */
    private void toggleEmptyState(boolean empty) {
        if (empty) {
            recyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
        } else {
            emptyContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set on the first non-empty load, and stays null while every load comes back empty.
     */
    private NotificationAdapter adapter;
    private View rootView;
    private RecyclerView recyclerView;
    private LinearLayout emptyContainer;

    private class NotificationClickListener implements NotificationAdapter.OnNotificationClickListener {

        @Override
        public void onItemClick(NotificationItem item) {
            // Opens the details screen for the tapped item, passing its campid, title and
            // campname.
            NotificationDetailsFragment fragment = NotificationDetailsFragment.newInstance(item.campid, item.title, item.campname);

            FragmentManager fragmentManager = getFragmentManager();

            // Committing after the state is saved would throw an IllegalStateException, so in that
            // case the tap is ignored.
            if (fragmentManager != null && !fragmentManager.isStateSaved()) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
                transaction.replace(R.id.notification_fragment_container, fragment);

                // Added to the back stack so that pressing back returns to this list.
                transaction.addToBackStack(fragment.getClass().getName());
                transaction.commit();
            } else {
                Logger.info("Unable to add NotificationDetailsFragment to back stack. as fragment manager is null or have its state saved already");
            }
        }
    }

    private class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {

        /**
         * Created with no drag directions and left swipe only.
         */
        private SwipeDeleteCallback(int dragDirs, int swipeDirs) {
            super(dragDirs, swipeDirs);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Skips a holder that is no longer bound to an adapter position.
            final int position = viewHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The row is not removed here; a successful DELETE_ONE_NOTIFICATION reply reloads the
            // list.
            NotificationItem item = adapter.notifications.get(position);

            AppSession.getInstance().getNotificationInbox().deleteOneNotification(item.campid);
            showLoading();
        }

        /**
         * Paints a red strip behind the swiped row with a white label near its right edge, then
         * lets the superclass draw the moved row over it.
         */
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            View itemView = viewHolder.itemView;
            ColorDrawable background = new ColorDrawable();

            Context context = getContext();
            // When the fragment is detached, the strip is drawn without its color being set.
            if (context == null) {
                Logger.info("Unable to set background color when trying to draw delete underlaybehind a notification item at NotificationListFragment.");
            } else {
                background.setColor(ContextCompat.getColor(context, R.color.colorRed));
            }

            // dX is negative for a left swipe, so the strip grows from the right edge. For
            // example, right 1080 and dX -300 give a strip from 780 to 1080.
            int backOffset = itemView.getRight() + (int) dX;
            int verticalMargin = 0;
            background.setBounds(backOffset,
                    itemView.getTop() + verticalMargin,
                    itemView.getRight(),
                    itemView.getBottom() - verticalMargin);

            background.draw(c);

            Paint tPaint = new Paint();
            tPaint.setColor(Color.WHITE);
            tPaint.setTextSize(CommonUtil.dpToPixels(25, getContext()));
            tPaint.setTextAlign(Paint.Align.CENTER);

            Rect textBounds = new Rect();
            String deleteWord = getString(R.string.delete);
            // Only the first character is measured, and its height centers the baseline. For
            // example, top 100, height 200 and glyph height 40 give y = 100 + 100 + 20 = 220.
            tPaint.getTextBounds(deleteWord, 0, 1, textBounds);
            // Because the paint is center-aligned, the label's center sits 200 pixels left of the
            // row's right edge.
            final int SPACE_RIGHT = 200;
            c.drawText(deleteWord, itemView.getRight() - SPACE_RIGHT, itemView.getTop() + (itemView.getHeight() / 2f) + (textBounds.height() / 2f), tPaint);
            // Called last so the moved row is drawn over the strip.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    public void showDeleteAllDialog() {
        // Does nothing when the inbox has no notifications; otherwise it asks for confirmation
        // before deleting.
        if (!CommonUtil.isCollectionEmpty(AppSession.getInstance().getNotificationInbox().allNotifications)) {
            RemoveNtfConfirmDialog dialog = new RemoveNtfConfirmDialog();
            dialog.setListener(new DeleteAllConfirmListener());

            if ( getActivity() == null) {
                Logger.info("FragmentActivity is null. Unable to show dialog fragment");
            } else {
                dialog.show(getActivity().getSupportFragmentManager(), "remove_all_ntf_dialog");
            }
        }
    }

    private class DeleteAllConfirmListener implements RemoveNtfConfirmDialog.ConfirmListener {

        @Override
        public void onConfirm() {
            // Starts the delete-all request; the reply arrives in the DELETE_ALL_NOTIFICATIONS
            // branch.
            AppSession.getInstance().getNotificationInbox().deleteAllNotifications();
            showLoading();
        }
    }

    /**
     * When the root view is hidden the reload is skipped, and onResume loads the list again
     * instead.
     */
    public void refreshRecyclerView2() {
        Logger.debug("NotificationListFragment: refreshRecyclerView()");
        // to determine whether this fragment is currently shown
        if (rootView.getVisibility() == View.VISIBLE) {
            updateRecyclerViewData2();
        }
    }
}
