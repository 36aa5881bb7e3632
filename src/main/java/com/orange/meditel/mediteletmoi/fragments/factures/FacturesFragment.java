/*
 * Runs the bills screen, which has a chooser with two entries and a content area,
 * contentBottomFacture, that shows the chosen one. The own-bills choice calls switchmoi, which
 * starts TaskGetFactureMobile on the thread pool. On a "200" reply that task stores the parsed
 * bills in Data and places a ListFacturesFragment in the content area. The other-bills choice
 * calls switchProch, which adds a new MesFactures3gAuthFragment. Back handling for both the key
 * listener and the header arrow goes through backPressed(int, int), while the public backPressed()
 * relies on the flags set here. showHistorique builds an overlay from a JSON history string held
 * by Utils and writes any deletions back to it.
 */
package com.orange.meditel.mediteletmoi.fragments.factures;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.bo.facture.FactureContent;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.fragments.MonCompteFragment;
import com.orange.meditel.mediteletmoi.model.FactureModel;
import com.orange.meditel.mediteletmoi.model.Header;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacturesFragment extends BaseFragment implements View.OnClickListener {
    private LayoutInflater mInflater;
    private TextView titleHeader;
    private TextView titleFrame;
    private Context mContext;
    private String phoneNumber, codeFid;
    /**
     * Holds the most recent header parsed in TaskGetFactureMobile.onPostExecute.
     */
    private Header headerFacturesResponse;
    /**
     * Holds the running own-bills request so that switchmoi can cancel it before starting another.
     */
    private TaskGetFactureMobile factureMobile;
    private OrangeTextView mEmptyFacture;
    private TextView titleMessage;

    int drawableLeft, drawableRight, selectedBarColor, notSelectedBarColor;
    /**
     * Starts true and nothing here sets it false, so the public backPressed() shows the chooser
     * whenever neither other-bills flag is set.
     */
    private boolean isChooseFactureVisible = true;


    /**
     * Read from the "isFromDialog" argument in init. When true, the own-bills request starts at
     * once and back leads to MonCompteFragment instead of the chooser.
     */
    private boolean isFromDialog = false;
    private boolean isListFacturesVisible = false;
    boolean isfromAutreFactures = false , isIsfromAutreFacturesList=false ;
    private LinearLayout mHistoriqueLayout, mFactureHistory;
    private RelativeLayout mHistoriqueShadow;
    private String phoneNumber3G, codeFid3G;
    /**
     * Created again on each switchProch. showHistorique's click handlers call into it, so the
     * history overlay depends on switchProch having run first.
     */
    MesFactures3gAuthFragment mMesFactures3gAuthFragment;
    public ImageView headerBack;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is stored and cast to MenuActivity throughout, so the host must be a
        // MenuActivity.
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.e("PREDEV", "FacturesFragment");
        // mView comes from BaseFragment. init() reads it in onViewCreated, which the framework
        // calls only after this method returns.
        mView = inflater.inflate(R.layout.fragment_factures, container, false);
        Utils.setStatusBarColorBlack((MenuActivity) mContext);
        updateMaquetteMonCompte(ClientMeditel.sharedInstance().getmMaquetteId());

        // Tracker failures are swallowed so that the screen still opens.
        try {
            MenuActivity.myNewTracker.trackView("MonCompte/MesFactures");
        } catch (Exception c) {

        }

        // Kept for showHistorique, which inflates its history rows later.
        mInflater = inflater;

        return mView;
    }

    private void updateMaquetteMonCompte(String maquette) {
        drawableLeft = R.drawable.tabbar_left;
        drawableRight = R.drawable.tabbar_right;
        selectedBarColor = R.color.redColor;
        notSelectedBarColor = R.color.white;
    }

    /**
     * The other-bills flags are checked first, and either one reloads that screen instead of going
     * back to the chooser; each flag is reset when it is handled.
     */
    public void backPressed(){

        Log.e("FacturesFragment", "backpressed");
        if (isIsfromAutreFacturesList) {
            isIsfromAutreFacturesList = false ;
            switchProch();
            return;
        }
        if (isfromAutreFactures) {
            isfromAutreFactures = false ;
            switchProch();

            return;
        }

        // The view switch and the title reset happen here, but the flag itself is not cleared.
        if (isChooseFactureVisible) {
            Log.e("menuImageViewback", "FacturesFragment isChooseFactureVisible TRUE");

            ((RelativeLayout) mView.findViewById(R.id.contentBottomFacture)).setVisibility(View.GONE);
            ((LinearLayout) mView.findViewById(R.id.ll_choose_type_facture)).setVisibility(View.VISIBLE);
            changeTitles(getString(R.string.lbl_head_mes_factures), getString(R.string.facture_title), getString(R.string.facture_choose_facture));
        }
        // Repeats the view switch without changing titles and clears its flag, so this branch runs
        // only once per opening of the own list.
        if (isListFacturesVisible) {

            ((RelativeLayout) mView.findViewById(R.id.contentBottomFacture)).setVisibility(View.GONE);
            ((LinearLayout) mView.findViewById(R.id.ll_choose_type_facture)).setVisibility(View.VISIBLE);

            isListFacturesVisible = false;


        }


    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init() needs the inflated hierarchy, so it runs here and not in onCreate.
        init();
    }

    void init() {
        titleHeader = mView.findViewById(R.id.headTextView);
        titleHeader.setText(getString(R.string.lbl_head_mes_factures));
        titleMessage = mView.findViewById(R.id.title_header);
        titleFrame = mView.findViewById(R.id.title_frame);
        mEmptyFacture = mView.findViewById(R.id.facture_empty);
        mView.findViewById(R.id.mesFacturesRL).setOnClickListener(this);
        mView.findViewById(R.id.autresFacturesRL).setOnClickListener(this);

        // Arguments are optional; without them isFromDialog stays false and the chooser is shown.
        if (getArguments() != null) {
            isFromDialog = getArguments().getBoolean("isFromDialog", false);


        }
        if (!isFromDialog) {
            titleMessage.setVisibility(View.VISIBLE);
        }

        if (isFromDialog) {
            switchmoi();
        }


        mHistoriqueShadow = mView.findViewById(R.id.historique_shadow);
        mHistoriqueLayout = mView.findViewById(R.id.historique_layout);
        mHistoriqueShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShadowHistorique();
            }
        });
        // In guest mode the other-bills screen opens straight away, and back then leads to
        // MonCompteFragment because backPressed(int, int) treats guests like the dialog case.
        if (Utils.isGuestMode((MenuActivity) mContext)) {
            switchProch();

        }

        // The root view must be focusable in touch mode and hold focus, or the key listener below
        // gets no back key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the event. Every other key and action returns false and
                // reaches the default handling.
                return backPressed(keyCode, event.getAction());

            }
        });
        headerBack = (ImageView) mView.findViewById(R.id.menuImageViewback);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header arrow sends a fake back-key ACTION_UP so that it takes exactly the
                // same path as the hardware key.
                backPressed(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_UP);
            }
        });

    }

    /**
     * Each JSON entry must contain "num", "code" and "name". A missing key throws, which the catch
     * below handles, leaving the rows added so far and never showing the overlay. For example,
     * with selectedNum "x", an entry {num:"x", name:"A"} shows "A" in orange.
     */
    public void showHistorique(final String selectedNum) {
        Utils.hideKeyboard((MenuActivity) mContext);
        try {
            String historique = Utils.getHistoriquePayerAutresFactures((MenuActivity) mContext);
            // A null or empty history adds no rows, but the overlay is still shown below.
            if (historique != null && historique.length() > 0) {
                final JSONArray array = new JSONArray(historique);
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject object = array.getJSONObject(i);
                    final String num = object.getString("num");
                    final String code = object.getString("code");
                    final String name = object.getString("name");
                    // Inflated without a parent and then added by hand to the history layout.
                    final View childView = mInflater.inflate(R.layout.facture_payer_autre_historique_num, null, false);
                    final TextView mTextView = childView.findViewById(R.id.textView1);
                    final ImageView mIcImageView = childView.findViewById(R.id.image_view);
                    mTextView.setText(name);
                    if (selectedNum != null && selectedNum.equals(num)) {
                        mTextView.setTextColor(getResources().getColor(R.color.orange));
                    } else {
                        Log.e("testToSelect", "false");
                    }
                    mHistoriqueLayout.addView(childView);
                    // The delete icon removes both the JSON entry and its row, then saves the
                    // shorter array.
                    mIcImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Earlier removals shift positions, so look the entry up again
                            for (int j = 0; j < array.length(); j++) {
                                // Comparison is by identity with the captured object, so entries
                                // with equal contents stay distinct. For example, after deleting
                                // the second of three entries, the third is found at index 1.
                                if (array.opt(j) == object) {
                                    array.remove(j);
                                    break;
                                }
                            }
                            mHistoriqueLayout.removeView(childView);
                            // An emptied list is stored as "" rather than "[]", so the length
                            // check above finds nothing on the next call. The overlay closes and
                            // the auth fragment hides its history button.
                            if (array.length() == 0) {
                                updateCacheHistory("");
                                hideShadowHistorique();
                                mMesFactures3gAuthFragment.hideButtonHistorique();

                            } else
                                updateCacheHistory(array.toString());
                        }
                    });
                    // Tapping a row copies its number and code into the auth fragment's fields and
                    // closes the overlay.
                    childView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mMesFactures3gAuthFragment.addToEditTexts(num, code);
                            hideShadowHistorique();
                        }
                    });
                }
            }
            showShadowHistorique();
            animateLayoutGestionVersionDownToUp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateCacheHistory(String historyArray) {
        Utils.setHistoriquePayerAutresFactures(getActivity(), historyArray);
    }
    public void animateLayoutGestionVersionDownToUp() {

        mHistoriqueLayout.setVisibility(View.VISIBLE);

    }

    public void showShadowHistorique() {
        mHistoriqueShadow.setVisibility(View.VISIBLE);
    }

    /**
     * Removing every row here keeps the next showHistorique from appending to stale rows.
     */
    public void hideShadowHistorique() {
        try {
            mHistoriqueLayout.removeAllViews();
            mHistoriqueLayout.setVisibility(View.INVISIBLE);
            mHistoriqueShadow.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            ((MenuActivity) mContext).hideLoading();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle params = new Bundle();
        // A locale of "ar" maps to "Ar" and every other locale maps to "Fr".
        String culture = Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr";
        params.putString("Langue", culture + "");
        Utils.trackView(getActivity(), "mes_factures", params);
        ((MenuActivity) mContext).disableMenu();

    }


    /**
     * Acts only on ACTION_UP of KEYCODE_BACK. Outside the dialog and guest cases, the result
     * depends on what is showing. If the chooser is hidden, back closes an open history overlay or
     * otherwise returns to the chooser. If the chooser is visible, back goes to the dashboard. In
     * the dialog or guest case, back always opens MonCompteFragment.
     */
    boolean backPressed(int keyCode, int action) {

        // Runs on every key event, including the ones ignored below, so the empty-bills message
        // disappears even for the ignored events.
        mEmptyFacture.setVisibility(View.GONE);

        if ((action == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (!isFromDialog && !Utils.isGuestMode(mContext)) {


                // The chooser being GONE means that one of the two content screens is showing.
                if (((LinearLayout) mView.findViewById(R.id.ll_choose_type_facture)).getVisibility() == LinearLayout.GONE) {
                    if (mHistoriqueShadow.getVisibility() == View.VISIBLE) {
                        hideShadowHistorique();
                    } else {
                        ((RelativeLayout) mView.findViewById(R.id.contentBottomFacture)).setVisibility(View.GONE);
                        ((LinearLayout) mView.findViewById(R.id.ll_choose_type_facture)).setVisibility(View.VISIBLE);
                        changeTitles(getString(R.string.lbl_head_mes_factures), getString(R.string.facture_title), getString(R.string.facture_choose_facture));
                        if (titleMessage.getVisibility() == View.GONE) {
                            Log.e("clickButtonRetour", "titleMessage.getVisibility() == View.GONE");
                            showTitleBar();
                        }

                    }
                } else {
                    Log.e("clickButtonRetour", "else");
                    Utils.backToDashboard(getActivity(), false);
                }
            } else {
                Log.e("clickButtonRetour", "isFromDialog");
                Utils.switchFragment((FragmentActivity) mContext,
                        MonCompteFragment.newInstance("false"),
                        MonCompteFragment.class.toString(), R.id.content_frame,
                        true, true, false);
            }
            return true;
        }
        return false;
    }


    /**
     * Sets the headings for the card-payment information step and forces the bottom message
     * visible.
     */
    public void setTitleEmailInfoBill() {
        titleHeader.setText(getString(R.string.lbl_head_mes_factures));
        titleFrame.setText(getString(R.string.facture_paiement_carte_bancaire));
        titleMessage.setVisibility(View.VISIBLE);
        titleMessage.setText(getString(R.string.facture_info_facturation));
    }

    public void hideTitleBar() {
        titleMessage.setVisibility(View.GONE);
    }

    public void showTitleBar() {
        titleMessage.setVisibility(View.VISIBLE);
    }


    /**
     * Empties the content area, shows it and sets the other-bills titles. The null top subtitle
     * leaves titleFrame unchanged. When offline, only a toast is shown and the content area stays
     * empty.
     */
    private void switchProch() {

        ((LinearLayout) mView.findViewById(R.id.ll_choose_type_facture)).setVisibility(LinearLayout.GONE);
        ((RelativeLayout) mView.findViewById(R.id.contentBottomFacture)).removeAllViews();
        ((RelativeLayout) mView.findViewById(R.id.contentBottomFacture)).setVisibility(RelativeLayout.VISIBLE);
        changeTitles(getString(R.string.v5_mes_autres_facture), null, getString(R.string.facture_autres_facture));

        if (!WSManager.isOnline((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))) {
            Toast.makeText(mContext, R.string.conection_requise, Toast.LENGTH_LONG).show();
            return;
        }
        SharedPreferences prefs = mContext.getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE);
        phoneNumber3G = prefs.getString("FACTURE_TELEPHONE_3G", null);
        codeFid3G = prefs.getString("FACTURE_CODE_FIDELIO_3G", null);
        // The auth fragment receives this fragment so it can call back, for example into
        // showHistorique and hideShadowHistorique.
        mMesFactures3gAuthFragment = new MesFactures3gAuthFragment(this);
        Utils.addFragment(getActivity(), mMesFactures3gAuthFragment,
                R.id.contentBottomFacture, false);
    }

    private void switchmoi() {

        ((LinearLayout) mView.findViewById(R.id.ll_choose_type_facture)).setVisibility(LinearLayout.GONE);
        ((RelativeLayout) mView.findViewById(R.id.contentBottomFacture)).removeAllViews();
        ((RelativeLayout) mView.findViewById(R.id.contentBottomFacture)).setVisibility(RelativeLayout.VISIBLE);

        // Clears the subtitle before the request. A "402" reply later fills it with the header
        // label.
        titleFrame.setText("");

        // When offline, no request starts, and the content area that was just emptied stays empty.
        if (!WSManager.isOnline((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))) {
            Toast.makeText(mContext, R.string.conection_requise, Toast.LENGTH_LONG).show();
            return;
        }
        // The earlier task is cancelled so that an older reply cannot replace the content after a
        // newer choice.
        try {
            factureMobile.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        factureMobile = new TaskGetFactureMobile(mContext, phoneNumber, codeFid, true);
        factureMobile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        int idItem = v.getId();
        switch (idItem) {
            case R.id.autresFacturesRL:
                // Set so that the public backPressed() reloads the other-bills screen.
                isfromAutreFactures = true;
                try {
                    MenuActivity.myNewTracker.trackView("MonCompte/MesFactures/ConsulterMesFacturesInternet3g");
                } catch (Exception c) {

                }
                Bundle params = new Bundle();
                String culture = Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr";
                params.putString("Langue", culture + "");
                Utils.trackEvent(getActivity(), "choix_autres_factures", params);

                switchProch();
                break;

            case R.id.mesFacturesRL:

                titleMessage.setVisibility(View.GONE);
                isListFacturesVisible = true;
                // Back from the own bills' list returns to the chooser, even after other bills.
                isfromAutreFactures = false;

                try {
                    MenuActivity.myNewTracker.trackView("MonCompte/MesFactures/ConsulterMesFacturesMobile");
                } catch (Exception c) {

                }
                Bundle paramsMesFactures = new Bundle();
                String cultures = Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr";
                paramsMesFactures.putString("Langue", cultures + "");
                Utils.trackEvent(getActivity(), "choix_mes_factures", paramsMesFactures);

                switchmoi();
                break;

            default:
                break;
        }
    }

    /**
     * onPreExecute shows the loading indicator on the UI thread, doInBackground calls the web
     * service, and onPostExecute hides the indicator and acts on the reply's header code.
     */
    private class TaskGetFactureMobile extends AsyncTask<Void, Void, JSONObject> {
        WSManager ws;
        String numConnected;
        boolean isOnline = false;
        Boolean isMobileFact;
        String num;
        String codeFideolio;

        public TaskGetFactureMobile(Context context, String num, String codeFideolio, Boolean isMobileFact) {
            this.isMobileFact = isMobileFact;
            this.num = num;
            this.codeFideolio = codeFideolio;
            ws = WSManager.getInstance(mContext);
        }

        @Override
        protected void onPreExecute() {
            ((MenuActivity) mContext).showLoading();
            Log.e("TaskGetFactureMobile", "Show Loading");
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Connectivity is checked again here because it may have changed after switchmoi. A
            // null result with isOnline false gives the connection toast, and a null result with
            // isOnline true gives the data-error toast.
            isOnline = WSManager
                    .isOnline((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
            if (!isOnline)
                return null;
            ClientMeditel client = ClientMeditel.sharedInstance();
            numConnected = client.getmNumTel();
            ClientMeditel.initUser(mContext);
            // Only "ar" and "fr" are sent as the request language.
            String location = Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr";
            return ws.getListFacturesMobile(client.getmUdid(), client.getmNumTel(), location);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            ((MenuActivity) mContext).hideLoading();
            // The indicator is always hidden first, but the UI updates are skipped once the
            // fragment is detached, because they need resources and views.
            if (!isAdded()) {
                return;
            }
            if (result != null) {
                try {
                    Header header = Header.parse(result.toString());
                    headerFacturesResponse = header;
                    // Dispatches on the header code. "331" marks the session expired and
                    // disconnects. "200" shows the list. "402" shows the empty state, putting the
                    // message in mEmptyFacture and the label in titleFrame. Any other code opens
                    // an InfoDialog with the message.
                    if ("331".equals(header.getCode())) {
                        Data.SessionExpired = true;
                        Data.SessionExpiredMessage = header.getMessage();
                        Services.DisconnectApp(mContext);
                        ((MenuActivity) mContext).hideLoading();
                    } else if ("200".equals(header.getCode())) {
                        Data.factureCompte.setNum(num);
                        Data.factureContent = FactureModel.getFacture(result.getJSONObject("response"),
                                mContext, header);
                        Data.factureContent.setHeaderMsg(header.getLabelHeader());

                        // The same response is parsed a second time for the history data.
                        Data.factureHistoryContent = FactureModel.getFacture(result.getJSONObject("response"), mContext, header);
                        // The list fragment gets this fragment and the header message. Its
                        // arguments mark it as own bills and carry isFromDialog and the connected
                        // number.
                        ListFacturesFragment fragment = new ListFacturesFragment(FacturesFragment.this, true,
                                header.getMessage());
                        Bundle mBundleMesFactures = new Bundle();
                        mBundleMesFactures.putBoolean("isMesFactures", true);
                        mBundleMesFactures.putBoolean("isFromDialog", isFromDialog);

                        mBundleMesFactures.putString("numTelClient", ClientMeditel.sharedInstance().getmNumTel());
                        fragment.setArguments(mBundleMesFactures);
                        Utils.switchFragment((FragmentActivity) mContext, fragment,
                                ListFacturesFragment.class.toString(), R.id.contentBottomFacture, true,
                                false, false);
                    } else if ("402".equals(header.getCode())) {
                        Data.factureContent = new FactureContent();
                        Data.factureContent.setHeaderMsg(header.getLabelHeader());
                        mEmptyFacture.setVisibility(View.VISIBLE);
                        mEmptyFacture.setText(header.getMessage());
                        titleFrame.setText(header.getLabelHeader());

                    } else {
                        new InfoDialog(mContext, R.style.FullHeightDialog, header.getMessage()).show();
                    }
                } catch (Exception e) {
                    Log.d("BaseFragment", e.getMessage() + "");
                }

            } else {
                if (!isOnline)
                    Toast.makeText(mContext, R.string.conection_requise, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(mContext, R.string.error_data, Toast.LENGTH_LONG).show();

            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }

    /**
     * A null value leaves that title as it is. An empty string clears the text, and only the
     * bottom message is also hidden. A non-empty value is shown and set. For example, switchProch
     * passes null for the top value, so titleFrame keeps its previous text. Exceptions are logged
     * rather than thrown.
     */
    public void changeTitles(String title, String subTitleTop, String subTitleBottom) {
        try {
            if (title != null) {
                if (!title.isEmpty()) {
                    titleHeader.setVisibility(View.VISIBLE);
                    titleHeader.setText(title);
                } else {
                    titleHeader.setText("");
                }
            }
            if (subTitleTop != null) {
                if (!subTitleTop.isEmpty()) {
                    titleFrame.setVisibility(View.VISIBLE);
                    titleFrame.setText(subTitleTop);
                } else {
                    titleFrame.setText("");
                }
            }
            if (subTitleBottom != null) {
                if (!subTitleBottom.isEmpty()) {
                    titleMessage.setVisibility(View.VISIBLE);
                    titleMessage.setText(subTitleBottom);
                } else {
                    titleMessage.setVisibility(View.GONE);
                    titleMessage.setText("");
                }
            }
        } catch (Exception e) {
            Log.d("BaseFragment", e.getMessage() + "");
        }
    }

    /**
     * The history button is shown only when the screen is not opened from a dialog, the user is
     * not a guest, and the subscription id is neither "5" nor "6". For example, id "5" hides it.
     * The empty-bills message is hidden in every case.
     */
    private void handleHistoryBtn() {
        String abonnement = ClientMeditel.sharedInstance().getmAbonnementId();

        if (!isFromDialog && !Utils.isGuestMode(mContext)) {
            if (!"5".equals(abonnement) && !"6".equals(abonnement)) {
                mFactureHistory.setVisibility(View.VISIBLE);
            } else {
                mFactureHistory.setVisibility(View.GONE);
            }
        } else {
            mFactureHistory.setVisibility(View.GONE);
        }
        mEmptyFacture.setVisibility(View.GONE);
    }

}
