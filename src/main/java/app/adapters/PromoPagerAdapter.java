package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.m1.mym1.R;
import com.m1.mym1.bean.CatalogueRewardDetails;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ConfigProperties;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Pages through rewards in a ViewPager, with a promotion page inserted at each index listed in
 * positions.
 */
public class PromoPagerAdapter extends PagerAdapter {

    // Positions at which the promotion item is inserted into the list
    private static final int[] positions = new int[] {0};

    private Context context;
    private List<CatalogueRewardDetails> items;

    /**
     * Changes the caller's list in place: promotion entries are added to it. The list passed in
     * must therefore be modifiable.
     */
    public PromoPagerAdapter(Context context, List<CatalogueRewardDetails> items) {
        this.context = context;
        this.items = items;
        addPromoItems();
    }

    /**
     * Inserts in array order, so each later index already counts earlier insertions. E.g. {0, 2}
     * on [a, b] gives [P, a, P, b]. An index past the list size throws.
     */
    private void addPromoItems() {
        if (positions.length > 0) {
            String promotionTitle = ConfigProperties.getInstance().getStyledProperty("rewards.promotion.popup.title");
            String promotionDescription = ConfigProperties.getInstance().getStyledProperty("rewards.promotion.popup.description");
            for(int position : positions) {
                CatalogueRewardDetails promotionItem = new CatalogueRewardDetails();
                // Merchant is an inner class, so it needs an enclosing CatalogueRewardDetails
                // instance.
                promotionItem.merchant = promotionItem.new Merchant();
                promotionItem.merchant.companyName = promotionTitle;
                // The promotion text goes in title, the same field that real rewards show as the
                // description.
                promotionItem.title = promotionDescription;
                items.add(position, promotionItem);
            }
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.dialog_special_promo_content, container, false);

        ImageView promo = popupView.findViewById(R.id.iv_promo);
        ImageView staticPromo = popupView.findViewById(R.id.iv_static_promo);
        TextView title = popupView.findViewById(R.id.tv_title);
        TextView text = popupView.findViewById(R.id.tv_text);

        CatalogueRewardDetails pItem = items.get(position);
        String titleText = null;
        if (pItem.merchant != null) {
            titleText = pItem.merchant.companyName;
        }
        String descriptionText = pItem.title;
        String imageURL = pItem.imageLocation;

        if (!CommonUtil.isBlank(titleText)) {
            title.setVisibility(View.VISIBLE);
            title.setText(titleText);
        } else {
            title.setVisibility(View.GONE);
        }

        if (!CommonUtil.isBlank(descriptionText)) {
            text.setVisibility(View.VISIBLE);
            text.setText(descriptionText);
        } else {
            text.setVisibility(View.GONE);
        }

        // The static image stays visible until the load callback decides which image remains.
        staticPromo.setVisibility(View.VISIBLE);
        promo.setVisibility(View.GONE);
        Picasso.with(context).load(imageURL).into(promo, new PromoImageCallback(this, staticPromo, promo));

        // The adapter must add the view itself. It also returns the view as the page key, so
        // isViewFromObject can match by identity.
        container.addView(popupView);
        return popupView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
