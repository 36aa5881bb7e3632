/*
 * Runs the settings screen. It inflates the layout, binds the show-name and news-push switches, an
 * inline email editor, a language picker, an app-rating dialog, a password-change entry and a
 * trust-badge entry, and hides the user-info block in guest mode. onCreateView hides the header's
 * settings entry and onStop shows it again, while onViewCreated wires the listeners and onResume
 * re-installs the back-key and back-button handling. Both back paths first check the static flags
 * AddPassDetailFragment.mIsPass and MonOffreModifyStep2Fragment.mIsOffer; when one is set, they
 * clear it and pop the back stack instead of doing a normal back. The push switch is saved
 * locally, posted to a backend, and then set again from the response.
 */
package com.orange.meditel.mediteletmoi.fragments;

import cz.msebera.android.httpclient.Header;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.dialogs.LangueDialog;
import com.orange.meditel.dialogs.NoterAppDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.fragments.credentials.modify.ModifyPasswordStep1;
import com.orange.meditel.mediteletmoi.fragments.monoffre.MonOffreModifyStep2Fragment;
import com.orange.meditel.mediteletmoi.fragments.passes.AddPassDetailFragment;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Service;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.widgets.OrangeEtMoiAppWidget;

public class ConfigurationFragment extends BaseFragment implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private ImageButton mAfficherNomSwitch;
    private ImageButton mPushEnabledSwitch;
    private TextView emailTextView;
    private ImageView ebtnEditPassword;
    private View ebtnEitMail;
    private OrangeEditText emailEditText;
    private View editMailView;
    private View validerEmailView;
    ViewGroup mAfficherNomRL;
    private RelativeLayout rlConfigLangue,rlConfigNoterApp;
    private OrangeTextView paramslanguevalue;
    public LinearLayout menuOtb;
    String pos = "-2";


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // mContext holds the host activity, and every later cast to MenuActivity depends on it. If
        // the fragment is attached to any other activity, those casts throw ClassCastException.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("fragment","ConfigurationFragment");

        mView = inflater.inflate(R.layout.v4_configuration_fragment_layout,
                container, false);
        Utils.setStatusBarColorBlack(getActivity());

        // The header's settings entry stays hidden while this screen exists; onStop brings it
        // back.
        hideParamsInHeader();

        handleClickBackButton();


        return mView;
    }
    @Override
    public void onStop() {
        super.onStop();
        showParamsInHeader();
    }

    private void handleClickBackButton()
    {

        // On this top-level screen the back arrow is hidden, the menu icon is shown and the drawer
        // is enabled. The listener below is still attached to the hidden arrow.
        mView.findViewById(R.id.menuImageViewback).setVisibility(View.INVISIBLE);
        mView.findViewById(R.id.menuImageView).setVisibility(View.VISIBLE);
        ((MenuActivity) mContext).enableMenu();

        ((ImageView)mView.findViewById(R.id.menuImageViewback)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                try {

                // The static flag is set by the pass flow. When it is set, the flag is cleared and
                // the stack is unwound here instead of going through the activity's back handling.
                if (AddPassDetailFragment.mIsPass){

                    AddPassDetailFragment.mIsPass =false;

                    if (((MenuActivity) mContext).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        FragmentManager fm = ((MenuActivity) mContext).getSupportFragmentManager();
                        // Index 1 needs at least two back stack entries, while the check above
                        // only rules out zero. With exactly one entry the call throws, the empty
                        // catch at the end absorbs it, and nothing is popped.
                        int fragmentId = ((MenuActivity) mContext).getSupportFragmentManager().getBackStackEntryAt(1).getId();
                        fm = ((MenuActivity) mContext).getSupportFragmentManager();
                        // pop back to the second back stack entry, inclusive
                        fm.popBackStack(fragmentId, 1);

                    }

                }else if (MonOffreModifyStep2Fragment.mIsOffer){
                    // This is the same unwinding as the pass branch, triggered by the
                    // offer-modification flow's static flag.
                    MonOffreModifyStep2Fragment.mIsOffer =false;
                    if (((MenuActivity) mContext).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        FragmentManager fm = ((MenuActivity) mContext).getSupportFragmentManager();
                        int fragmentId = ((MenuActivity) mContext).getSupportFragmentManager().getBackStackEntryAt(1).getId();
                        fm = ((MenuActivity) mContext).getSupportFragmentManager();
                        fm.popBackStack(fragmentId, 1);

                    }
                }
                else {

                     // The click can arrive after the fragment has been removed, so the activity
                     // back is only triggered while it is still added.
                     if(isAdded()) {
                        ((MenuActivity) mContext).onBackPressed();
                    }
                }



                }catch (Exception e ){}


            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        try {
            // Tracker failures are swallowed so that a missing or broken tracker never stops the
            // screen from binding its views.
            MenuActivity.myNewTracker.trackView("Parametres/Parametres");
        } catch (Exception e) {

        }

        mAfficherNomSwitch   = (ImageButton) view.findViewById(R.id.affichage_nom_switch);
        mPushEnabledSwitch   = (ImageButton) view.findViewById(R.id.push_actualite_switch);
        mAfficherNomRL = (RelativeLayout) view.findViewById(R.id.configuration_nom_rl);

        emailTextView = (TextView) view.findViewById(R.id.mailTextView);
        ebtnEitMail = (View) view.findViewById(R.id.btnEditMail);
        ebtnEditPassword = (ImageView) view.findViewById(R.id.btnEditPassword);
        validerEmailView = (View) view.findViewById(R.id.btnValider);
        emailEditText = (OrangeEditText) view.findViewById(R.id.eMailEditText);
        editMailView = view.findViewById(R.id.editEmailRL);
        rlConfigLangue = (RelativeLayout) view.findViewById(R.id.rl_config_langue);
        rlConfigNoterApp = (RelativeLayout) view.findViewById(R.id.rl_config_noter_app);
        // Language-row clicks go to this fragment's own onClick, which is the only id it handles.
        rlConfigLangue.setOnClickListener(this);
        paramslanguevalue = (OrangeTextView) view.findViewById(R.id.params_langue_value);


        menuOtb = (LinearLayout) view.findViewById(R.id.otbLL);

        menuOtb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Bundle params = new Bundle();
              
                // The bundle is empty, so the badge event is logged with no extra fields.
                Utils.trackEvent(mContext, "accéder_badge_confiance", params);

                ((MenuActivity)mContext).startOTB(view);

            }
        });
        rlConfigNoterApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    NoterAppDialog mNoterAppDialog = new NoterAppDialog(mContext,R.style.FullHeightDialog);
                    mNoterAppDialog.show();
            }
        });

        // Any locale other than "ar" shows the French label. onClick later compares this label
        // text to decide which entry the language dialog preselects.
        if(Utils.loadLocale(mContext).equals("ar")){

            paramslanguevalue.setText(mContext.getResources().getString(R.string.params_arabe_text));

        } else  {

            paramslanguevalue.setText(mContext.getResources().getString(R.string.params_francais_text));
        }

        ebtnEditPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ModifyPasswordStep1 modifyPasswordStep1 = new ModifyPasswordStep1();
                // Replaces the content_frame container with the first password-change step. The
                // meaning of the three boolean flags belongs to Utils.switchFragment.
                Utils.switchFragment((FragmentActivity)mContext, modifyPasswordStep1,ModifyPasswordStep1.class.toString(), R.id.content_frame, true, true, false);
            }
        });

        ebtnEitMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enters edit mode: the editor is shown, the pencil and the read-only label are
                // hidden, the keyboard is requested for the field and the caret goes to the end of
                // the current text.
                editMailView.setVisibility(View.VISIBLE);
                ebtnEitMail.setVisibility(View.GONE);
                emailTextView.setVisibility(View.GONE);
                emailEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(emailEditText, InputMethodManager.SHOW_IMPLICIT);
                emailEditText.setSelection(emailEditText.getText().length());
            }
        });

        validerEmailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validerMail();
            }
        });
        emailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Accepts either a hardware Enter key event or the IME Done action. Returning
                // false leaves the event unconsumed, so the editor's default handling still runs.
                if (((event != null)  && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))
                {
                    validerMail();

                }
                return false;
            }
        });

        view.findViewById(R.id.clearMailImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailEditText.setText("");
            }
        });

        // Both the label and the editor are filled from the ClientMeditel singleton. When the
        // stored email is null, both keep whatever text the layout gives them.
        String tmpEmail = ClientMeditel.sharedInstance().getmEmail();
        if(tmpEmail != null) {
            emailTextView.setText(tmpEmail);
            emailEditText.setText(tmpEmail);
        }
        // A selected switch means "on". Both switches start from the values Utils has stored.
        mAfficherNomSwitch.setSelected(Utils.getAfficherNom(getActivity()));
        mPushEnabledSwitch.setSelected(Utils.getEnablePushActualite(getActivity()));

        mPushEnabledSwitch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                try {
                    MenuActivity.myNewTracker.trackView("ML/ActionParametresML/Push");
                } catch (Exception e) {

                }
                // The switch is flipped and the new value is saved before the network call. The
                // request callbacks only change the switch's selected state and never touch the
                // saved preference.
                mPushEnabledSwitch.setSelected(!mPushEnabledSwitch.isSelected());
                Utils.setEnablePushActualite(getActivity(), mPushEnabledSwitch.isSelected());
                changePushNotification(mPushEnabledSwitch.isSelected());
            }
        });

        mAfficherNomSwitch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {


                final Bundle params = new Bundle();
                // The analytics language tag is "Ar" when the locale is "ar" and "Fr" for every
                // other locale.
                params.putString("Langue", ""+(Utils.loadLocale(ConfigurationFragment.this.getActivity()).equals("ar") ? "Ar" : "Fr"));
                Utils.trackEvent(getActivity(), "Afficher_nom",  params);



                try {
                    MenuActivity.myNewTracker.trackView("ML/ActionParametresML/AfficherNom");
                } catch (Exception e) {

                }
                mAfficherNomSwitch.setSelected(!mAfficherNomSwitch.isSelected());
                Utils.setAfficherNom(getActivity(), mAfficherNomSwitch.isSelected());
                // Sends the plain action "ConfNameChanged" with no extras, after the preference
                // has been saved, so receivers read the new value.
                Intent filterIntent = new Intent("ConfNameChanged");
                mContext.sendBroadcast(filterIntent);
            }
        });
        setTextHead(getString(R.string.v4_head_params));

        // Guest mode hides the whole user-info block, which holds the email and password rows.
        if(Utils.isGuestMode(mContext)) {

            LinearLayout layoutInfoUser = (LinearLayout)mView.findViewById(R.id.info_user);
            layoutInfoUser.setVisibility(View.GONE);


        }else{

            LinearLayout layoutInfoUser = (LinearLayout) mView.findViewById(R.id.info_user);
            layoutInfoUser.setVisibility(View.VISIBLE);
        }


    }
    /**
     * validerMail has three outcomes. Empty text removes the stored email and sets skip_e_mail to
     * "false". Text accepted by Service.isMaileVali is saved and sets skip_e_mail to "true". Any
     * other text leaves the editor open behind an alert. The first two outcomes close the editor.
     */
    private void validerMail() {
        Utils.closeKeyBoard(getActivity());
        // Only an exactly empty string counts as deletion. Input such as " " goes on to the
        // validity check.
        if (emailEditText.getText().toString().equals("")) {
            Utils.saveSharedPreferences("skip_e_mail", "false", mContext);
            SharedPreferences.Editor prefEditor = mContext.getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE).edit();
            // Putting null into SharedPreferences removes the "e_mail" key rather than storing an
            // empty value.
            prefEditor.putString("e_mail", null);
            prefEditor.apply();
            editMailView.setVisibility(View.GONE);
            ebtnEitMail.setVisibility(View.VISIBLE);
            emailTextView.setVisibility(View.VISIBLE);
            emailTextView.setText(getString(R.string.empty_mail));
            emailEditText.setText("");
            Toast.makeText(getActivity(), getString(R.string.email_supprime), Toast.LENGTH_LONG).show();
        } else if (Service.isMaileVali(emailEditText.getText().toString())) {

            try {
                MenuActivity.myNewTracker.trackView("ML/ActionParametresML/email");
            } catch (Exception e) {

            }
            // The label is updated before persisting, so the screen shows the new address even
            // before apply() finishes its asynchronous write.
            emailTextView.setText(emailEditText.getText().toString());
            Utils.saveSharedPreferences("skip_e_mail", "true", mContext);
            SharedPreferences.Editor prefEditor = mContext.getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE).edit();
            prefEditor.putString("e_mail", emailEditText.getText().toString());
            prefEditor.apply();
            editMailView.setVisibility(View.GONE);
            ebtnEitMail.setVisibility(View.VISIBLE);
            emailTextView.setVisibility(View.VISIBLE);
        } else {
            // For invalid input the editor stays visible, and pressing Ok puts focus and the
            // keyboard back on the field with the caret at the end.
            AlertDialog.Builder alertScan = new AlertDialog.Builder(getActivity());
            alertScan.setMessage(getString(R.string.verifier_email));
            alertScan.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    emailEditText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(emailEditText, InputMethodManager.SHOW_IMPLICIT);
                    emailEditText.setSelection(emailEditText.getText().length());
                }
            });
            alertScan.show();
        }
    }

    /**
     * When the device is offline, only an info dialog is shown. The caller has already flipped the
     * switch and saved the preference by then, and nothing here changes them back.
     */
    private void changePushNotification(Boolean state)
    {
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity)mContext).showLoading();
            Bundle bundle = new Bundle();
            bundle.putString("Langue", ""+(Utils.loadLocale(ConfigurationFragment.this.getActivity()).equals("ar") ? "Ar" : "Fr"));
            if (state) {
                Utils.trackEvent(mContext, "Activer_push",  bundle);
            } else
                Utils.trackEvent(mContext, "Desactiver_push",  bundle);

            final RequestParams params = new RequestParams();
            params.put("token",Utils.getDeviceToken(mContext));
            // The requested state is sent as a string flag. For example, turning push on sends "1"
            // and turning it off sends "0".
            params.put("push", (state ? "1" : "0"));
            params.put("device", "Android");
            params.put("id", Utils.getClientMeditelUDID(mContext));

            HttpClient.getClient(mContext).post("https://apps.example/app/v7.8/backend/web/token.php", params, new com.loopj.android.http.AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    // Stops as soon as the fragment is no longer added, before any UI call,
                    // because the views and the activity may be gone.
                    if(!isAdded())
                        return;

                    ((MenuActivity)mContext).hideLoading();
                    // state is the value requested by the caller and is captured by this anonymous
                    // handler, so a success sets the switch to exactly what was sent.
                    mPushEnabledSwitch.setSelected(state);

                    // The response body is decoded with the platform default charset and passed to
                    // Services.TraitDisconnect.
                    if( com.orange.meditel.mediteletmoi.common.Services.TraitDisconnect(mContext, new String(responseBody)))
                        return;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {


                    if(!isAdded())
                        return;
                    ((MenuActivity)mContext).hideLoading();
                    // A failure sets the switch to the opposite of the request. For example, if
                    // the user turned push on (state true) and the post fails, the switch shows
                    // off again.
                    mPushEnabledSwitch.setSelected(!state);
                }

            });
        }
        else
        {
            InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            infoDialog.show();
        }
    }
    @Override
    public void onResume(){
        super.onResume();


        final Bundle params = new Bundle();
        // Every resume logs a "parametres" view, tagged "Ar" or "Fr" in the same way as the other
        // events.
        params.putString("Langue", ""+(Utils.loadLocale(ConfigurationFragment.this.getActivity()).equals("ar") ? "Ar" : "Fr"));
                  
        Utils.trackView(getActivity(), "parametres",params);

        ((MenuActivity) mContext).menuModifySelectedItem(((MenuActivity) mContext).menuFragment.menuParams.getId());

        {
            // The root view must be focusable and focused to receive key events through an
            // OnKeyListener. Without this, the Back key goes straight to the activity.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the release of Back is handled and consumed. Every other key, and the
                    // press of Back, returns false and propagates.
                    if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                    {
                        if (AddPassDetailFragment.mIsPass){

                            AddPassDetailFragment.mIsPass = false;
                            // Unlike the header arrow, which unwinds inclusively to the second
                            // entry, the hardware key pops just one entry.
                            getFragmentManager().popBackStack();

                        } else  if (MonOffreModifyStep2Fragment.mIsOffer) {

                            MonOffreModifyStep2Fragment.mIsOffer = false;
                            getFragmentManager().popBackStack();

                        } else {

                            if(isAdded() && getActivity() != null)
                                ((MenuActivity)mContext).onBackPressed();
                        }
                       return true;
                    }
                    return false;
                }
            });
        }

        // Running this again on each resume restores the menu icon, the enabled drawer and the
        // back listener after returning from a screen that changed them.
        handleClickBackButton();

    }


    @Override
    public void onPause(){
        super.onPause();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity)mContext).hideLoading();
    }

    @Override
    public void onClick(View view) {

        // The dialog preselects index "0" when the label reads French and "1" in every other case.
        // Both branches apply the same confirm logic.
        if (view.getId()== R.id.rl_config_langue) {

            final String[] languages = new String[]{getResources().getString(R.string.params_francais_text), getResources().getString(R.string.params_arabe_text)};

            if(paramslanguevalue.getText().toString().equalsIgnoreCase(getResources().getString(R.string.params_francais_text))) {
                LangueDialog langueDialog = new LangueDialog(getActivity(), R.style.FullHeightDialog, languages,"0", new LangueDialog.LangueSelectionListener() {

                    public void confirm(String langue) {

                        try {

                            paramslanguevalue.setText(langue);
                            // Detaching and re-attaching the fragment tears down and rebuilds its
                            // view, so onCreateView and onViewCreated run again, reload strings
                            // and re-read the locale label.
                            getFragmentManager().beginTransaction().detach(ConfigurationFragment.this).attach(ConfigurationFragment.this).commit();
                            // Sets the widget's static tab to 1 and refreshes every widget.
                            // MonCompteFragment is flagged so it can see that the language
                            // changed.
                            OrangeEtMoiAppWidget.mTabs = 1;
                            Utils.updateAllWidgets(mContext);
                            MonCompteFragment.isLangChange = true;

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });
                langueDialog.show();
            } else {
                LangueDialog langueDialog = new LangueDialog(getActivity(), R.style.FullHeightDialog, languages,"1", new LangueDialog.LangueSelectionListener() {

                    public void confirm(String langue) {

                        try {
                            paramslanguevalue.setText(langue);
                            getFragmentManager().beginTransaction().detach(ConfigurationFragment.this).attach(ConfigurationFragment.this).commit();
                            OrangeEtMoiAppWidget.mTabs = 1;
                            Utils.updateAllWidgets(mContext);
                            MonCompteFragment.isLangChange = true;

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });
                langueDialog.show();
            }
        }
    }
}
