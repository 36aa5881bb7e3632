package com.orange.meditel.mediteletmoi.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.fragments.MonCompteFragment;

/**
 * BaseFragment for all fragments to do same processing on views : header, menu
 * click, etc.
 *
 */

public class BaseFragment extends Fragment {
	protected static final String TAG = "BaseFragment";
	/* The view on which the fragment is built */
	protected View mView;

	private Context mContext;
	private TextView headTextView;
	FrameLayout rlTransparent;
	RelativeLayout headerLayoutAction;
	ImageView headerParams;
	private int mContainerID;

	/**
	 * On view created
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mView = view;
		mContext = this.getActivity();
		// Consuming every touch stops taps on empty areas from reaching a fragment underneath in
		// the same container.
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// The menu button is optional in each layout. The cast requires the host activity to be a
		// MenuActivity.
		menuView = view.findViewById(R.id.menuImageView);
		if (menuView != null) {
			menuView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("openDrawer", "BaseFragment");
					((MenuActivity) getActivity()).openDrawer();

				}
			});
		}
		// The account shortcut casts mContext, which is captured above, so the host must be a
		// MenuActivity.
		monCompteView = view.findViewById(R.id.monCompteImageView);
		if (monCompteView != null) {
			monCompteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MenuActivity) mContext)
							.switchContentMenuWithoutToggle(MonCompteFragment
									.newInstance("false"));

				}
			});
		}

		headTextView = (TextView) (mView.findViewById(R.id.headTextView));


		// The header controls live in the activity layout, not the fragment's. They are looked up
		// only while the fragment is attached.
		if (getActivity() != null){
			rlTransparent = (FrameLayout) getActivity().findViewById(R.id.rl_transparent);
			headerParams = (ImageView) getActivity().findViewById(R.id.header_param);
			headerLayoutAction = (RelativeLayout) getActivity().findViewById(R.id.header_layout_action);
			if(headerParams != null){
				// Opening the header actions also shows the transparent overlay and makes it
				// clickable. A tap on the overlay then reverses all three steps.
				headerParams.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						Log.e("onClick","onClickBase");
						headerLayoutAction.setVisibility(View.VISIBLE);
						rlTransparent.setVisibility(View.VISIBLE);
						rlTransparent.setClickable(true);
					}
				});
			}	

			// Only headerParams is null-checked, so the activity layout must contain
			// rl_transparent and header_layout_action.
			rlTransparent.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					rlTransparent.setVisibility(View.GONE);
					headerLayoutAction.setVisibility(View.GONE);
					rlTransparent.setClickable(false);
				}
			});

			IntentFilter filter = new IntentFilter();
			filter.addAction("NOTIF_VISIBILITY_CHAN");

		}
	}

	/**
	 * This and the next three helpers need an attached activity whose layout contains the target
	 * LinearLayout.
	 */
	public void hideParamsInHeader(){
		LinearLayout linearLayoutparams = (LinearLayout) getActivity().findViewById(R.id.ll_action_param);
		linearLayoutparams.setVisibility(View.GONE);
	}

	public void hideAboutInHeader(){
		LinearLayout linearLayoutabout = (LinearLayout) getActivity().findViewById(R.id.ll_action_apropos);
		linearLayoutabout.setVisibility(View.GONE);
	}
	public void showParamsInHeader(){

		LinearLayout linearLayoutparams = (LinearLayout) getActivity().findViewById(R.id.ll_action_param);
		linearLayoutparams.setVisibility(View.VISIBLE);
	}

	public void showAboutInHeader(){
		LinearLayout linearLayoutabout = (LinearLayout) getActivity().findViewById(R.id.ll_action_apropos);
		linearLayoutabout.setVisibility(View.VISIBLE);
	}

	/**
	 * Animation
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

		// Opening slides in from the right and closing slides from the left. Other transitions
		// keep the default animation.
		if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {

			if (enter)
				return AnimationUtils.loadAnimation(getActivity(),
						R.anim.slide_in_right);
			else
				return AnimationUtils.loadAnimation(getActivity(),
						R.anim.slide_out_right);
		}

		if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {

			if (enter)
				return AnimationUtils.loadAnimation(getActivity(),
						R.anim.slide_in_left);
			else
				return AnimationUtils.loadAnimation(getActivity(),
						R.anim.slide_out_left);
		}

		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	/**
	 * When fragment is stopped
	 */
	@Override
	public void onStop() {

		// The whole block is guarded so that a detached activity or a missing focus view does not
		// abort onStop.
		try {
			View myview = getActivity().getCurrentFocus();
			if (myview != null) {
				InputMethodManager inputManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
				inputManager
						.hideSoftInputFromWindow(myview.getWindowToken(), 2);
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}

		super.onStop();
	}

	/**
	 * This does nothing when the layout has no headTextView.
	 */
	protected void setTextHead(String text){
		if(headTextView != null){
			headTextView.setText(text);
		}
	}
	/**
	 * Back
	 */
	protected void retour() {
		// Back is forwarded only while the fragment is attached to an activity.
		if (getActivity() != null) {
			getActivity().onBackPressed();
		}
	}

	/**
	 * This stores the id of the container the fragment is placed in, for callers that switch
	 * content.
	 */
	public int getmContainerID() {
		return mContainerID;
	}

	public void setmContainerID(int mContainerID) {
		this.mContainerID = mContainerID;
	}

	/** I/O */
	private View retourImageView;
	private View menuView;
	private View monCompteView;

}
