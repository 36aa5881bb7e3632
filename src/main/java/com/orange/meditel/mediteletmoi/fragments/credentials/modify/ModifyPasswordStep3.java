/*
 * Shows the last screen of the password change flow, where the only way out is the valider button,
 * which replaces the content with the account fragment. Each time the fragment resumes, back is
 * blocked: the root view takes focus, swallows the back key release and hides the back arrow.
 * mContext is cast to MenuActivity on click and on detach, so the fragment must be hosted by that
 * activity.
 */
package com.orange.meditel.mediteletmoi.fragments.credentials.modify;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.fragments.MonCompteFragment;

public class ModifyPasswordStep3 extends BaseFragment implements View.OnClickListener{

	private Context mContext;
	private OrangeTextView valider;

	protected static final String TAG = ModifyPasswordStep3.class.toString();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here so the MenuActivity casts in onClick and onDetach have an activity before
		// and after the view exists.
		mContext = getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_modify_password_step3,
				container, false);

		init(mView);
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();

		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		disableBack();
	}


	/*
	 * Consomme la touche retour et masque le bouton retour
	 */
	private void disableBack(){

		// A view only receives key events through its OnKeyListener while it has focus, so it is
		// made focusable in touch mode and given focus first.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {


				// Returning true on the release of back consumes it so the activity does not
				// handle it; every other key or action returns false and goes on as usual.
				if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		});
		mView.findViewById(R.id.back).setVisibility(View.INVISIBLE);
	}

	/*
	 * Initialisation des composants de la vue
	 */
	private void init(View view) {

		OrangeTextView title = (OrangeTextView) view.findViewById(R.id.title);
		title.setText(getString(R.string.modify_password_title_header));

		valider = (OrangeTextView) view.findViewById(R.id.valider);
		valider.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.valider) {
			((MenuActivity) mContext).switchContentMenuWithoutToggle(MonCompteFragment.newInstance("false"));
		}
	}


	@Override
	public void onDetach() {
		super.onDetach();
		((MenuActivity) mContext).hideLoading();
	}
}
