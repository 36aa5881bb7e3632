/*
 * Lets a user give part of their mobile data balance to other numbers. When the view is created,
 * the form posts an index request; the response sets the balance title, the slider range and
 * whether several targets can be added. For prepaid accounts, and before any index has arrived,
 * the user builds a list of targets. Each target passes a server check and its volume is taken off
 * a locally adjusted balance; for other accounts a single number comes from a beneficiary screen
 * or the drop-down list. Confirming goes through a choice dialog whose listener builds the JSON
 * payload, posts it and opens the recap screen on success.
 */
package com.orange.meditel.mediteletmoi.fragments.cellularsharing;


import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.ChoiceDialog;
import com.orange.meditel.dialogs.ChoiceListener;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.AdapterShareCellularDataChooseNumber;
import com.orange.meditel.mediteletmoi.adapters.AdapterShareCellularDataChosenNumber;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.model.Beneficiary;
import com.orange.meditel.mediteletmoi.model.Header;
import com.orange.meditel.mediteletmoi.model.IndexResp;
import com.orange.meditel.mediteletmoi.model.UnitVolume;
import com.orange.meditel.mediteletmoi.utils.Constants;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.MarshmallowUtils;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener, so the add, confirm, info, drop-down and contact buttons all go
 * through one onClick switch on the view id. Both list adapters are built with a reference to this
 * fragment, and several methods below are public so they can be called from outside. The host
 * activity must be a MenuActivity, because the context is cast to it throughout.
 */
