/*
 * Tab container that uses its child fragment manager to show one child fragment inside its own
 * R.id.fragment container. The child is named by a class name in the "root" argument. The helpers
 * pop the child back stack either by tag or by one entry immediately. getRootChildFragment returns
 * whatever is currently in the container, which need not be the first child.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.m1.mym1.R;

/**
 * Hosts the child fragment whose class name is given by the "root" argument.
 */
public class RootTabFragment extends Fragment {

  private Fragment rootChildFragment;

  private void showRootFragment(String rootFragmentClass) {
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    // The child is created only on the first call, and later calls put the same instance back into
    // the container.
    if (rootChildFragment == null) {
      rootChildFragment = Fragment.instantiate(getActivity(), rootFragmentClass);
    }
    transaction.replace(R.id.fragment, rootChildFragment);
    transaction.commit();
  }

  public void popChildBackStack(String tag) {
    // Inclusive, so the entry with this tag is popped along with every entry above it.
    getChildFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
  }

  public boolean popChildBackStackImmediate() {
    return getChildFragmentManager().popBackStackImmediate();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Throws if no arguments were set; the value must be a fully qualified Fragment class name for
    // Fragment.instantiate.
    String rootFragmentClass = getArguments().getString("root");
    showRootFragment(rootFragmentClass);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
    return inflater.inflate(R.layout.fragment_tab_root, container, false);
  }

  public Fragment getRootChildFragment() {
    return getChildFragmentManager().findFragmentById(R.id.fragment);
  }
}
