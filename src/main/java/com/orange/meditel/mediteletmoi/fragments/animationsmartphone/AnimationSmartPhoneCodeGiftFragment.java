/*
 * Fetches a gift code from the backend and shows it with two buttons: one opens the store URL
 * given to newInstance, the other shares the code. onViewCreated reads the URL, binds the views
 * and back handling, then calls getData. getData posts the locale and the client token. On a 200
 * header it parses a GiftCode and calls drawResult, which fills and reveals the container. The
 * context captured in onCreate is cast to MenuActivity throughout, so this fragment needs that
 * activity as its host.
 */
package com.orange.meditel.mediteletmoi.fragments.animationsmartphone;



import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.model.GiftCode;
import com.orange.meditel.mediteletmoi.model.Header;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class AnimationSmartPhoneCodeGiftFragment extends BaseFragment {
	
	private static final String ARG_PARAM1 = "param1";

	private OrangeTextView headerTitle;
	private OrangeTextView giftTitle;
	private OrangeTextView giftTitle2;
	private OrangeTextView giftCode;
	private OrangeTextView giftDescription;
	private OrangeTextView giftAction;
	private OrangeTextView giftShare;

	private GiftCode mGiftCode;
	private ScrollView mContainerASPD;
	private Context mContext;
	private String storeUrl = "";

	public AnimationSmartPhoneCodeGiftFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	/**
	 * The store URL travels in the arguments under ARG_PARAM1 and is read back in onViewCreated;
	 * without arguments storeUrl stays the empty string.
	 */
	public static AnimationSmartPhoneCodeGiftFragment newInstance(String storeUrl) {
		AnimationSmartPhoneCodeGiftFragment fragment = new AnimationSmartPhoneCodeGiftFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, storeUrl);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.smart_phone_code_cadeau, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (getArguments() != null) {
			storeUrl = getArguments().getString(ARG_PARAM1, "");
		}
		mContainerASPD = (ScrollView) mView.findViewById(R.id.container_SPD);
		headerTitle = (OrangeTextView) mView.findViewById(R.id.headTextView);
		giftTitle = (OrangeTextView) mView.findViewById(R.id.giftTitle);
		giftTitle2 = (OrangeTextView) mView.findViewById(R.id.giftTitle2);
		giftCode = (OrangeTextView) mView.findViewById(R.id.giftCode);
		giftDescription = (OrangeTextView) mView.findViewById(R.id.giftDescription);
		giftAction = (OrangeTextView) mView.findViewById(R.id.giftAction);
		giftShare = (OrangeTextView) mView.findViewById(R.id.share_btn);

		ImageView backButton = (ImageView) view.findViewById(R.id.menuImageViewback);
		// The on-screen back button pops two back-stack entries, while the hardware back key below
		// pops one.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
				((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
			}
		});

		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
						// Only the back key on release is consumed; other keys return false and go
						// on to normal handling.
						return true;
					}
				}
				return false;
			}
		});
		getData();
	}

	private void getData() {
		// Without a network nothing is sent, and only a connection-required dialog is shown.
		if (Utils.isNetworkAvailable(mContext)) {
			((MenuActivity) mContext).showLoading();
			AsyncHttpClient client = HttpClient.getClient(mContext);
			RequestParams params = new RequestParams();
			// Any locale other than "ar" is sent as "fr".
			params.put("culture", Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr");
			params.put("token", ClientMeditel.sharedInstance().getmUdid());
			// 240 * 1000 ms gives a four-minute timeout.
			client.setTimeout(240 * 1000);
			client.post("https://api.operator.example/selfcare/api/backend/v7.8/animation/code", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers,
								byte[] response) {

							((MenuActivity) mContext).hideLoading();
							// The titles are set from the header before its code is checked, so
							// they also show on expired-session and error replies.
							Header header = Header.parse(new String(response));
							headerTitle.setText(header.getLabelHeader());
							giftTitle.setText(header.getLabelHeader());
							giftTitle2.setText(header.getMessage());

							// Prefixing "" turns the code into a string, so it is compared with
							// "331" and "200" whatever type getCode returns. Code 331 marks the
							// session expired, stores the message and disconnects the app.
							if ("331".equals("" + header.getCode())) {

								Data.SessionExpired = true;
								Data.SessionExpiredMessage = header.getMessage();
								Services.DisconnectApp(mContext);
								((MenuActivity) mContext).hideLoading();

							} else if ("200".equals("" + header.getCode())) {
								mGiftCode = GiftCode.parseResponse(new String(response));
								drawResult();
							} else {
								// Any other code shows the header message in a dialog and leaves
								// the container as it was.
								new InfoDialog(mContext, R.style.FullHeightDialog, header.getMessage()).show();
							}
						}

						@Override
						public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers,
								byte[] errorResponse, Throwable e) {
							((MenuActivity) mContext).hideLoading();
							new InfoDialog(mContext, R.style.FullHeightDialog,
								mContext.getString(R.string.mes_avantages_msg_error)).show();
						}
					});
		} else {
			new InfoDialog(mContext, R.style.FullHeightDialog,
			getString(R.string.conection_requise)).show();
		}
	}

	private void drawResult() {
		// Called only after mGiftCode has been set from a 200 reply, which the click handlers
		// below rely on.
		mContainerASPD.setVisibility(View.VISIBLE);
		giftCode.setText(mGiftCode.getCode());
		giftDescription.setText(mGiftCode.getDescription());
		giftAction.setText(mGiftCode.getTextButton());
		giftAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.handelExternalActions((FragmentActivity) mContext, storeUrl, "");
			}
		});
		giftShare.setVisibility(View.VISIBLE);
		giftShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The gift code is formatted into the text_share_content string before sharing.
				Utils.shareContent(mContext, getString(R.string.text_share_content, mGiftCode.getCode()));
			}
		});
	}

	@Override
	public void onDetach() {
		super.onDetach();
		((MenuActivity) mContext).hideLoading();
	}
}
