/*
 * Base for session screens with a sub-toolbar: subclasses implement updateSubToolbar, and
 * updateSubToolbarLeft fixes its button on the left. It turns results for request codes 401 (web
 * view agree or cancel) and 402 (line selection) into EventBus events and leaves every other code
 * to SessionActivity. moveToActivity starts another screen, for a result unless the code is -1.
 */
package com.m1.mym1.activity;

import android.content.Intent;
import android.os.Bundle;

import com.m1.mym1.bean.event.SelectLineEvent;
import com.m1.mym1.bean.event.VasTnCCisEvent;
import com.m1.mym1.ui.SubToolbar;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.cache.CacheManager;

import de.greenrobot.event.EventBus;

abstract public class ToolbarActivity extends SessionActivity {
    /**
     * The user session cache, assigned in onCreate once SessionActivity's checks have run.
     */
    protected CacheManager appState;

    public abstract void updateSubToolbar(boolean isVisible, String btnText, SubToolbar.ButtonPosition buttonPosition);

    public void updateSubToolbarLeft(boolean isVisible, String btnText) {
        updateSubToolbar(isVisible, btnText, SubToolbar.ButtonPosition.LEFT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Agreement is true only when the result carries action "apply", as AgreeClickListener
        // sets; the toolbar's "cancel", a missing extra or null data all post isAgree false.
        if (requestCode == 401) {  //Result from WebViewActivity
            VasTnCCisEvent vasTnCCisEvent = new VasTnCCisEvent();

            if (data != null && data.getStringExtra("action") != null &&
                    data.getStringExtra("action").equals("apply"))
                vasTnCCisEvent.isAgree = true;
            else
                vasTnCCisEvent.isAgree = false;

            Logger.error("EVENT BUS SEND :" + vasTnCCisEvent);
            EventBus.getDefault().post(vasTnCCisEvent);
        } else if (requestCode == 402) { //To Go Back From SelectLine
            SelectLineEvent selectLineEvent = new SelectLineEvent();
            // Selection holds only for action "apply", and the "value" extra is then taken as the
            // mobile number; null data posts selected false.
            if (data != null && data.getStringExtra("action").equals("apply")) {
                selectLineEvent.selected = true;
                selectLineEvent.mobileNum = data.getStringExtra("value");
            } else {
                selectLineEvent.selected = false;
            }
            EventBus.getDefault().post(selectLineEvent);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appState = M1Application.getUserSession();
    }

    /**
     * key names the extra that carries args, and a blank key sends no extra. msgCode -1 starts
     * without a result; any other code starts for a result that comes back through
     * onActivityResult with that request code.
     */
    public void moveToActivity(Class activitytoMove, String key, Bundle args, int msgCode) {

        Logger.error("Move to another activity start..");
        Intent intent = new Intent(this, activitytoMove);

        if (!CommonUtil.isBlank(key)) {
            intent.putExtra(key, args);
        }

        if (msgCode == -1) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, msgCode);
        }
        Logger.error("Move to another activity END..");
    }

}
