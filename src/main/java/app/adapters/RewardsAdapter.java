package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.RewardItem;
import com.m1.mym1.ui.AppSession;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows rewards with a redeem control that is enabled only when the user's points cover the cost.
 * Icons are cached in the app session, keyed by reward id.
 */
public class RewardsAdapter extends RecyclerView.Adapter<RewardsAdapter.RewardViewHolder> {


    public List<RewardItem> rewards;
    OnRedeemClickListener redeemListener;

    private Context context;
    /**
     * Unboxed when compared with item points, so it must be non-null before any row is bound.
     */
    private Integer points;
    private int layoutId;
    private int verticalPadding;
    private int horizontalPadding;
    private AppSession imageCache;

    public RewardsAdapter(Context context, List<RewardItem> rewards, Integer points) {
        // Copies the list, so later changes to the caller's list do not change the rows.
        this.rewards = new ArrayList<>(rewards);
        this.context = context;
        this.layoutId = R.layout.rewards_layout;
        this.points = points;
        this.verticalPadding = context.getResources().getDimensionPixelSize(R.dimen.amt_topbottompadding);
        this.horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.amt_leftrightpadding);
        this.imageCache = M1Application.getMainUiState();
    }

    @Override
    public void onBindViewHolder(RewardViewHolder holder, int position) {
        RewardItem item = rewards.get(position);
        holder.titleView.setText(item.title);
        holder.descView.setText(item.longdesc);
        holder.pointsView.setText(CommonUtil.formatPoints(item.points));

        // Attached only if a listener was set before binding. A recycled holder keeps any click
        // listener from an earlier bind.
        if (redeemListener != null) {
            holder.redeemContainer.setOnClickListener(new RewardClickListener(RewardsAdapter.this, item));
        }

        bindRedeemState(holder, item);

        // A cached bitmap skips the download. On a miss, the icon is fetched in the background and
        // stored under the reward id for later binds.
        holder.iconView.setTag(item);
        Bitmap icon = imageCache.getBitmap(item.rewardid);
        if (icon != null) {
            holder.iconView.setImageBitmap(icon);
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            Logger.debug("RewardItem.getIcon Url:" + item.getIconUrl());
            if (!CommonUtil.isBlank(item.getIconUrl())) {
                holder.iconView.setImageDrawable(null);
                new RewardIconLoader(holder.iconView, item).execute();
            } else {
                // With no URL, the view is hidden, so a recycled row does not show another
                // reward's image.
                holder.iconView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return(new RewardViewHolder(v));
    }

    private void bindRedeemState(RewardViewHolder holder, RewardItem item) {
        // Equal counts as affordable, e.g. 500 points enables redeem for a 500-point reward.
        if (points < item.points) {
            // setBackground exists from API 16. Older versions need setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                holder.pointsView.setBackground(ContextCompat.getDrawable(context, R.drawable.text_grey_bg));
            } else {
                holder.pointsView.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.text_grey_bg));
            }
            holder.redeemText.setTextColor(ContextCompat.getColor(context, R.color.darkGray));
            // 40% alpha together with the disabled container marks the reward as unaffordable.
            holder.redeemText.setAlpha(0.40f);
            holder.redeemArrow.setVisibility(View.GONE);
            holder.redeemContainer.setEnabled(false);
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                holder.pointsView.setBackground(ContextCompat.getDrawable(context, R.drawable.text_bg));
            } else {
                holder.pointsView.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.text_bg));
            }
            holder.redeemText.setTextColor(ContextCompat.getColor(context, R.color.m1_orange_dark));
            holder.redeemText.setAlpha(1.0f);
            holder.redeemArrow.setVisibility(View.VISIBLE);
            holder.redeemContainer.setEnabled(true);
        }
        // Before Lollipop, a new background drawable can replace the view's padding, so the
        // padding is set again from the dimension resources.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            holder.pointsView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        }
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    public void setOnRedeemListener(OnRedeemClickListener listener) {
        this.redeemListener = listener;
    }

    public interface OnRedeemClickListener {
        void onRedeem(RewardItem item);
    }

    public class RewardViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView pointsView;
        RelativeLayout redeemContainer;
        TextView descView;
        ImageView iconView;
        TextView redeemText;
        ImageView redeemArrow;

        RewardViewHolder(View v) {
            super(v);

            titleView = v.findViewById(R.id.promo_title);
            pointsView = v.findViewById(R.id.promo_pts);
            redeemContainer = v.findViewById(R.id.redeem_click_container);
            descView = v.findViewById(R.id.promo_desc);
            iconView = v.findViewById(R.id.promo_pic);
            redeemText = v.findViewById(R.id.redeem_text);
            redeemArrow = v.findViewById(R.id.redeem_arrow);
        }

    }

    /**
     * Downloads one icon off the main thread. On an IOException, the error is reported and the
     * view is left as it was.
     */
    private class RewardIconLoader extends AsyncTask<Void, Void, Bitmap> {

        private ImageView imageView;
        private RewardItem item;

        public RewardIconLoader(ImageView imageView, RewardItem item) {
            this.imageView = imageView;
            this.item = item;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            String url = item.getIconUrl();
            Bitmap bitmap = null;

            try {
                InputStream in = new URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Logger.reportError("Download image fail",e);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // onPostExecute runs on the main thread, so the cache and the view are updated here. A
            // null bitmap changes nothing.
            if (bitmap != null) {
                imageCache.putBitmap(item.rewardid, bitmap);
                if (imageView.getTag() == item) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
