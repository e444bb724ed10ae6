/*
 * Shows the about screen. onCreateView inflates the layout, binds the three views, sets the two
 * row click listeners and sets the host toolbar title. onActivityCreated then fills in the app
 * version name, and onStart logs a screen event each time the screen starts. The terms row opens a
 * web view in the host MainActivity with a URL read from the config. The open-source row pushes a
 * React Native screen through the base class's openScreen.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ConfigProperties;

public class AboutFragment extends BaseFragment {

  private TextView versionText;
  private RelativeLayout aboutTermsView;
  private RelativeLayout openSourceView;

  /**
   * Must run before setClickListeners, which uses the two row fields set here.
   */
  public void bindViews(View view) {
    versionText = view.findViewById(R.id.version_text);
    aboutTermsView = view.findViewById(R.id.about_term_of_use);
    openSourceView = view.findViewById(R.id.open_source_notices);
  }

  public void setClickListeners() {
    // The host is cast to MainActivity, so tapping this row in any other activity throws
    // ClassCastException.
    aboutTermsView.setOnClickListener(v -> {
        String aboutTerm = ConfigProperties.getInstance().getStyledProperty("mym1.tnc");
        String title = getString(R.string.term_of_use);
      ((MainActivity) activity).openWebView(title, aboutTerm, false);
    });
    openSourceView.setOnClickListener(v -> {
      openScreen(ReactNativeFragment.EntryPoint.OPEN_SOURCE_NOTICES, null);
    });
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The call to super first updates tab visibility, and since this is not one of the five tab
    // screens the tab bar is hidden.
    versionText.setText(CommonUtil.getAppVersionName(context));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_about, container, false);
    String fragmentTitle = getResources().getString(R.string.about_mym1);

    bindViews(view);
    setClickListeners();
    ((MainActivity) activity).updateSubToolbarLeft(true, fragmentTitle);
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    AnalyticsManager.logEvent("About Acme screen", AboutFragment.class.getName());
  }
}
