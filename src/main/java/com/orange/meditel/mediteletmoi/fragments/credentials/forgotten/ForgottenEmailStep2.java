/*
 * Confirmation step after an email-recovery request: it shows a message followed by the phone
 * number in bold, and returns to the previous screen when validate is pressed. init reads the
 * number from the "msisdn" argument set by ForgottenEmailStep1 and binds the button. onResume
 * switches the keyboard to pan mode and calls disableBack, which swallows the hardware back key
 * and hides the header back button, leaving validate as the only way out.
 */
package com.orange.meditel.mediteletmoi.fragments.credentials.forgotten;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class ForgottenEmailStep2 extends BaseFragment implements OnClickListener {
    protected static final String TAG = ForgottenEmailStep2.class.toString();
    private OrangeTextView valider;
    /**
     * Replaced in init by the "msisdn" argument; if that key is absent, Bundle.getString returns
     * null.
     */
    private String msisdn = "";
    private FragmentActivity mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_forgotten_email_step2, container, false);
        mContext = getActivity();
        Utils.setStatusBarColorBlack(mContext);

        init(mView);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        disableBack();

    }

    private void disableBack() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes the release of the back key, so pressing back on this screen does
                // nothing.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        // The back button still has the click listener set in init, but an invisible view receives
        // no taps.
        mView.findViewById(R.id.back).setVisibility(View.INVISIBLE);
    }

    private void init(View mView) {
        OrangeTextView title = (OrangeTextView) mView.findViewById(R.id.title);
        title.setText(getString(R.string.email_forgotten_title_header));

        valider = (OrangeTextView) mView.findViewById(R.id.valider);
        msisdn = getArguments().getString("msisdn");
        valider.setOnClickListener(this);
        TextView text_info = (TextView) mView.findViewById(R.id.text_info);
        // Html.fromHtml renders the b tags, so only the appended number is bold after the
        // translated message.
        text_info.setText(Html.fromHtml(getString(R.string.email_message_confirmation_to_number) + "<b>" + msisdn.toString() + "</b>"));
        mView.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.valider:
                ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();

                break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }


}
