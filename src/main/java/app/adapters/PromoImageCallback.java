package app.adapters;

import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

/**
 * On success, shows the loaded promo image and hides the static one. On error, keeps the static
 * image visible.
 */
class PromoImageCallback implements Callback {

    final PromoPagerAdapter owner;
    final ImageView staticPromoImage;
    final ImageView promoImage;

    PromoImageCallback(PromoPagerAdapter owner, ImageView staticPromoImage, ImageView promoImage) {
        this.owner = owner;
        this.staticPromoImage = staticPromoImage;
        this.promoImage = promoImage;
    }

    @Override
    public void onError() {
        staticPromoImage.setVisibility(View.VISIBLE);
        promoImage.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess() {
        staticPromoImage.setVisibility(View.GONE);
        promoImage.setVisibility(View.VISIBLE);
    }
}
