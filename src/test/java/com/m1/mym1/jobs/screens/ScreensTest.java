package com.m1.mym1.jobs.screens;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.R;
import com.m1.mym1.activity.ColdCardActivity;
import com.m1.mym1.activity.LoginActivity;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.activity.RefreshThemeActivity;
import com.m1.mym1.bean.AccountVAS;
import com.m1.mym1.bean.M1Service;
import com.m1.mym1.bean.VasGroup;
import com.m1.mym1.bean.event.VASEvent;
import com.m1.mym1.ui.AppSession;
import com.m1.mym1.ui.EligibleIdDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import app.fragment.*;

/**
 * Each activity of the manifest and each fragment the app opens is built on a signed-in app,
 * with the extras, arguments and state the app gives it: fails on an exception (a missing
 * resource) or on a view the screen's code looks up that its layout lacks (a null view field).
 */
@RunWith(AppHostRunner.class)
public class ScreensTest {
    /** View fields set later, when a pop-up is shown, and the base class's optional pull-to-refresh. */
    private static final String[] SET_LATER = {"BaseFragment.swipeRefresh", "RoamingSubscriptionFragment.popup",
            "RoamingSubscriptionFragment.email", "DataRoamingSubscriptionFragment.popup",
            "LocalDataFragment.titleText", "LocalDataFragment.subscribeText", "OtpLoginFragment.cancelButton",
            "OtpLoginFragment.confirmButton"};

    private final List<String> faults = new ArrayList<>();
    private MainActivity main;

