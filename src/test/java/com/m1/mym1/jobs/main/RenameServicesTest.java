package com.m1.mym1.jobs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.activity.ServiceNameCustomization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Renaming the lines from the service popup. */
@RunWith(AppHostRunner.class)
public class RenameServicesTest {

    @Test
    public void aNameRefusedOnceIsAppliedOnTheSecondTry() {
        MainActivity main = MainSteps.open("91234567");
        AppHost.tapText(MainSteps.openServicePopup(main).getContentView(), "Rename Services");
        ServiceNameCustomization rename = AppHost.follow(ServiceNameCustomization.class);
        ((EditText) AppHost.findText(rename.getWindow().getDecorView(), "My phone")).setText("Work phone");

        AppHost.server().setDown("v1/servicealias", true);
        AppHost.tapText(rename, "Apply");
        assertEquals("The service is temporarily unavailable. Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(rename.isFinishing());

        AppHost.server().setDown("v1/servicealias", false);
        AppHost.tapText(rename, "Apply");
        assertTrue(rename.isFinishing());
        assertEquals("Work phone", AppHost.server().alias("91234567"));

        AppHost.returnResult(rename, main);
        assertEquals("Work phone 91234567", ((TextView) main.findViewById(R.id.serviceId)).getText().toString());
    }
}
