package app.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;
import com.m1.mym1.bean.NotificationItem;
import com.m1.mym1.util.AppTheme;
import com.m1.mym1.util.Logger;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Binds notification items to rows. Read items get a dimmed icon, medium font and the read
 * background; unread items get a full icon and bold font.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    public interface OnNotificationClickListener {
        void onItemClick(NotificationItem item);
    }

    /**
     * Held by reference, not copied, so the caller's later changes to this list show after a
     * notify call.
     */
    public List<NotificationItem> notifications;
    OnNotificationClickListener listener;

    public NotificationAdapter(List<NotificationItem> notifications) {
        this.notifications = notifications;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        NotificationItem item = notifications.get(position);
        holder.bind(item);
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notifications_item, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public void setListener(OnNotificationClickListener listener) {
        this.listener = listener;
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        /**
         * Gives NotificationClickListener access to the adapter's current listener.
         */
        final NotificationAdapter adapter = NotificationAdapter.this;

        private RelativeLayout container;
        private TextView titleView;
        private TextView messageView;
        private TextView dateView;
        private ImageView logoView;

        /**
         * English locale keeps month names fixed whatever the device language, e.g. 5 March prints
         * as "05 Mar".
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM", Locale.ENGLISH);

        NotificationViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.notification_item_container);
            titleView = view.findViewById(R.id.title);
            messageView = view.findViewById(R.id.message);
            dateView = view.findViewById(R.id.date);
            logoView = view.findViewById(R.id.ntf_logo);
        }

        void bind(NotificationItem item) {
            titleView.setText(item.title);
            messageView.setText(item.shortdesc);
            dateView.setText(dateFormat.format(item.senddate));

            setCategoryIcon(item.campcat);

            // Both branches set every property, because a recycled holder keeps whatever the
            // previous item left.
            if (item.read) {
                // 115 out of 255 is about 45% opacity for read items.
                logoView.setImageAlpha(115);
                Typeface mediumType = Typeface.createFromAsset(titleView.getContext().getAssets(), "DINPro-Medium.ttf");
                titleView.setTypeface(mediumType);
                dateView.setTypeface(mediumType);
                dateView.setTextColor(titleView.getCurrentTextColor());
                container.setBackgroundColor(AppTheme.resolveThemeAttribute(container.getContext(), R.attr.notificationReadBackground));
            } else {
                logoView.setImageAlpha(255);
                Typeface boldType = Typeface.createFromAsset(titleView.getContext().getAssets(), "DINPro-Bold.ttf");
                titleView.setTypeface(boldType);
                dateView.setTypeface(boldType);
                dateView.setTextColor(AppTheme.resolveThemeAttribute(dateView.getContext(), R.attr.notificationText));
                container.setBackgroundColor(AppTheme.resolveThemeAttribute(container.getContext(), R.attr.notificationBackground));
            }

            // A new listener on each bind ties the click to the item shown now, not the first item
            // this holder displayed.
            itemView.setOnClickListener(new NotificationClickListener(NotificationViewHolder.this, item));
        }

        /**
         * Unknown categories keep the announcements icon. The category must be non-null, because a
         * switch on a null String throws NullPointerException.
         */
        private void setCategoryIcon(String category) {
            int resId = R.drawable.icon_announcements;
            switch(category) {
                case "ANNOUNCEMENT":
                    resId = R.drawable.icon_announcements;
                    break;
                case "BIRTHDAY_TREAT":
                    resId = R.drawable.icon_birthday;
                    break;
                case "PROMOTION":
                    resId = R.drawable.icon_promotion;
                    break;
                case "ROAM_ALERT":
                    resId = R.drawable.icon_roaming_alerts;
                    break;
                default:
                    Logger.debug("Unknown category: " + category);
            }
            logoView.setImageResource(resId);
        }
    }
}
