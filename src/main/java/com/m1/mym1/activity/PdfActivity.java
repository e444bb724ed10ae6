/*
 * Shows a PDF in a PDFView under a toolbar title taken from the launching intent's bundle, and can
 * also show an agree button. onCreate has CommonUtil.saveBase64PdfFile write a file named
 * pdfFileName into the app's files directory for the selected number. loadPdf then reads that same
 * file, so the save must come first, and onDestroy deletes it. A toolbar tap finishes the screen,
 * returning result code 401 with action "cancel" when the agree action is on.
 */
package com.m1.mym1.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.m1.mym1.R;
import com.m1.mym1.ui.SubToolbar;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import java.io.File;

public class PdfActivity extends BaseActivity implements View.OnClickListener {

    private PDFView pdfView;
    private SubToolbar subToolbar;
    private boolean showAgreeAction = false;
    /**
     * Shared by the save in onCreate, by loadPdf and by deletePdfFile, and each of them resolves
     * it against getFilesDir().
     */
    private String pdfFileName = "pdf_file";
    private RelativeLayout agreeButtonContainer;
    private Button agreeButton;

    private void loadPdf() {
        File file = new File(getFilesDir(), pdfFileName);
        PDFView.Configurator configurator = pdfView.fromFile(file);
        configurator.defaultPage(1);
        configurator.swipeHorizontal(false);
        configurator.load();
    }

  @Override
    protected void attachBaseContext(Context newBase){
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Returns the result of File.delete, so it is false when the file was never written, for
     * example when onCreate returned early for lack of a bundle.
     */
    public boolean deletePdfFile() {
        String dir = getFilesDir().getAbsolutePath();
        File file = new File(dir, pdfFileName);
        return file.delete();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == subToolbar.rootLayout.getId()) {
            if (!showAgreeAction) {
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("action", "cancel");
                setResult(401, intent);
                finish();
            }
        }
    }

    /**
     * Called when the activity is created.
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in onSaveInstanceState(Bundle). Otherwise it is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdfview);
        Logger.error("In Pdf Activity..");
        pdfView = (PDFView) findViewById(R.id.pdfview);
        subToolbar = (SubToolbar) findViewById(R.id.subtoolbar);
        agreeButtonContainer = (RelativeLayout) findViewById(R.id.agreeButtonContainer);
        agreeButton = (Button) findViewById(R.id.agree_button);

        subToolbar.rootLayout.setOnClickListener(this);

        Bundle bundle = getIntent().getBundleExtra("WEBVIEWACTIVITYBUNDLE");
        // Without the bundle, the title stays as laid out and no PDF is saved or loaded.
        // showAgreeAction also stays false, so a toolbar tap only finishes.
        if (bundle == null) {
            Logger.warn("Required bundle to indicate title and action");
            return;
        }

        showAgreeAction = bundle.getBoolean("WEBVIEWACTIVITYBUNDLEACTION", false);
        subToolbar.titleText.setText(bundle.getString("WEBVIEWACTIVITYBUNDLETITLE", ""));

        CommonUtil.saveBase64PdfFile(this, pdfFileName, M1Application.getMainUiState().getSelectedNumber());
        Logger.error("In Pdf Activity..SAVE PDF COMPLETED");
        loadPdf();

        if (showAgreeAction) {
            agreeButtonContainer.setVisibility(View.VISIBLE);
            // The button container is shown and wired only in agree mode; otherwise it keeps the
            // visibility set in the layout.
            agreeButton.setOnClickListener(new PdfApplyClickListener(this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deletePdfFile();
    }
}
