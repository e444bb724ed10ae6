/*
 * Lets the user pick a line from the session's services and returns the choice to the caller.
 * onCreate finds the views, wires the listeners, sets the title and fills the list through a
 * ServiceSelectAdapter with a SelectLineCallback. Apply returns result code 402 with action
 * "apply" and selectedValue as "value"; the toolbar returns 402 with action "cancel".
 */
package com.m1.mym1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ServiceSelectAdapter;
import com.m1.mym1.R;
import com.m1.mym1.bean.M1Service;
import com.m1.mym1.ui.SubToolbar;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.NetworkClientUtil;

import java.util.List;

public class SelectLineActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView lineList;
    Button applyButton;
    private SubToolbar subToolbar;
    private ServiceSelectAdapter adapter;

    /**
     * Sent as the "value" extra when Apply is pressed; this class only reads it.
     */
    String selectedValue;

    /**
     * Must run after initViews, which assigns applyButton and subToolbar; if called earlier, both
     * would still be null.
     */
    public void bindListeners() {
        applyButton.setOnClickListener(this);
        subToolbar.rootLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == applyButton.getId()) {
            Intent intent = new Intent();
            intent.putExtra("action", "apply");
            intent.putExtra("value", selectedValue);
            setResult(402, intent);
            finish();
        } else if (view.getId() == subToolbar.rootLayout.getId()) {
            Intent intent = new Intent();
            intent.putExtra("action", "cancel");
            setResult(402, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_line);
        initViews();
        bindListeners();
        subToolbar.titleText.setText(getResources().getString(R.string.select_line_title));
        loadLines(M1Application.getMainUiState().getServices());
    }

    public void initViews() {
        applyButton = (Button) findViewById(R.id.select_line_btn);
        // Starts disabled, so Apply can't return a value until something enables it.
        applyButton.setEnabled(false);

        lineList = (RecyclerView) findViewById(R.id.select_line_list);
        lineList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        lineList.setLayoutManager(linearLayoutManager);
        subToolbar = (SubToolbar) findViewById(R.id.subtoolbar);
    }

    private void loadLines(List<M1Service> services) {
        // When the UI state holds no services, the list is rebuilt by parsing the session's JWT
        // access token instead of being left blank.
        if (CommonUtil.isCollectionEmpty(services)) {
            services = NetworkClientUtil.parseServices(M1Application.getUserSession().getJwtAccessToken());
        }

        adapter = new ServiceSelectAdapter(services, new SelectLineCallback(this));
        lineList.setAdapter(adapter);
    }

}
