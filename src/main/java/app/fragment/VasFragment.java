/*
 * Shows service groups that contain at least one unsubscribed VAS, in an expandable list grouped
 * by category. On the first onActivityCreated, a VasLoadTask fetches the account's VAS data off
 * the main thread and calls setVasGroups. That method builds a sorted list of distinct categories
 * and a matching list of group buckets. Back on the main thread, pruneEmptyCategories drops
 * categories with no buckets and fills the catId map, and bindAdapter then shows the result. The
 * root view is inflated once and reused until onDestroy clears it.
 */
package app.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.bean.AccountVAS;
import com.m1.mym1.bean.Category;
import com.m1.mym1.bean.Vas;
import com.m1.mym1.bean.VasGroup;
import com.m1.mym1.util.AnalyticsManager;

import app.adapters.VasExpandableAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class VasFragment extends BaseFragment{
    private View rootView;
    AccountVAS accountVas;
    String accountId;
    /**
     * Filled only by pruneEmptyCategories, and only with categories that still have groups; this
     * is what the adapter reads.
     */
    HashMap<String, List<VasGroup>> vasGroupsByCatId;
    List<Category> categories;
    /**
     * Parallel to categories: entry i holds the groups for categories.get(i), so both lists must
     * keep the same order and size until pruning.
     */
    private List<List<VasGroup>> vasGroupsByCategory;
    private ExpandableListView vasListView;
    private VasExpandableAdapter adapter;

    /**
     * Makes onActivityCreated start the load only once per fragment instance, even when the view
     * is rebuilt.
     */
    private boolean vasLoaded = false;

    final void bindAdapter(){
        adapter = new VasExpandableAdapter(getContext(), categories, vasGroupsByCatId);
        vasListView.setAdapter(adapter);
    }

    /**
     * Must follow setVasGroups whenever categories is non-null, because it reads
     * vasGroupsByCategory by the same index. Example: categories [A, B] with buckets [[g1], []]
     * gives the map {A: [g1]} and leaves categories as [A].
     */
    final void pruneEmptyCategories(){
        List<Category> categoriesWithNoItems = new ArrayList<>();
        if(vasGroupsByCatId == null){
            vasGroupsByCatId = new HashMap<>();
        }else{
            vasGroupsByCatId.clear();
        }

        // nothing was loaded; show an empty list
        if(categories == null){
            categories = new ArrayList<>();
        }

        for(int i = 0; i < categories.size(); i++){
            if(!vasGroupsByCategory.get(i).isEmpty()){
                vasGroupsByCatId.put(categories.get(i).catId, vasGroupsByCategory.get(i));
            }else{
                categoriesWithNoItems.add(categories.get(i));
            }
        }

        // Removal waits until after the scan so that the index loop above stays aligned with
        // vasGroupsByCategory.
        for(int i = 0; i < categoriesWithNoItems.size(); i++){
            categories.remove(categoriesWithNoItems.get(i));
        }
    }

    public void setupListeners(){
        vasListView.setOnChildClickListener(new Lc(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        accountId = uiController.getSelectedServiceId();
        if(!vasLoaded){
            // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of
            // queuing on the default serial executor.
            new VasLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            vasLoaded = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflation and listener setup happen only once, but the sub-toolbar is updated on every
        // call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_vas, container, false);
            bindViews(rootView);
            setupListeners();
        }
        ((MainActivity) getActivity()).updateSubToolbarLeft(true, getString
                (R.string.subscribe_more));
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        AnalyticsManager.logEvent( "Available VAS screen",  VasFragment.class.getName());
    }

    public void bindViews(View rootView){
        vasListView = (ExpandableListView) rootView.findViewById(R.id.vas_expandable_view);
    }

    /**
     * Called from VasLoadTask's background thread. It first collects categories that are distinct
     * by catId, in first-seen order, and then sorts them by Category's natural ordering.
     */
    public void setVasGroups(List<VasGroup> vasGroups){
        boolean categoryContained;
        categories = new ArrayList<>();
        for(VasGroup vasGroup : vasGroups){
            categoryContained = false;
            for(int i = 0; i < categories.size(); i++){
                if(categories.get(i).catId.equals(vasGroup.category.catId)){
                    categoryContained = true;
                    break;
                }
            }
            if(!categoryContained) categories.add(vasGroup.category);
        }

        Collections.sort(categories);

        // One empty bucket per sorted category, so index i refers to the same category in both
        // lists.
        vasGroupsByCategory = new ArrayList<>(categories.size());
        for(int i = 0; i < categories.size(); i++){
            vasGroupsByCategory.add(new ArrayList<VasGroup>());
        }

        // only groups with at least one unsubscribed VAS are listed
        for(VasGroup vasGroup : vasGroups){
            boolean valid = false;
            for(Vas vas : vasGroup.vases){
                if(!vas.isSubscribed){
                    valid = true;
                    break;
                }
            }
            // Example: g1 (category A, every VAS subscribed) and g2 (category B, one unsubscribed)
            // give categories [A, B] and buckets [[], [g2]]. Pruning then keeps only B.
            if(valid){
                // The group is added to each bucket whose catId matches, and categories are
                // distinct by catId, so it lands in exactly one.
                for(int i = 0; i < categories.size(); i++){
                    if(vasGroup.category.catId.equals(categories.get(i).catId)){
                        vasGroupsByCategory.get(i).add(vasGroup);
                    }
                }
            }
        }
    }
}
