/*
 * Looks up a styled property by key on a background thread and sets it on a weakly held TextView,
 * skipping the update if the view is gone or the value is null.
 */
package com.m1.mym1.ui;

import android.os.AsyncTask;
import android.widget.TextView;

import com.m1.mym1.util.ConfigProperties;

import java.lang.ref.WeakReference;

public class TextLoadTask extends AsyncTask<String, Void, String> {
	private int count = 0;
	private final WeakReference<TextView> textViewRef;
	
	public TextLoadTask(TextView textView) {
		textViewRef = new WeakReference<>(textView);
	}
	
	@Override
	protected String doInBackground(String... params) {
		// Only the first parameter is used; any extra ones are ignored.
		return ConfigProperties.getInstance().getStyledProperty(params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		if (textViewRef != null && result != null) {
			TextView textView = textViewRef.get();
			if (textView != null) {
				textView.setText(result);
			}
		}
	}
}
