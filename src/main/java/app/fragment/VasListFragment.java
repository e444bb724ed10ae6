/*
 * Lists the user's value-added services and links to the subscription screen. onCreateView
 * inflates the layout, binds the recycler and the subscribe row, and sets the toolbar title.
 * onActivityCreated, which runs after it, reads the Vas list from the controller and builds the
 * adapter. The subscribe row appears only when the controller holds pending services. Picking a
 * Vas stores it as the controller's selected Vas, then opens VasDetailFragment.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.bean.Vas;
import com.m1.mym1.util.AnalyticsManager;

import app.adapters.SimpleVasListAdapter;

import java.util.ArrayList;
import java.util.List;

public class VasListFragment extends BaseFragment implements View.OnClickListener, SimpleVasListAdapter.OnSimpleVasSelectedListener {

    private RecyclerView recyclerView;
    private SimpleVasListAdapter adapter;
    private List<Vas> vases = new ArrayList<>();
    private RelativeLayout subscribeRow;

    private boolean vasLoaded = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        vasLoaded = true;
        vases = uiController.getVasList();

        // A null or empty pending list hides the row, which removes the path to VasFragment.
        if (uiController.getPendingVasList() == null || uiController.getPendingVasList().isEmpty()) {
            subscribeRow.setVisibility(View.GONE);
        } else {
            subscribeRow.setVisibility(View.VISIBLE);
        }

        // This fragment listens for selections, so adapter taps reach onVasSelected.
        adapter = new SimpleVasListAdapter(vases);
        adapter.setSelectionListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared here and set in onActivityCreated, marking whether the list has been read.
        vasLoaded = false;

        View view = inflater.inflate(R.layout.fragment_vas_viewall, container, false);
        bindViews(view);
        setupListeners();

        ((MainActivity) getActivity()).updateSubToolbarLeft(true, getString(R.string.value_added_service));
        return view;
    }

    public void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        // Vertical list with nested scrolling turned off.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);

        subscribeRow = view.findViewById(R.id.subscribe_row);
    }

    public void setupListeners() {
        subscribeRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.subscribe_row) {
            // Drops the adapter reference before opening VasFragment.
            adapter = null;
            startFragmentByClass(VasFragment.class, null, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsManager.logEvent("Subscribed VAS screen", VasListFragment.class.getName());
    }

    @Override
    public void onVasSelected(Vas vas) {
        // Stores the chosen Vas in the controller, then opens VasDetailFragment with no arguments
        // and with its class name as the third argument.
        uiController.setSelectedVas(vas);
        startFragmentByClass(VasDetailFragment.class, null, VasDetailFragment.class.getName());
    }
}
