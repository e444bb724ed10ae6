package app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.m1.mym1.R;
import com.m1.mym1.util.Logger;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Dialog fragment that shows an underlay view and runs the given handler
 * once it is dismissed.
 */
public final class DialogUnderlayFragment
        extends DialogFragment
{

    // region DialogFragment overrides
    // ---------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        Logger.warn("DialogUnderlayFragment.onCreateView: inflating view.");
        View view = inflater.inflate(R.layout.fragment_dialog_underlay, container, false);
        view.setBackgroundColor(0xFFFF00FF);
        return view;
    }
    // endregion

    private Function0<Unit> dismissHandler;
    /**
     * While a different handler is pending, the call is ignored and nothing is shown. Passing the
     * same handler again shows the dialog again, unless it is still showing.
     */
    public void showDialog(Function0<Unit> onDismiss,
                           FragmentManager manager, String tag) {
        // only one dismiss handler may be active at a time
        if (dismissHandler != null && !dismissHandler.equals(onDismiss)) {
            Logger.info("DialogUnderlayFragment: already showing a dialog with an active onDismiss");
            return;
        }

        dismissHandler = onDismiss;
        if (!isAdded()) {
            show(manager,tag);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Logger.warn("DialogUnderlayFragment: onDismiss called");

        Logger.warn(dismissHandler == null? "DialogUnderlayFragment: dismissHandler is null":
            "DialogUnderlayFragment: dismissHandler is not null");
        // The handler is taken once and the field is cleared after it runs. It fires at most once
        // per dismissal, and a new showDialog is then accepted.
        Function0<Unit> handler = dismissHandler;
        if (handler != null) {
            handler.invoke();
        }

        dismissHandler = null;

        super.onDismiss(dialog);
    }

    private HashMap savedViews;
    public void clearViews() {
        if (savedViews != null) savedViews.clear();
    }
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        clearViews();
    }
}