public class ShareCellularDataFormFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Beneficiaries offered in the drop-down list. The index response replaces this list, and
     * chosenNumberToShareWith reads from it by position, so positions must match what the choose
     * adapter last received.
     */
    public List<Beneficiary> mListChooseNumber = new ArrayList<>();
    private Context mContext;
    private LinearLayout mSCFormNumberContainer, mSCFormVolumeContainer, mSCFormSlideContainer, mSCFormInfoContainer,
            mSCFormCountNumbersContainer, mSCFormC1, mSCFormC2_c, mSCFormC2;
    private ImageView mSCFormInfoIcon, mSCFormNumberDropDown, mSCFormNumberOther;
    private RecyclerView mSCFormNumberList, mSCFormChosenNumberList;
    private RelativeLayout mSCFormDataContainer;
    private ProgressBar mSCFormCountNumbersProgress;
    private OrangeTextView mSCFormCountNumbersText, frameTitle, headerTitle;
    private OrangeEditText mSCFormNumberInput, mSCFormVolumeAmount;
    private OrangeTextView mSCFormVolumeUnit, mSCFormInfoText, mSCFormSlideSeekBarValMin, mSCFormSlideSeekBarValMax, mSCFormBtnAdd, mSCFormBtnConfirm;
    private SeekBar mSCFormSlideSeekBar;
    /**
     * Last number taken from the contact picker after dashes, spaces and the country prefix were
     * normalized; it is also written into the number input.
     */
    private String phoneNumberRecovery = "";
    /**
     * Copy of the drop-down list's visibility, read by the drop-down toggle in onClick. closeList
     * and the toggle update it after every change, so it must not be set anywhere else without
     * also changing the list's visibility.
     */
    private int mSCFormNumberListVisibilty = View.GONE;
    /**
     * Targets added so far in list mode, each holding its msisdn, display volume and volume in
     * bytes. When the confirmation is accepted in that mode, the whole list becomes the payload.
     */
    private List<Beneficiary> mListChosenNumber = new ArrayList<>();
    private AdapterShareCellularDataChooseNumber mAdapterShareCellularDataChooseNumber;
    private AdapterShareCellularDataChosenNumber mAdapterShareCellularDataChosenNumber;
    private ShareCellularDataFormFragment mShareCellularDataFormFragment;
    /**
     * Slider bounds and step in bytes, copied from the index gauge by handelFrameTitleAndBalance,
     * which also forces the step to be at least 1.
     */
    private Long mMIN = 0L, mMAX = 0L, mSTEP = 0L;
    /**
     * Number of slider positions past the minimum, used as the seek bar's max; (mMAX - mMIN) /
     * mSTEP with integer division.
     */
    private int mNumberSTEP = 0;
    /**
     * mPerMax is the number of targets allowed, parsed from the index response and 5 until then;
     * mPerVal is the current count passed when the form is first filled.
     */
    private float mPerVal = 0, mPerMax = 5;
    /**
     * Stays null until a 200 or 400 index response is parsed. checkType treats null as list mode,
     * and the confirm listener, add and delete paths read balances from it, so those paths depend
     * on the index having loaded.
     */
    private IndexResp mIndexResp = null;
    /**
     * Beneficiary preselected from shared preferences in onCreateView; handelRespIndex applies it
     * to the input once the index has been handled.
     */
    private Beneficiary mBeneficiaryFromList;
    private WebView mSCFormErrorWebView;
    private LinearLayout mainroot;
    /**
     * Not read or written by any method in this class.
     */
    private JSONArray mFinalList = new JSONArray();
    private Header mHeader_;
    private ChoiceDialog mPopUpChoice;
    /**
     * Byte level of each slider position, rebuilt by prepareStepsArray each time a typed value is
     * snapped.
     */
    private List<Long> mArraySteps = new ArrayList<>();
    /**
     * Sum of the volumes in the last payload built by prepareDataToServer, sent with the
     * confirmation analytics event.
     */
    private Long mDataToShare = 0L;

    private static final String ARG_PARAM1 = "param1";

    /**
     * @return A new instance of fragment ShareCellularDataFormFragment.
     */
    public static ShareCellularDataFormFragment newInstance(String total) {
        // Passing the value through the arguments bundle lets the framework give it back when it
        // recreates the fragment.
        ShareCellularDataFormFragment fragment = new ShareCellularDataFormFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM1, total);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept as the context for every later dialog, request and cast to
        // MenuActivity.
        mContext = getActivity();
        // One dialog is created and reused for confirmations and notices; onViewCreated installs
        // the listener that sends the share.
        mPopUpChoice = new ChoiceDialog(mContext);
        mShareCellularDataFormFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String lang = "fr";
        if (Utils.loadLocale(mContext).equals("ar"))
            lang = "ar";
        ((MenuActivity) mContext).disableMenu();
        Bundle params = new Bundle();
        params.putString("Segment", "" + ClientMeditel.sharedInstance().getmAbonnement());
        params.putString("Langue", "" + lang);
        mHeader_ = new Header();
        mBeneficiaryFromList = null;
        // A number stored under "benef_number" preselects a target with its stored name. It is
        // only kept here because the input view and the index data are not ready yet;
        // handelRespIndex applies it. A missing or empty value leaves the field null.
        String number = Utils.getFromSharedPreferences("benef_number", mContext);
        if (number != null && !"".equals(number)) {
            mBeneficiaryFromList = new Beneficiary();
            mBeneficiaryFromList.setMsisdn(number);
            mBeneficiaryFromList.setName(Utils.getFromSharedPreferences("benef_name", mContext));
        }
        return inflater.inflate(R.layout.share_cellular_data_form, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back arrow and the hardware back key both go through handelBack, which pops this
        // fragment and turns the menu back on.
        view.findViewById(R.id.menuImageViewback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handelBack();
            }
        });
        // The root view must be focusable and focused to receive key events; without these two
        // calls the back-key listener below never fires.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one press pops the stack once; returning true
                // consumes the event so the activity does not also handle it.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handelBack();
                    return true;
                }
                return false;
            }
        });
        mainroot = (LinearLayout) view.findViewById(R.id.main_root);
        headerTitle = (OrangeTextView) view.findViewById(R.id.headTextView);
        frameTitle = (OrangeTextView) view.findViewById(R.id.title_frame);
        mSCFormDataContainer = (RelativeLayout) view.findViewById(R.id.SCFormDataContainer);
        mSCFormC1 = (LinearLayout) view.findViewById(R.id.SCFormC1);
        mSCFormC2 = (LinearLayout) view.findViewById(R.id.SCFormC2);
        mSCFormC2_c = (LinearLayout) view.findViewById(R.id.SCFormC2_c);
        mSCFormInfoContainer = (LinearLayout) view.findViewById(R.id.SCFormInfoContainer);
        mSCFormInfoText = (OrangeTextView) view.findViewById(R.id.SCFormInfoText);
        mSCFormInfoIcon = (ImageView) view.findViewById(R.id.SCFormInfoIcon);
        mSCFormErrorWebView = (WebView) view.findViewById(R.id.SCFormErrorWebView);
        mSCFormCountNumbersContainer = (LinearLayout) view.findViewById(R.id.SCFormCountNumbersContainer);
        mSCFormCountNumbersProgress = (ProgressBar) view.findViewById(R.id.SCFormCountNumbersProgress);
        mSCFormCountNumbersText = (OrangeTextView) view.findViewById(R.id.SCFormCountNumbersText);
        mSCFormNumberContainer = (LinearLayout) view.findViewById(R.id.SCFormNumberContainer);
        mSCFormNumberInput = (OrangeEditText) view.findViewById(R.id.SCFormNumberInput);
        mSCFormNumberDropDown = (ImageView) view.findViewById(R.id.SCFormNumberDropDown);
        mSCFormNumberOther = (ImageView) view.findViewById(R.id.SCFormNumberOther);
        mSCFormChosenNumberList = (RecyclerView) view.findViewById(R.id.SCFormCountNumbersChosen);
        // Both adapters are built with the fragment's current list objects; later refreshData
        // calls hand them the replaced or updated lists.
        mAdapterShareCellularDataChosenNumber = new AdapterShareCellularDataChosenNumber(mContext, mListChosenNumber, mShareCellularDataFormFragment);
        mSCFormNumberList = (RecyclerView) view.findViewById(R.id.SCFormNumberList);
        mAdapterShareCellularDataChooseNumber = new AdapterShareCellularDataChooseNumber(mContext, mListChooseNumber, mShareCellularDataFormFragment);
        mSCFormVolumeContainer = (LinearLayout) view.findViewById(R.id.SCFormVolumeContainer);
        mSCFormVolumeAmount = (OrangeEditText) view.findViewById(R.id.SCFormVolumeAmount);
        mSCFormVolumeUnit = (OrangeTextView) view.findViewById(R.id.SCFormVolumeUnit);
        mSCFormSlideContainer = (LinearLayout) view.findViewById(R.id.SCFormSlideContainer);
        mSCFormSlideSeekBar = (SeekBar) view.findViewById(R.id.SCFormSlideSeekBar);
        mSCFormSlideSeekBarValMin = (OrangeTextView) view.findViewById(R.id.SCFormSlideSeekBarValMin);
        mSCFormSlideSeekBarValMax = (OrangeTextView) view.findViewById(R.id.SCFormSlideSeekBarValMax);
        mSCFormBtnAdd = (OrangeTextView) view.findViewById(R.id.SCFormBtnAdd);
        mSCFormBtnConfirm = (OrangeTextView) view.findViewById(R.id.SCFormBtnConfirm);
        mSCFormNumberList.setLayoutManager(new LinearLayoutManager(mContext));
        mSCFormNumberList.setAdapter(mAdapterShareCellularDataChooseNumber);
        mSCFormChosenNumberList.setLayoutManager(new LinearLayoutManager(mContext));
        mSCFormChosenNumberList.setAdapter(mAdapterShareCellularDataChosenNumber);

        // On the keyboard's Done action the typed amount is converted to bytes using the displayed
        // unit and snapped to the nearest slider step. The seek bar is then moved there, and its
        // listener rewrites the field with the snapped value and unit.
        mSCFormVolumeAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Utils.hideKeyboard((MenuActivity) mContext);
                    mSCFormNumberInput.clearFocus();
                    mSCFormVolumeAmount.clearFocus();
                    String text = mSCFormVolumeAmount.getText().toString();
                    if (text.length() > 0) {
                        // A comma is accepted as the decimal separator, so "1,5" parses as 1.5;
                        // text that still isn't a number throws NumberFormatException.
                        Double valv = Double.parseDouble(text.replace(",", "."));
                        Log.d("val", text);
                        // The value Constants.UNIT_BYTE.indexOf returns for the displayed unit is
                        // used as the power of 1024; a result of 2 multiplies by 1048576.
                        double vald = valv * Math.pow(1024, Constants.UNIT_BYTE.indexOf(mSCFormVolumeUnit.getText().toString()));
                        int number = getFromStepsArray(vald);
                        // SeekBar notifies its listener only when the progress actually changes.
                        // Moving one position away first and then setting the target forces
                        // onProgressChanged to run even when the snapped position equals the
                        // current one, so the text is always rewritten.
                        if (number == 0) {
                            mSCFormSlideSeekBar.setProgress((number + 1));
                        } else {
                            mSCFormSlideSeekBar.setProgress((number - 1));
                        }
                        mSCFormSlideSeekBar.setProgress((number));
                    } else {
                        // Empty text: moving to 1 and back to 0 fires the listener, which refills
                        // the field with the minimum volume.
                        mSCFormSlideSeekBar.setProgress(1);
                        mSCFormSlideSeekBar.setProgress(0);
                    }
                    return true;
                }
                return false;
            }
        });

        mSCFormVolumeAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same snapping as the Done action, run when the field loses focus, so leaving the field
        // any other way also normalizes the typed value.
        mSCFormVolumeAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    Utils.hideKeyboard((MenuActivity) mContext);
                    mSCFormNumberInput.clearFocus();
                    mSCFormVolumeAmount.clearFocus();
                    String text = mSCFormVolumeAmount.getText().toString();
                    if (text.length() > 0) {
                        Double valv = Double.parseDouble(text.replace(",", "."));
                        Log.d("val", text);
                        double vald = valv * Math.pow(1024, Constants.UNIT_BYTE.indexOf(mSCFormVolumeUnit.getText().toString()));
                        int number = getFromStepsArray(vald);
                        if (number == 0) {
                            mSCFormSlideSeekBar.setProgress((number + 1));
                        } else {
                            mSCFormSlideSeekBar.setProgress((number - 1));
                        }
                        mSCFormSlideSeekBar.setProgress((number));
                    } else {
                        mSCFormSlideSeekBar.setProgress(1);
                        mSCFormSlideSeekBar.setProgress(0);
                    }
                }
            }
        });

        // Position p maps to mMIN + p * mSTEP bytes; with mMIN 100, mSTEP 50 and p 3 the level is
        // 250. The level is converted to a display value and unit for the amount field, and the
        // UnitVolume is stored as the field's tag.
        mSCFormSlideSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int prog = seekBar.getProgress();
                Long level = mMIN + (prog * mSTEP);
                UnitVolume unitVolume = Utils.convertByteFunction(mContext, level);
                mSCFormVolumeAmount.setText(unitVolume.getVolume());
                mSCFormVolumeAmount.setTag(unitVolume);
                mSCFormVolumeUnit.setText(unitVolume.getUnit());
                Log.d("PREDEV", "mSCFormVolumeAmount : " + String.valueOf(mMIN) + "/" + prog + "/" + unitVolume.getVolume() + "/" + unitVolume.getUnit() + "/" + level);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mSCFormBtnAdd.setOnClickListener(this);
        mSCFormBtnConfirm.setOnClickListener(this);
        mSCFormInfoIcon.setOnClickListener(this);
        mSCFormNumberDropDown.setOnClickListener(this);
        mSCFormNumberOther.setOnClickListener(this);

        // Giving the number input focus closes the drop-down list.
        mSCFormNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    closeList();
                }
            }
        });

        mSCFormNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Add is enabled for any non-blank text. For confirm: in list mode with one allowed
            // target it follows the text, because confirm then adds the typed number itself; with
            // several allowed it needs at least one listed target; in single-target mode it
            // follows the text.
            @Override
            public void afterTextChanged(Editable editable) {
                String number = editable.toString().trim();
                mSCFormBtnAdd.setEnabled(number.length() > 0);
                if (checkType()) {
                    if (mPerMax == 1.0) {
                        mSCFormBtnConfirm.setEnabled(number.length() > 0);
                    } else {
                        mSCFormBtnConfirm.setEnabled(!mListChosenNumber.isEmpty());
                    }
                } else {
                    mSCFormBtnConfirm.setEnabled(number.length() > 0);
                }
            }
        });
        // The form body stays hidden and both buttons disabled until handelRespIndex fills the
        // form.
        mSCFormDataContainer.setVisibility(View.GONE);
        mSCFormBtnAdd.setEnabled(false);
        mSCFormBtnConfirm.setEnabled(false);
        // Runs when the confirm dialog calls back. List mode sends every listed target.
        // Single-target mode builds one beneficiary from the input with the volume clamped to the
        // gauge. Both read mIndexResp, so the index must have loaded.
        mPopUpChoice.setListener(new ChoiceListener() {
            @Override
            public void onCall(Object o) {
                JSONArray obj = new JSONArray();
                if (checkType()) {
                    obj = prepareDataToServer(mListChosenNumber);
                } else {
                    List<Beneficiary> list = new ArrayList<>();
                    Beneficiary bnf = new Beneficiary();
                    bnf.setMsisdn(mSCFormNumberInput.getText().toString());
                    // Clamp order: empty field gives the minimum, above the maximum gives the
                    // maximum, below the minimum gives the minimum, otherwise the typed bytes.
                    // With minimum 100 and maximum 300, a typed 350 bytes is sent as 300.
                    if (mSCFormVolumeAmount.getText().toString().trim().length() == 0) {
                        bnf.setVolumeByte(Long.valueOf(mIndexResp.getGauge().getMinimumShare()));
                    } else if (convertFromStringToByte(mSCFormVolumeAmount.getText().toString(), mSCFormVolumeUnit.getText().toString()) > Long.valueOf(mIndexResp.getGauge().getMaximumShare())) {
                        bnf.setVolumeByte(Long.valueOf(mIndexResp.getGauge().getMaximumShare()));
                        Log.d("balance envoye", mIndexResp.getGauge().getMaximumShare());
                    } else if (convertFromStringToByte(mSCFormVolumeAmount.getText().toString(), mSCFormVolumeUnit.getText().toString()) < Long.valueOf(mIndexResp.getGauge().getMinimumShare())) {
                        bnf.setVolumeByte(Long.valueOf(mIndexResp.getGauge().getMinimumShare()));
                        Log.d("min envoye", mIndexResp.getGauge().getMinimumShare());
                    } else {
                        bnf.setVolumeByte(convertFromStringToByte(mSCFormVolumeAmount.getText().toString(), mSCFormVolumeUnit.getText().toString()));
                    }
                    list.add(bnf);
                    obj = prepareDataToServer(list);
                }
                // prepareDataToServer has to run before this event is built, because it sets the
                // mDataToShare total reported here.
                Bundle param = new Bundle();
                param.putString("msisdn", ClientMeditel.sharedInstance().getmNumTel() + "");
                param.putString("Segment", ClientMeditel.sharedInstance().getmAbonnement() + "");
                param.putString("nombre de partage", obj.length() + "");
                param.putString("data partag\u00e9e", mDataToShare + "");
                Utils.trackEvent(mContext, "confirmer_partage", param);
                confirmSharing(obj);
                Log.d("PREDEV", "mPopUpChoice.setCallBackPopUp : " + obj.toString());
            }
        });
        mSCFormInfoContainer.setVisibility(View.GONE);
        mSCFormInfoIcon.setVisibility(View.GONE);
        // The index request starts only after every listener and the initial hidden state are set,
        // because its response fills these views.
        getIndex();
    }

    // return mSCFormNumberList ro initial state
    private void closeList() {
        // Resets the arrow, hides the list and clears the overlay colour set when the list opened,
        // then copies the new visibility into the tracking field.
        mSCFormNumberDropDown.setRotation(0);
        mSCFormNumberList.setVisibility(View.GONE);
        mSCFormC2.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        mSCFormNumberListVisibilty = mSCFormNumberList.getVisibility();
    }

    // Build final json array
    private JSONArray prepareDataToServer(List<Beneficiary> list) {
        // Each beneficiary becomes an object with target_msisdn and target_volume, the volume
        // written as a string. The total is reset first so repeated confirmations do not
        // accumulate.
        JSONArray obj = new JSONArray();
        mDataToShare = 0L;
        for (int i = 0; i < list.size(); i++) {
            JSONObject object = new JSONObject();
            try {
                // The volume is added before the puts, so an entry whose JSON put throws still
                // counts in the total but is left out of the array.
                mDataToShare += list.get(i).getVolumeByte();
                object.put("target_msisdn", list.get(i).getMsisdn());
                object.put("target_volume", "" + list.get(i).getVolumeByte());
                obj.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    // set values for form and check validation for add btn
    private void handelFormCountNumbers(float currentUsers, float maxUsers) {
        // Fraction of the allowed targets used, as a percentage for the progress bar; 2 of 5 gives
        // 40 and the text "2/5". A zero maximum gives 0 instead of dividing by zero.
        float percentVal = maxUsers != 0 ? currentUsers / maxUsers : 0;
        percentVal = percentVal * 100;
        mSCFormCountNumbersProgress.setProgress((int) percentVal);
        mSCFormCountNumbersText.setText(((int) currentUsers) + "/" + ((int) maxUsers));
        if (checkType()) {
            mSCFormCountNumbersContainer.setVisibility(View.VISIBLE);
            // With a single allowed target the add button is hidden and confirm is enabled only
            // once that slot is filled.
            if (maxUsers == 1.0) {
                mSCFormBtnAdd.setVisibility(View.GONE);
                mSCFormBtnConfirm.setEnabled(currentUsers == maxUsers);
            } else {
                mSCFormBtnAdd.setVisibility(currentUsers == maxUsers ? View.GONE : View.VISIBLE);
                mSCFormBtnConfirm.setEnabled(!mListChosenNumber.isEmpty());
            }
            // When the count reaches the maximum, the volume, number and slider sections are
            // hidden, since no more targets can be added.
            mSCFormVolumeContainer.setVisibility(currentUsers == maxUsers ? View.GONE : View.VISIBLE);
            mSCFormNumberContainer.setVisibility(currentUsers == maxUsers ? View.GONE : View.VISIBLE);
            mSCFormSlideContainer.setVisibility(currentUsers == maxUsers ? View.GONE : View.VISIBLE);
        } else {
            mSCFormCountNumbersContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        // Leaving the fragment by any route hides a pending loader and turns the menu back on.
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
        ((MenuActivity) mContext).enableMenu();
    }

    private void handelBack() {
        ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
        ((MenuActivity) mContext).enableMenu();
    }

    /**
     * Current slider position as a string.
     */
    private String getProgress() {
        return "" + mSCFormSlideSeekBar.getProgress();
    }

    // if chosen valid we add the number to chosen list
    private void addNumberFromInput(Beneficiary temp) {
        // The volume stored on the beneficiary is the typed text and unit converted to bytes. The
        // tag value set first is immediately replaced. An empty field takes the minimum share.
        if (mSCFormVolumeAmount.getText().toString().trim().length() == 0) {
            UnitVolume unitVolume = Utils.convertByteFunction(mContext, mMIN);
            mSCFormVolumeAmount.setText(unitVolume.getVolume());
            mSCFormVolumeAmount.setTag(unitVolume);
            mSCFormVolumeUnit.setText(unitVolume.getUnit());
        }
        // Called only after the target check succeeds.
        temp.setVolumeByte(((UnitVolume) mSCFormVolumeAmount.getTag()).getVolume_byte());
        temp.setVolumeByte(convertFromStringToByte(mSCFormVolumeAmount.getText().toString(), mSCFormVolumeUnit.getText().toString()));
        temp.setVolume(mSCFormVolumeAmount.getText().toString() + " " + mSCFormVolumeUnit.getText().toString());
        // The adapter is refreshed and calculateHeight(true) lets the container grow to fit the
        // longer list.
        mListChosenNumber.add(temp);
        mAdapterShareCellularDataChosenNumber.refreshData(mListChosenNumber);
        calculateHeight(true);
        // Clearing the input runs the text watcher, which disables add and updates confirm.
        mSCFormNumberInput.setText("");
        // Balance and max share drop by the added volume: a balance of 1000 and max share of 800,
        // with 300 added, become 700 and 500. They are written back into mIndexResp, so the next
        // add starts from the reduced values.
        Long temp_balance = Long.valueOf(mIndexResp.getCurrentBalance()) - temp.getVolumeByte();
        Long temp_max_share = Long.valueOf(mIndexResp.getGauge().getMaximumShare()) - temp.getVolumeByte();
        handelFormCountNumbers(mListChosenNumber.size(), mPerMax);
        handleVolumeChanges(temp_balance, temp_max_share);
    }

    @Override
    public void onClick(View view) {
        Beneficiary temp;
        switch (view.getId()) {
            case R.id.SCFormBtnAdd:
                // Add: an invalid number shows an error dialog, an already listed number shows a
                // notice, otherwise the server check runs in mode 0 and adds the number if it
                // succeeds.
                temp = new Beneficiary(mSCFormNumberInput.getText().toString(), "", "", 0L, false);
                if (!handleInputNumber(temp.getMsisdn())) {
                    mSCFormNumberInput.setTag(temp);
                    if (!checkIfNumberAlreadyChosen(temp.getMsisdn())) {
                        checkNumberIsOrange(0, temp);
                    } else {
                        mPopUpChoice.showChoice("", mContext.getResources().getString(R.string.mon_bonus_ok), mContext.getResources().getString(R.string.text_share_data_number_exist), mContext.getResources().getString(R.string.dash_add), true);
                    }
                }
                break;
            case R.id.SCFormBtnConfirm:
                temp = new Beneficiary(mSCFormNumberInput.getText().toString(), "", "", 0L, false);
                if (checkType()) {
                    // In list mode with one allowed target and nothing listed yet, confirm first
                    // checks and adds the typed number (mode 1); the add enables confirm, which
                    // the user presses again to see the dialog.
                    if (mPerMax == 1.0) {
                        if (mListChosenNumber.isEmpty()) {
                            if (!handleInputNumber(temp.getMsisdn())) {
                                checkNumberIsOrange(1, temp);
                            }
                        } else {
                            mPopUpChoice.showChoice(mContext.getResources().getString(R.string.suppression_line_pop_up_oui), mContext.getResources().getString(R.string.suppression_line_pop_up_non), mContext.getResources().getString(R.string.text_sure_to_partage_data), mContext.getResources().getString(R.string.pass_header_confirmation), false);
                        }
                    } else {
                        mPopUpChoice.showChoice(mContext.getResources().getString(R.string.suppression_line_pop_up_oui), mContext.getResources().getString(R.string.suppression_line_pop_up_non), mContext.getResources().getString(R.string.text_sure_to_partage_data), mContext.getResources().getString(R.string.pass_header_confirmation), false);
                    }
                } else {
                    // Single-target mode only validates the number locally before asking for
                    // confirmation.
                    if (!handleInputNumber(temp.getMsisdn())) {
                        mPopUpChoice.showChoice(mContext.getResources().getString(R.string.suppression_line_pop_up_oui), mContext.getResources().getString(R.string.suppression_line_pop_up_non), mContext.getResources().getString(R.string.text_sure_to_partage_data), mContext.getResources().getString(R.string.pass_header_confirmation), false);
                    }
                }
                break;
            case R.id.SCFormInfoIcon:
                Utils.switchFragment((FragmentActivity) mContext, new ShareCellularDataInfoFragment(), ShareCellularDataInfoFragment.class.toString(), R.id.content_frame, false, true, false);
                break;
            case R.id.SCFormNumberDropDown:
                // The drop-down toggles on the stored visibility. Opening it clears focus from
                // both inputs, tints the container and hides the keyboard.
                if (mSCFormNumberListVisibilty == View.GONE) {
                    mSCFormNumberDropDown.setRotation(180);
                    mSCFormNumberInput.clearFocus();
                    mSCFormVolumeAmount.clearFocus();
                    mSCFormC2.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange_transparent_version_controle));
                    mSCFormNumberList.setVisibility(View.VISIBLE);
                    Utils.hideKeyboard((MenuActivity) mContext);
                } else {
                    closeList();
                }
                mSCFormNumberListVisibilty = mSCFormNumberList.getVisibility();
                break;
            case R.id.SCFormNumberOther:
                // List mode picks a number from the device contacts; otherwise the add-beneficiary
                // screen opens with this fragment as its argument.
                if (checkType()) {
                    pickContact();
                } else {
                    String lang = "fr";
                    if (Utils.loadLocale(mContext).equals("ar"))
                        lang = "ar";
                    Utils.switchFragment((FragmentActivity) mContext, new ShareCellularDataAddBeneficiaryFragment(this), ShareCellularDataAddBeneficiaryFragment.class.toString(), R.id.content_frame, true, true, false);
                }
                break;
        }
    }

    // handel review for new api android marshmallow
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private void pickContact() {
        // Below Android M, permissions are granted at install time, so the picker starts directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startPickContactActivity();
        } else {
            if (MarshmallowUtils.areGranted(mContext, MarshmallowUtils.READ_CONTACTS_PERMISSIONS)) {
                startPickContactActivity();
            } else {
                requestPermissions(MarshmallowUtils.READ_CONTACTS_PERMISSIONS);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private void startPickContactActivity() {
        Intent phonePickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(phonePickerIntent, 0);
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private void requestPermissions(String[] permissions) {
        // Request code 101 is the one onRequestPermissionsResult routes back to the contact result
        // handler.
        MarshmallowUtils.requestPermissions(this, permissions, 101, "We need to access to your contact infos to ...", false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                requestPermissionReadContactResult(permissions, grantResults);
                break;
        }
    }

    private void requestPermissionReadContactResult(String[] permissions, int[] grantResults) {
        // Only the first permission result is checked; if it is denied, nothing opens and the
        // attempt is just logged.
        if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Proceed with start contact picker
            startPickContactActivity();
        } else {
            Log.d("BaseFragment", "Permissions not granted by the end user !");
        }
    }

    @Override
    public void onActivityResult(final int reqCode, int resultCode, final Intent data) {
        // Any picker result closes the drop-down first. Neither the request code nor the result
        // code is checked.
        closeList();
        Uri uri = null;
        Cursor phones = null;
        String number = "";
        List<String> listOfPhoneNumbers = new ArrayList<String>();
        try {
            // A cancelled picker returns null data. The resulting NullPointerException is caught,
            // the number list stays empty and the input is left unchanged.
            uri = data.getData();
            String contactId = uri.getLastPathSegment();
            // Reads every phone row stored under the picked contact's id.
            phones = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
            int numberIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);
            if (phones.moveToFirst()) {
                while (!phones.isAfterLast()) {
                    number = phones.getString(numberIndex);
                    listOfPhoneNumbers.add(number);
                    phones.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.d("PREDEV", "Contacts Exception : " + e.getMessage());
        } finally {
            if (phones != null) {
                phones.close();
            }
            // The chooser is built in finally, so it is prepared even when the query failed; it is
            // shown only when there are several numbers.
            final CharSequence[] items = listOfPhoneNumbers.toArray(new String[listOfPhoneNumbers.size()]);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // Dashes and spaces are removed and a +212 or 00212 prefix becomes 0; "+212
                    // 6-00" ends up as "0600".
                    String phoneNumber = items[item].toString();
                    phoneNumber = phoneNumber.replace("-", "");
                    phoneNumber = phoneNumber.replaceAll(" ", "");
                    if (phoneNumber.startsWith("+212")) {
                        phoneNumber = phoneNumber.replace("+212", "0");
                    }

                    if (phoneNumber.startsWith("00212")) {
                        phoneNumber = phoneNumber.replaceAll("00212", "0");
                    }

                    phoneNumberRecovery = phoneNumber;
                    mSCFormNumberInput.setText(phoneNumberRecovery);
                }
            });
            AlertDialog alert = builder.create();
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Several numbers open the chooser. Exactly one leaves that value in number, which is
            // normalized the same way and used directly. None leaves number empty and only logs.
            if (listOfPhoneNumbers.size() > 1) {
                alert.show();
            } else {
                if (number != null && number.trim().length() == 0) {
                    Log.d("BaseFragment", "Should get the recovery");
                } else {
                    Log.d("BaseFragment", "Should get the chosen phone number instead !");
                    number = number.replace("-", "");
                    number = number.replaceAll(" ", "");
                    if (number.startsWith("+212")) {
                        number = number.replace("+212", "0");
                    }
                    if (number.startsWith("00212")) {
                        number = number.replaceAll("00212", "0");
                    }
                    phoneNumberRecovery = number;
                    mSCFormNumberInput.setText(phoneNumberRecovery);
                }
            }
        }
    }

    public void chosenNumberToShareWith(int position) {
        // Position indexes mListChooseNumber. The click on the drop-down toggles it, which closes
        // the list when it is open.
        mSCFormNumberInput.setText(mListChooseNumber.get(position).getMsisdn());
        prepareChosenNumber(mListChooseNumber.get(position));
        mSCFormNumberDropDown.performClick();
    }

    public void prepareChosenNumber(Beneficiary benef) {
        // The input's tag carries the selected beneficiary, and add is enabled even when the input
        // is disabled in single-target mode.
        mSCFormNumberInput.setTag(benef);
        mSCFormBtnAdd.setEnabled(true);
    }

    public void deleteChosenNumberToShareWith(int position) {
        // Reverses addNumberFromInput: the removed volume is added back to the balance and to the
        // max share before the count and slider range are refreshed.
        Beneficiary temp = mListChosenNumber.get(position);
        mListChosenNumber.remove(temp);
        mAdapterShareCellularDataChosenNumber.refreshData(mListChosenNumber);
        calculateHeight(false);
        Long temp_balance = Long.valueOf(mIndexResp.getCurrentBalance()) + temp.getVolumeByte();
        Long temp_max_share = Long.valueOf(mIndexResp.getGauge().getMaximumShare()) + temp.getVolumeByte();
        handelFormCountNumbers(mListChosenNumber.size(), mPerMax);
        handleVolumeChanges(temp_balance, temp_max_share);
    }

    private void calculateHeight(final boolean direction) {
        // Posted with zero delay so the body runs after pending layout work, when the measured
        // heights are available. C1's top margin is set to C2_c's height. When adding and the
        // content is taller than C2, C2 is sized to fit it; otherwise it goes back to matching its
        // parent.
        mSCFormC1.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSCFormC1.getLayoutParams();
                int step05height = mSCFormC2_c.getHeight();
                params.setMargins(0, step05height, 0, 0);
                mSCFormC1.setLayoutParams(params);
                int tempheight = mSCFormC1.getHeight();
                int shareHeight = mSCFormC2.getHeight();
                int maxHeight = mainroot.getHeight();
                if (direction) {
                    if (tempheight + step05height > shareHeight) {
                        mSCFormC2.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tempheight + step05height));
                    } else {
                        mSCFormC2.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                } else {
                    mSCFormC2.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }, 0);
    }

    private void handelViewsVisibilityAccordingToAccountType(Boolean direction) {
        // Count, chosen list and add button show only in list mode; confirm is shown in both
        // modes.
        int value = View.GONE;
        if (direction) {
            value = View.VISIBLE;
        }
        mSCFormCountNumbersContainer.setVisibility(value);
        mSCFormChosenNumberList.setVisibility(value);
        mSCFormBtnAdd.setVisibility(value);
        mSCFormBtnConfirm.setVisibility(View.VISIBLE);
    }

    private boolean handleInputNumber(String number) {
        // Returns true for an invalid number after showing an error dialog, so callers go on only
        // when it returns false. A valid number is tagged on the input and add is enabled.
        boolean res = Utils.isNotValidPhoneNumber(number);
        if (res) {
            Utils.hideKeyboard((MenuActivity) mContext);
            InfoDialog dialog = new InfoDialog(getActivity(), R.style.FullHeightDialog, mContext.getResources().getString(R.string.verifier_num_telephone));
            dialog.show();
        } else {
            prepareChosenNumber(new Beneficiary(number, "", "", 0L, false));
        }
        return res;
    }

    /**
     * Order matters here: mPerMax is parsed before the count is drawn, and
     * handelFrameTitleAndBalance sets mMIN, mMAX and mSTEP before the slider and field are reset
     * from mMIN.
     */
    private void handelRespIndex() {
        mSCFormInfoContainer.setVisibility(View.VISIBLE);
        mSCFormInfoIcon.setVisibility(View.VISIBLE);
        mSCFormInfoContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
        // INVISIBLE keeps the container in the layout while it stays hidden; each mode branch
        // below makes it visible.
        mSCFormDataContainer.setVisibility(View.INVISIBLE);
        mSCFormInfoIcon.setVisibility(View.VISIBLE);
        mPerMax = Float.parseFloat(mIndexResp.getAuthorizedShares());
        mListChooseNumber = mIndexResp.getBeneficiaryList();
        mAdapterShareCellularDataChooseNumber.refreshData(mListChooseNumber, checkType());

        handelFrameTitleAndBalance();

        mSCFormSlideSeekBarValMin.setText(mIndexResp.getGauge().getMinimumShareHuman());

        handelViewsVisibilityAccordingToAccountType(checkType());

        handelFormCountNumbers(mPerVal, mPerMax);

        if (checkType()) {
            mSCFormNumberOther.setImageResource(R.drawable.otb_ic_contacts_black_32dp);
            mSCFormDataContainer.setVisibility(View.VISIBLE);
            mSCFormNumberInput.setEnabled(true);
        } else {
            // Single-target mode disables typing; the number comes from the drop-down list, the
            // beneficiary screen or preferences.
            mSCFormNumberInput.setEnabled(false);
            mSCFormNumberInput.setHint(mContext.getResources().getString(R.string.text_please_select_number));
            mSCFormNumberInput.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            mSCFormNumberOther.setImageResource(R.drawable.ic_add_person_to_share);

            // The margin needs the number container's measured height, so it is posted, and the
            // form body is shown only after it has been moved.
            mSCFormC1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSCFormC1.getLayoutParams();
                    int step05height = mSCFormNumberContainer.getHeight();
                    params.setMargins(0, step05height, 0, 0);
                    mSCFormC1.setLayoutParams(params);
                    mSCFormDataContainer.setVisibility(View.VISIBLE);
                }
            }, 0);
        }

        // The slider and amount field start at the minimum share.
        mSCFormSlideSeekBar.setProgress(0);
        UnitVolume unitVolume = Utils.convertByteFunction(mContext, mMIN);
        mSCFormVolumeAmount.setText(unitVolume.getVolume());
        mSCFormVolumeAmount.setTag(unitVolume);
        mSCFormVolumeUnit.setText(unitVolume.getUnit());
        // A preselected beneficiary fills the input. The drop-down click opens the list, clearing
        // focus and hiding the keyboard, and closeList then hides it again.
        if (mBeneficiaryFromList != null) {
            mSCFormNumberInput.setText(mBeneficiaryFromList.getMsisdn());
            prepareChosenNumber(mBeneficiaryFromList);
            mSCFormNumberDropDown.performClick();
            closeList();
        } else {
            mSCFormNumberInput.setText("");
        }
    }

    private void handelRespIndex400(String message, String html, String balance) {
        // Error path for a 400 index: red banner with the header message, balance in the title and
        // the response HTML in the web view; the form body stays hidden.
        mSCFormInfoContainer.setVisibility(View.VISIBLE);
        mSCFormInfoIcon.setVisibility(View.GONE);
        mSCFormInfoContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.redColor));
        mSCFormInfoText.setText(message);
        frameTitle.setText(mHeader_.getLabelHeader() + " " + balance);
        mSCFormErrorWebView.setVisibility(View.VISIBLE);
        settingsWebView(html);
    }

    private void handelFrameTitleAndBalance() {
        String balance_current = mIndexResp.getCurrentBalance();
        String balance_current_human = mIndexResp.getCurrentBalanceHuman().replace(",", ".");
        // A negative balance is shown as "0 O" in the title.
        if (Double.parseDouble(balance_current) < 0) {
            frameTitle.setText(mHeader_.getLabelHeader() + " 0 O");
        } else {
            frameTitle.setText(mHeader_.getLabelHeader() + " " + balance_current_human);
        }
        Log.d("balance", mHeader_.getLabelHeader() + " " + balance_current_human);

        mMAX = Long.valueOf(mIndexResp.getGauge().getMaximumShare());
        mMIN = Long.valueOf(mIndexResp.getGauge().getMinimumShare());
        mSTEP = Long.valueOf(mIndexResp.getGauge().getStep());
        // A zero or negative step from the server becomes 1, so the divisions below and in
        // prepareStepsArray never divide by zero.
        mSTEP = mSTEP > 0 ? mSTEP : 1;
        // Maximum 300, minimum 100 and step 50 give 4, so the slider has five positions.
        mNumberSTEP = (int) ((mMAX - mMIN) / mSTEP);
        mSCFormSlideSeekBar.setMax(mNumberSTEP);
        String check_1 = mIndexResp.getGauge().getMaximumShareHuman().replace(",", ".");
        mSCFormSlideSeekBarValMax.setText(check_1);
        Log.d("getMaximumShareHuman", check_1);
        // When the remaining max share is below the minimum, no more targets can be added: the
        // input sections and count are hidden and confirm is enabled for what is already listed.
        if (mMAX < mMIN) {
            mSCFormBtnAdd.setVisibility(View.GONE);
            mSCFormBtnConfirm.setEnabled(true);
            mSCFormVolumeContainer.setVisibility(View.GONE);
            mSCFormNumberContainer.setVisibility(View.GONE);
            mSCFormSlideContainer.setVisibility(View.GONE);
            mSCFormCountNumbersContainer.setVisibility(View.GONE);
        }
        Log.d("PREDEV_", "handelFrameTitleAndBalance min:" + mMIN + " , max:" + mMAX);
    }

    private void prepareStepsArray() {
        mArraySteps = new ArrayList<>();
        // count + 1 levels from mMIN upward; with 100, 300 and 50 the list is [100, 150, 200, 250,
        // 300].
        int count = (int) ((mMAX - mMIN) / mSTEP);
        for (int i = 0; i <= count; i++) {
            mArraySteps.add(mMIN + (i * mSTEP));
        }
        Log.d("PREDEV_", "prepareStepsArray mArraySteps :" + mArraySteps.toString());
    }

    // index of the step nearest to the given byte value
    private int getFromStepsArray(double val) {
        // Returns 0 for values at or below the first level and the last index for values above the
        // last level. Otherwise the interval (level i, level i+1] holding the value decides: a
        // value at least half a step past level i goes up to i + 1. With [100, 150, 200, 250,
        // 300], 170 gives 1 and 180 gives 2.
        prepareStepsArray();
        int res = 0;
        if (!(mArraySteps.get(0) > val)) {
            if (mArraySteps.get(mArraySteps.size() - 1) < val) {
                res = mArraySteps.size() - 1;
            } else {
                for (int i = 0; i < mArraySteps.size() - 1; i++) {
                    if (mArraySteps.get(i) < val && val <= mArraySteps.get(i + 1)) {
                        double temp = val - mArraySteps.get(i);
                        // mSTEP / 2 is long integer division, so a step of 51 has a threshold of
                        // 25.
                        if (temp >= mSTEP / 2) {
                            res = i + 1;
                        } else {
                            res = i;
                        }
                    }
                }
            }
        }
        return res;
    }

    // Re-calculate balance and max share when delete or add to final list
    private void handleVolumeChanges(Long temp_balance, Long temp_max_share) {
        // Display strings use a comma decimal separator; handelFrameTitleAndBalance turns it back
        // into a point before showing them.
        mIndexResp.setCurrentBalanceHuman(Utils.convertByteFunction(mContext, temp_balance).getVolume().replace(".", ",") + " " + Utils.convertByteFunction(mContext, temp_balance).getUnit());
        mIndexResp.setCurrentBalance(temp_balance + "");
        mIndexResp.getGauge().setMaximumShareHuman(Utils.convertByteFunction(mContext, temp_max_share).getVolume().replace(".", ",") + " " + Utils.convertByteFunction(mContext, temp_max_share).getUnit());
        mIndexResp.getGauge().setMaximumShare(temp_max_share + "");
        // Re-running the title and range code recomputes mMAX and the number of slider positions
        // from the adjusted max share.
        handelFrameTitleAndBalance();
    }

    // check if number is already chosen
    private boolean checkIfNumberAlreadyChosen(String number) {
        // Exact string comparison, so the same number written with different formatting counts as
        // a new target.
        for (Beneficiary elem : mListChosenNumber) {
            if (number.equals(elem.getMsisdn())) {
                return true;
            }
        }
        return false;
    }

    // Check wth valid type of account
    private boolean checkType() {
        // True, meaning list mode, when no index has been parsed yet or the account type is
        // "prepaid" in any letter case.
        return (mIndexResp == null || "prepaid".equalsIgnoreCase(mIndexResp.getType()));
    }

    public void addFromBenef(Beneficiary beneficiary) {
        // Setting the text runs the input watcher, which enables add and updates confirm.
        mSCFormNumberInput.setText(beneficiary.getMsisdn());
    }

    /**
     * Keeps links in the error HTML inside the same web view and refuses pages whose certificate
     * check fails.
     */
    public class AppWebViewClients extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // The URL is loaded in this same view, so links in the error HTML never leave the web
            // view.
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // never load content over an invalid certificate
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    private void settingsWebView(String html) {
        // The error HTML runs with JavaScript on, while file access and DOM storage are off.
        WebSettings settings = mSCFormErrorWebView.getSettings();

        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(false);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        mSCFormErrorWebView.setWebViewClient(new ShareCellularDataFormFragment.AppWebViewClients());
        mSCFormErrorWebView.loadDataWithBaseURL("", html, "text/html",
                "utf-8", "");
    }

    private void getIndex() {
        // Posts the culture and session token; the response header code decides the outcome. 331
        // flags the session as expired and disconnects, 200 fills the form, 400 shows the error
        // HTML, and any other code shows the header message.
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            com.loopj.android.http.AsyncHttpClient mHttpClient = HttpClient.getClient(mContext);
            RequestParams mParams = new RequestParams();
            mParams.put("culture", Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr");
            mParams.put("token", ClientMeditel.sharedInstance().getmUdid());
            Log.d("PREDEV", "ShareCellularDataFormFragment getIndex : https://apps.operator.example/selfcare/api/backend/v7.8/share/history");
            // 240000 ms is a four-minute timeout.
            mHttpClient.setTimeout(240000);
            mHttpClient.post("https://apps.operator.example/selfcare/api/backend/v7.8/share/index", mParams,
                    new com.loopj.android.http.AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                            ((MenuActivity) mContext).hideLoading();
                            try {
                                JSONObject object = new JSONObject(new String(responseBody));
                                // The header is parsed before the code checks because the titles
                                // and info text come from it in every case.
                                mHeader_ = Header.parse(new String(responseBody));
                                headerTitle.setText(mHeader_.getViewTile());
                                frameTitle.setText(mHeader_.getLabelHeader());
                                mSCFormInfoText.setText(mHeader_.getMessage());
                                // The code is compared as a string, so it matches whether Header
                                // stores it as a number or as text.
                                if ("331".equals(mHeader_.getCode() + "")) {
                                    Data.SessionExpired = true;
                                    Data.SessionExpiredMessage = mHeader_.getMessage();
                                    Services.DisconnectApp(mContext);
                                } else if ("200".equals(mHeader_.getCode() + "")) {
                                    mIndexResp = IndexResp.parse(object.optJSONObject("response"));
                                    handelRespIndex();
                                } else if ("400".equals(mHeader_.getCode() + "")) {
                                    mIndexResp = IndexResp.parse(object.optJSONObject("response"));
                                    handelRespIndex400(mHeader_.getMessage(), mIndexResp.getHtmlContent(), mIndexResp.getCurrentBalanceHuman());
                                } else {
                                    InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, mHeader_.getMessage());
                                    dialog.show();
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only printed; the loader is already hidden and
                                // the form stays in its initial hidden state.
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                            ((MenuActivity) mContext).hideLoading();
                            InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getResources().getString(R.string.mes_avantages_msg_error));
                            dialog.show();
                        }
                    });
        } else {
            InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getResources().getString(R.string.conection_requise));
            dialog.show();
        }
    }

    private void confirmSharing(JSONArray list) {
        // Sends the payload as a JSON string under shared_data. A 200 reply opens the recap screen
        // with the raw response body, 331 disconnects, and any other code shows the header
        // message.
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            com.loopj.android.http.AsyncHttpClient mHttpClient = HttpClient.getClient(mContext);
            RequestParams mParams = new RequestParams();
            mParams.put("culture", Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr");
            mParams.put("token", ClientMeditel.sharedInstance().getmUdid());
            mParams.put("shared_data", list.toString());
            Log.d("PREDEV", "ShareCellularDataFormFragment confirmTransaction : https://apps.operator.example/selfcare/api/backend/v7.8/share/add");
            mHttpClient.setTimeout(240000);
            mHttpClient.post("https://apps.operator.example/selfcare/api/backend/v7.8/share/add", mParams,
                    new com.loopj.android.http.AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                            ((MenuActivity) mContext).hideLoading();
                            Header header = Header.parse(new String(responseBody));
                            if ("331".equals(header.getCode() + "")) {
                                Data.SessionExpired = true;
                                Data.SessionExpiredMessage = header.getMessage();
                                Services.DisconnectApp(mContext);
                            } else if ("200".equals(header.getCode() + "")) {
                                Bundle param = new Bundle();
                                param.putString("msisdn", ClientMeditel.sharedInstance().getmNumTel() + "");
                                param.putString("Segment", ClientMeditel.sharedInstance().getmAbonnement() + "");
                                param.putString("type", mIndexResp.getType());
                                Utils.trackEvent(mContext, "partage_termin\u00e9", param);
                                Utils.switchFragment(getActivity(), ShareCellularDataRecapFragment.newInstance(new String(responseBody)), ShareCellularDataRecapFragment.class.toString(), R.id.content_frame, true, true, false);
                            } else {
                                InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, header.getMessage());
                                dialog.show();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                            ((MenuActivity) mContext).hideLoading();
                            InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getResources().getString(R.string.mes_avantages_msg_error));
                            dialog.show();
                        }
                    });
        } else {
            InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getResources().getString(R.string.conection_requise));
            dialog.show();
        }
    }

    private void checkNumberIsOrange(int addOrConfirm, Beneficiary mUser) {
        // Asks the server whether the target number may receive data. On 200, modes 0 and 1 add
        // the number to the list and disable add. On 400 the dialog shows the server's button and
        // text.
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            com.loopj.android.http.AsyncHttpClient mHttpClient = HttpClient.getClient(mContext);
            RequestParams mParams = new RequestParams();
            mParams.put("culture", Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr");
            mParams.put("token", ClientMeditel.sharedInstance().getmUdid());
            mParams.put("msisdn", mUser.getMsisdn());
            Log.d("PREDEV", "ShareCellularDataFormFragment checkNumberIsOrange : https://apps.operator.example/selfcare/api/backend/v7.8/share/checkTarget");
            mHttpClient.setTimeout(240000);
            mHttpClient.post("https://apps.operator.example/selfcare/api/backend/v7.8/share/checkTarget", mParams,
                    new com.loopj.android.http.AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                            ((MenuActivity) mContext).hideLoading();
                            try {
                                JSONObject object = new JSONObject(new String(responseBody));
                                Header header = Header.parse(new String(responseBody));
                                if ("331".equals(header.getCode() + "")) {
                                    Data.SessionExpired = true;
                                    Data.SessionExpiredMessage = header.getMessage();
                                    Services.DisconnectApp(mContext);
                                } else if ("200".equals(header.getCode() + "")) {
                                    if (addOrConfirm == 0 || 1 == addOrConfirm) {
                                        addNumberFromInput(mUser);
                                        // Add is disabled after the number is listed and the input
                                        // cleared, so the same number cannot be sent twice without
                                        // retyping.
                                        mSCFormBtnAdd.setEnabled(false);
                                    } else {
                                        mPopUpChoice.showChoice(mContext.getResources().getString(R.string.suppression_line_pop_up_oui), mContext.getResources().getString(R.string.suppression_line_pop_up_non), mContext.getResources().getString(R.string.text_sure_to_partage_data), mContext.getResources().getString(R.string.pass_header_confirmation), false);
                                    }
                                } else if ("400".equals(header.getCode() + "")) {
                                    mPopUpChoice.showChoice("", object.optJSONObject("response").optString("button"), object.optJSONObject("response").optString("text"), header.getMessage(), true);
                                } else {
                                    InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, header.getMessage());
                                    dialog.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                            ((MenuActivity) mContext).hideLoading();
                            InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getResources().getString(R.string.mes_avantages_msg_error));
                            dialog.show();
                        }
                    });
        } else {
            InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getResources().getString(R.string.conection_requise));
            dialog.show();
        }
    }

    private Long convertFromStringToByte(String data, String unit) {
        // Uses the same comma handling and power-of-1024 scaling as the amount field, rounded to
        // whole bytes: "1,5" with a unit at index 2 gives 1572864. Text that still isn't a number
        // throws NumberFormatException.
        Double res = Double.parseDouble(data.replace(",", ".")) * Math.pow(1024, Constants.UNIT_BYTE.indexOf(unit));
        return Math.round(res);
    }
}
