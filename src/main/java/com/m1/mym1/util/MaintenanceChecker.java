/*
 * Checks a configured URL for a maintenance notice and shows or hides a non-cancelable dialog to
 * match. checkMaintenance starts an AsyncTask that reads the URL off the main thread and parses
 * its JSON into a MaintenanceBean. onPostExecute then runs on the main thread, showing the dialog
 * when the flag is set and dismissing any existing one otherwise.
 */
package com.m1.mym1.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.m1.mym1.R;
import com.m1.mym1.bean.MaintenanceBean;
import com.m1.mym1.ui.MessageDialog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class MaintenanceChecker{

	private Context context;
	private MessageDialog maintenanceDialog;
	private Gson gson;


	public MaintenanceChecker(Context context) {
		this.context = context;
		gson = new Gson();
	}

	public void dismissDialog() {
		if (maintenanceDialog != null) {
			maintenanceDialog.dismiss();
		}
	}

	public void checkMaintenance() {
		Logger.error("CHECK FOR MAINTENANCE");
		new MaintenanceTask().execute();
	}

	private class MaintenanceTask extends AsyncTask<String, String, MaintenanceBean> {

		@Override
		protected MaintenanceBean doInBackground(String... params) {
			MaintenanceBean maintBean = null;
			try {
				String maintenanceUrl = ConfigProperties.getInstance().getStyledProperty("maintenance.message.url");
				Logger.error("Maint Url:"+maintenanceUrl);
				// A null, empty or "-" value turns the check off; the task then returns null,
				// which hides the dialog.
				if (maintenanceUrl != null && !maintenanceUrl.equals("") && !maintenanceUrl.equals("-")) {
					URL url = new URL(maintenanceUrl);
					URLConnection yc = url.openConnection();
					InputStream is = yc.getInputStream();
					JsonReader reader = null;
					reader = new JsonReader(new InputStreamReader(is, "UTF-8"));

					maintBean = gson.fromJson(reader, MaintenanceBean.class);
				}
			} catch (Exception e) {
				// Any network or parse failure is reported and leaves null, handled like no
				// maintenance.
				Logger.reportError("[Maintenance Checker]:", e);
			}

			return maintBean;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(MaintenanceBean maintBean) {
			if(maintBean != null && maintBean.maintenance_flag){
				showMaintenanceDialog(maintBean.maintenance_message);
			}else{
				if(maintenanceDialog != null){
					maintenanceDialog.dismiss();
				}
			}
		}
	}

	private void showMaintenanceDialog(String message){
		if(context != null) {
			// The context is cast to Activity, so it must be one; nothing is shown while that
			// activity is finishing.
			if (!((Activity) context).isFinishing()) {

				// Built once; later calls reuse it and keep the first message.
				if (maintenanceDialog == null) {
					maintenanceDialog = new MessageDialog(context);
					maintenanceDialog.setTitle(context.getString(R.string.maintenance));
					maintenanceDialog.setMessage(message);
					maintenanceDialog.setCancelable(false);
				}
				maintenanceDialog.show();
			}
		}
	}
}