    interface Opener {
        void open(BaseFragment tabScreen) throws Exception;
    }

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        signInToMain();
        String web = AppHost.server().webUrl();
        AppSession.getInstance().setSelectedNumber(Base64.encodeToString("%PDF-1.4\n%%EOF".getBytes(), Base64.NO_WRAP));
        for (ActivityInfo info : AppHost.app().getPackageManager().getPackageInfo(
                AppHost.app().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            Intent intent = new Intent().setClassName(AppHost.app(), info.name);
            if (info.name.matches(".*(WebView|Pdf)Activity")) {
                intent.putExtra("WEBVIEWACTIVITYBUNDLE", args("WEBVIEWACTIVITYBUNDLETITLE", "Terms",
                        "WEBVIEWACTIVITYBUNDLEURL", web + "pages/tnc.html", "WEBVIEWACTIVITYBUNDLEACTION", true));
            } else if (info.name.endsWith("ServiceNameCustomization")) {
                intent.putExtra("service_id", args("service_id", "91234567"));
            }
            activity(info.name, intent);
        }
        // The notification inbox opens a notification's details from its JSON; login moves to the OTP step.
        activity("NotificationActivity with a notification", new Intent(AppHost.app(),
                com.m1.mym1.activity.NotificationActivity.class).putExtra("ntfJson",
                "{\"campid\":\"N100\",\"title\":\"Welcome to Malaysia\",\"campname\":\"Roaming alert\"}"));
        try {
            LoginActivity login = (LoginActivity) AppHost.start(new Intent(AppHost.app(), LoginActivity.class));
            login.switchFragment(OtpLoginFragment.class);
            AppHost.settle();
            check(login.getSupportFragmentManager().findFragmentById(R.id.fragment), OtpLoginFragment.class);
        } catch (Throwable e) {
            fault("OtpLoginFragment", e);
        }
        // Each layout (pop-ups and list rows too) inflates in the main screen's theme.
        Context themed = main.findViewById(R.id.contentLayout).getContext();
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            try {
                LayoutInflater.from(themed).inflate(main.getResources().getIdentifier(name, "layout",
                        main.getPackageName()), new FrameLayout(themed), true);
            } catch (Throwable e) {
                fault("layout " + name, e);
            }
        }
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    @Test
    public void everyScreenOfTheAccountAndUsageTabsOpens() throws Exception {
        signInToMain();
        screen(0, VasFragment.class);
        screen(0, VasListFragment.class);
        screen(0, SunriserVoucherFragment.class);
        screen(0, ContractDetailsFragment.class);
        screen(0, MultiServiceSaverFragment.class);
        screen(0, MssNominateFragment.class, args("mss_key", 1));
        screen(0, FreeCallNominationFragment.class, args("numofcall", 3));
        screen(0, FreeCallEditFragment.class);
        // A VAS's details, for one VAS and for a group of options (as the account lists open them).
        screen(0, VasDetailFragment.class, account -> ((AccountFragment) account).onVasClicked(vasGroup().vases.get(0)));
        screen(0, VasDetailFragment.class, account -> ((AccountFragment) account).onGroupClicked(vasGroup()));
        screen(1, TalktimeUsageFragment.class);
        screen(1, MessageUsageFragment.class);
        screen(1, LocalDataFragment.class);
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    @Test
    public void everyScreenOfTheRoamingBillAndMoreTabsOpens() throws Exception {
        signInToMain();
        screen(2, RoamingSubscriptionFragment.class, roaming -> roamingGroup(roaming, RoamingSubscriptionFragment.class, false));
        screen(2, DataRoamingSubscriptionFragment.class, roaming -> roamingGroup(roaming, DataRoamingSubscriptionFragment.class, true));
        screen(2, RoamingUsageDetailFragment.class, args("roamingUsageDetails", 0));
        screen(2, RoamingServicesFragment.class, args("screen_type", main.getString(R.string.roaming_services), "show_subscribed", true));
        screen(3, EBillSubscriptionFragment.class);
        screen(3, DisclaimerFragment.class, args("origin", "eBill"));
        screen(3, BillResultFragment.class, bill -> bill.showBillResult(bill, args("transactionRef", "T1",
                "paymenttype", "axs", "axsstatus", "successful", "axsamt", "52.30")));
        screen(3, SaveCardFragment.class, args("cardNumber", "4111", "cardType", "VISA", "txId", "T1",
                "accountNo", "1001", "origin", "BillResults"));
        screen(4, SunperksFragment.class);
        screen(4, PerksFragment.class, more -> perksTab(more, 1));
        screen(4, PromoFragment.class, more -> perksTab(more, 2));
        screen(4, SunPerksRedemptionFragment.class, args("tab_selected", "Fone perks"));
        screen(4, FunPerksFragment.class);
        screen(4, SunPerksPointsFragment.class);
        screen(4, LanguageFragment.class);
        screen(4, LandingPageFragment.class);
        screen(4, AboutFragment.class);
        screen(4, BiometricLinkFragment.class);
        screen(4, RewardsNotificationFragment.class);
        screen(4, EligibleIdDialogFragment.class, more -> {
            EligibleIdDialogFragment dialog = new EligibleIdDialogFragment();
            dialog.setArguments(args("eligibleId", "91234567,81234568"));
            dialog.show(more.getFragmentManager(), "eligibleIdPopup");
        });
        screen(4, DialogUnderlayFragment.class, more -> new DialogUnderlayFragment()
                .showDialog(() -> kotlin.Unit.INSTANCE, more.getFragmentManager(), "underlay"));
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    @Test
    public void theTabsOpenOnEachLine() throws Exception {
        signInToMain();
        // The other lines (another theme and usage layout, fibre), chosen on the main screen; an
        // inactive line (last) leaves the main screen for the SIM activation screen.
        List<M1Service> services = AppSession.getInstance().getServices();
        List<Integer> order = new ArrayList<>();
        for (int i = 1; i < services.size(); i++) {
            order.add(services.get(i).activated ? 0 : order.size(), i);
        }
        for (int i : order) {
            try {
                main.onServiceSelected(i);
                AppHost.follow(RefreshThemeActivity.class);
                main = AppHost.follow(MainActivity.class);
                if (services.get(i).activated) {
                    checkTabs();
                } else {
                    check(AppHost.follow(ColdCardActivity.class), Activity.class);
                }
            } catch (Throwable e) {
                fault("line " + services.get(i).id, e);
            }
        }
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    private void signInToMain() throws IllegalAccessException {
        AppHost.signIn("alice@example.com", "alice-pass");
        main = AppHost.openMain("91234567");
        checkTabs();
    }

    private void checkTabs() throws IllegalAccessException {
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        for (int tab = 0; tab < tabs.getTabWidget().getTabCount(); tab++) {
            tabs.setCurrentTab(tab);
            AppHost.settle();
            check(root().getRootChildFragment(), Fragment.class);
        }
    }

    private void activity(String name, Intent intent) {
        try {
            Activity activity = AppHost.start(intent);
            check(activity, Activity.class);
            if (activity instanceof FragmentActivity) {
                for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                    check(f, Fragment.class);
                }
            }
        } catch (Throwable e) {
            fault(name, e);
        }
    }

    private void screen(int tab, Class<? extends Fragment> cls) {
        screen(tab, cls, (Bundle) null);
    }

    private void screen(int tab, Class<? extends Fragment> cls, Bundle args) {
        screen(tab, cls, tabScreen -> tabScreen.startFragmentByClass(cls, args, cls.getName()));
    }

    /** Opens the screen from the tab's screen as the app does, then closes it. */
    private void screen(int tab, Class<? extends Fragment> cls, Opener opener) {
        try {
            ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
            AppHost.settle();
            opener.open((BaseFragment) root().getRootChildFragment());
            AppHost.settle();
            Fragment shown = find(root().getChildFragmentManager(), cls);
            check(shown, cls);
            for (Fragment child : shown.getChildFragmentManager().getFragments()) {
                check(child, Fragment.class);
            }
            root().popChildBackStack(null);
            AppHost.settle();
        } catch (Throwable e) {
            fault(cls.getSimpleName(), e);
        }
    }

    private static VasGroup vasGroup() {
        return ((AccountVAS) AppSession.getInstance().getEventBean("91234567", VASEvent.class)).vasContents.get(0);
    }

    /** A roaming service group (the data roaming cap's or another) chosen as the roaming lists do. */
    private static void roamingGroup(BaseFragment roaming, Class<? extends Fragment> cls, boolean cap) {
        for (VasGroup group : AppSession.getInstance().getRoamingUsage("91234567").roamingVasList) {
            if (cap == group.vases.get(0).vasId.matches("19511|19415")) {
                AppSession.getInstance().setVasGroup(group);
                roaming.startFragmentByClass(cls, new Bundle(), cls.getName());
                return;
            }
        }
        throw new AssertionError("no roaming service group");
    }

    /** The rewards screen with its tab of the given index chosen. */
    private static void perksTab(BaseFragment more, int index) {
        more.startFragmentByClass(SunperksFragment.class, null, null);
        AppHost.settle();
        TabHost tabs = find(more.getFragmentManager(), SunperksFragment.class).getView().findViewById(R.id.tabhost);
        tabs.setCurrentTab(index);
    }

    /** The last fragment of the class under the manager, at any depth. */
    private static Fragment find(FragmentManager manager, Class<? extends Fragment> cls) {
        Fragment found = null;
        for (Fragment f : manager.getFragments()) {
            Fragment inside = cls.isInstance(f) ? f : find(f.getChildFragmentManager(), cls);
            found = inside != null ? inside : found;
        }
        return found;
    }

    private RootTabFragment root() {
        return (RootTabFragment) main.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
    }

    private static Bundle args(Object... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else {
                bundle.putString(key, (String) value);
            }
        }
        return bundle;
    }

    private void fault(String what, Throwable e) {
        while (e.getCause() != null) {
            e = e.getCause();
        }
        faults.add(what + ": " + e + " at " + java.util.Arrays.stream(e.getStackTrace())
                .filter(frame -> frame.getClassName().matches("(app|com\\.m1)\\..*")).findFirst().orElse(null));
    }

    /** The screen shows its view, and each view field of its code is bound (the layout had the id). */
    private void check(Object screen, Class<?> expected) throws IllegalAccessException {
        if (!expected.isInstance(screen)) {
            faults.add(expected.getSimpleName() + " is not shown");
            return;
        }
        View view = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : ((Fragment) screen).getView();
        if (view == null) {
            faults.add(screen.getClass().getSimpleName() + " has no view");
        }
        for (Class<?> c = screen.getClass(); c.getName().matches("(app|com\\.m1)\\..*"); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                String name = c.getSimpleName() + "." + f.getName();
                if (View.class.isAssignableFrom(f.getType()) && !Modifier.isStatic(f.getModifiers())
                        && java.util.Arrays.stream(SET_LATER).noneMatch(name::startsWith)) {
                    f.setAccessible(true);
                    if (f.get(screen) == null) {
                        faults.add(screen.getClass().getSimpleName() + ": view " + name + " is null");
                    }
                }
            }
        }
    }
}
