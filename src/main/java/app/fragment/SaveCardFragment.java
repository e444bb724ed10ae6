/*
 * Confirms saving a card and shows the outcome. onCreate reads the card number, type, transaction
 * id and account from the arguments and creates an ElasticCard for the selected service; when
 * isManageCard is present the save starts immediately, otherwise it starts when the button is
 * pressed. The SAVE_CARD ManageCardEvent ends loading and switches the view to success or failure,
 * and once isSaved is true the same button finishes the activity instead. isSaved may also arrive
 * in the arguments, in which case the view opens in the success state.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.m1.mym1.R;
import com.m1.mym1.activity.ToolbarActivity;
import com.m1.mym1.bean.ElasticCard;
import com.m1.mym1.bean.event.ManageCardEvent;
import com.m1.mym1.ui.SubToolbar;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ProgressHud;

/**
 * Handles save card and confirmation.
 */
public class SaveCardFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument keys; isManageCard is read under its literal name rather than through a constant.
     */
    private static String KEY_TX_ID = "txId";
    private static String KEY_ACCOUNT_NO = "accountNo";
    private static String KEY_CARD_NUMBER = "cardNumber";
    private static String KEY_CARD_TYPE = "cardType";
    private static String KEY_IS_SAVED = "isSaved";

    private String cardNumber;
    private String cardType;
    private String txId;
    private String accountNo;
    private ElasticCard elasticCard;
    private boolean isManageCard = false;
    private boolean isSaved = false;

    private TextView titleLabel;
    private TextView errorMessage;
    private TextView instructionsLabel;
    private TextView cardNumberLabel;

    private Button okButton;

    /**
     * Failure leaves the button text and instructions as bound, so pressing the button again
     * retries the save with the same account and transaction id.
     */
    private void showFailure() {
        this.isSaved = false;
        titleLabel.setVisibility(View.GONE);
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(R.string.card_failure);
        errorMessage.setTextColor(getResources().getColor(R.color.alertRed));
    }

    /**
     * Setting isSaved changes what the button does: the next click finishes the activity instead
     * of saving again.
     */
    private void showSuccess() {
        this.isSaved = true;
        titleLabel.setVisibility(View.GONE);
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(R.string.card_success);
        instructionsLabel.setText("");
        okButton.setText(getResources().getString(R.string.ok));
        errorMessage.setTextColor(getResources().getColor(R.color.successGreen));
    }

    public void bindViews(View view) {
        titleLabel = (TextView) view.findViewById(R.id.lbl_saved_card_title);
        errorMessage = (TextView) view.findViewById(R.id.lbl_saved_card_error_message);
        instructionsLabel = (TextView) view.findViewById(R.id.lbl_saved_card_instructions);
        cardNumberLabel = (TextView) view.findViewById(R.id.lbl_saved_card_cardnumber);
        okButton = (Button) view.findViewById(R.id.btn_saved_card_ok);

        // cardNumber is read in onCreate, which runs before the view exists, so it is set by the
        // time the label is filled.
        String maskedCardNumber = CommonUtil.maskCardNumber(cardNumber);
        cardNumberLabel.setText(maskedCardNumber);

        errorMessage.setVisibility(View.GONE);
        instructionsLabel.setText(R.string.save_card_desc);
        okButton.setText(R.string.save_my_card);

        errorMessage.setVisibility(View.GONE);

        // Applied after the default texts so a card already marked saved replaces them with the
        // success state; the isManageCard check below hides the instructions in either state.
        if (this.isSaved) {
            showSuccess();
        }

        if (this.isManageCard)
            instructionsLabel.setVisibility(View.GONE);


    }

    public void setButtonListener(){
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_saved_card_ok:
                // After success the activity is finished, index 3 is selected in uiController and
                // the theme is restarted, in that order.
                if (this.isSaved) {
                    getActivity().finish();
                    uiController.setSelectedIndex(3);
                    CommonUtil.restartTheme(activity);
                } else {
                    // The HUD is kept in progressHelper and ended by dismissLoading when the
                    // ManageCardEvent arrives.
                    progressHelper = ProgressHud.showMessage(getContext(),
                                                             getResources().getString(R.string.processing));
                    elasticCard.saveCard(accountNo, txId);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // getArguments is used without a null check, so this fragment must be created with an
        // arguments bundle.
        cardNumber = args.getString(KEY_CARD_NUMBER);
        cardType = args.getString(KEY_CARD_TYPE);
        txId = args.getString(KEY_TX_ID);
        accountNo = args.getString(KEY_ACCOUNT_NO);
        elasticCard = new ElasticCard(uiController.getSelectedServiceId());

        // The presence of the key, not its value, triggers the immediate save, so isManageCard set
        // to false still starts a request.
        if (args.containsKey("isManageCard")) {
            this.isManageCard = args.getBoolean("isManageCard");
            progressHelper = ProgressHud.showMessage(context,
                                                    this.getResources().getString(R.string.processing));
            elasticCard.saveCard(accountNo, txId);
        }

        if (args.containsKey(KEY_IS_SAVED)) {
            this.isSaved = args.getBoolean(KEY_IS_SAVED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_save_card, container, false);
        String title;

        title = getResources().getString(R.string.bill_payment_title);

        // An unsaved card gets the toolbar with a right-side button; an already saved card gets
        // the left-only toolbar.
        if (!this.isSaved)
            ((ToolbarActivity)activity).updateSubToolbar(true, title, SubToolbar.ButtonPosition.RIGHT);
        else
            ((ToolbarActivity)activity).updateSubToolbarLeft(true, title);

        return rootView;
    }

    public void onEventMainThread(ManageCardEvent event){
        // Loading ends for every event type, while only SAVE_CARD changes the screen.
        dismissLoading();

        switch (event.type) {
            case SAVE_CARD:
                if(event.isSuccessful) {
                    showSuccess();
                } else {
                    showFailure();
                }
                break;
        }
    }

    // region BaseFragment overrides
    // -------------------------------------
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        setButtonListener();
    }
    // endregion
}
