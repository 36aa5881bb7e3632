/*
 * Non-cancelable notice for a suspended line. Cancel just closes it, while confirm opens
 * FacturesFragment in content_frame of the hosting activity, flagged as coming from this dialog,
 * and then closes it.
 */
package com.orange.meditel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.fragments.factures.FacturesFragment;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class SuspendedLineDialog extends Dialog implements
android.view.View.OnClickListener
{

private Context	context;


public SuspendedLineDialog(Context context, int theme)
{
	super(context, theme);
	this.context = context;
	setupViews();

}

@Override
protected void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);

	setupViews();
}

private void setupViews()
{
	setContentView(R.layout.dialog_suspended_line);

	((OrangeTextView) findViewById(R.id.cancelTextView)).setOnClickListener(this);
	((OrangeTextView) findViewById(R.id.confirmTextView)).setOnClickListener(this);
	// Back presses and outside taps cannot close it, so one of the two buttons must be used.
	setCancelable(false);

}

@Override
public void onClick(View v)
{
	switch (v.getId()) {
		case R.id.cancelTextView:
			dismiss();
			break;
		case R.id.confirmTextView:
			//Go To Factures
			FacturesFragment mFacturesFragment = new FacturesFragment();
			Bundle bundle = new Bundle();
			// Sets isFromDialog to true in the fragment's arguments before the fragment is
			// attached.
			bundle.putBoolean("isFromDialog", true);
			mFacturesFragment.setArguments(bundle);
			// The context given at construction must be a FragmentActivity, or this cast throws
			// ClassCastException.
			Utils.switchFragment((FragmentActivity)context, mFacturesFragment,
					FacturesFragment.class.toString(), R.id.content_frame, true, true, true);
			dismiss();
			break;
	}
}
}
