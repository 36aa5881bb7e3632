/*
 * Asks the user to rate the app. The rate view builds a store link from the running package name,
 * hands it to Utils.handelExternalActions and then closes the dialog; the later view only closes
 * it.
 */
package com.orange.meditel.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class NoterAppDialog extends Dialog implements android.view.View.OnClickListener {

	private TextView noterAppView, laterView;
	private Context context;
	/**
	 * The layout and listeners are wired in the constructor, so the dialog is ready before show()
	 * is called.
	 */
	public NoterAppDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setupViews();
	}

	private void setupViews() {
		setContentView(R.layout.dialog_noter_application);
		noterAppView = (TextView) findViewById(R.id.noter_app);
		laterView = (TextView) findViewById(R.id.plus_tard);
		noterAppView.setOnClickListener(this);
		laterView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.noter_app:
			openStore();
			dismiss();
			break;
		case R.id.plus_tard:
			dismiss();
			break;
		}

	}

	private void openStore()
	{
		String  url;
		String packageName = context.getPackageName();

		try {
			url = "market://details?id=" + packageName;
		} catch (ActivityNotFoundException anfe) {
			url = "https://play.google.com/store/apps/details?id=" + packageName;
		}

		// url holds the market scheme form built above, and the third argument is passed as an
		// empty string.
		Utils.handelExternalActions(context,url,"");

	}
}
