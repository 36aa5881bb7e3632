/*
 * Shows the outcome of taking part in an event, either a raffle entry or a quiz answer, with an
 * optional image, a message and one action label. onCreate reads the flags and texts from the
 * arguments. onCreateView inflates the layout, sends the ticket request for non-raffle events,
 * fills the views through init and wires the close button. A successful reply stores a PDF link in
 * pdf. The action label opens that link when it is set and the label still reads a download text;
 * otherwise it switches to MesAvantagesFragment, as the back key always does.
 */
package com.orange.meditel.mediteletmoi.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.fragments.cadeaux.avantages.MesAvantagesDetailFragment;
import com.orange.meditel.mediteletmoi.fragments.cadeaux.avantages.MesAvantagesFragment;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class EventParticipationFragment extends BaseFragment implements View.OnClickListener {
    protected static final String TAG = EventParticipationFragment.class.toString();
    /**
     * Holds the last parsed reply of the ticket request; only onSuccess writes it.
     */
    JSONObject object;
    private OrangeTextView tvFelicitationtext;
    private OrangeTextView tvTelecharger;
    private ImageView image;
    ImageView headerBack;
    private OrangeTextView tvMesAvantagesTexTtitle;
    /**
     * Both flags stay false when the arguments cannot be read, so a missing bundle shows the
     * correct-answer quiz texts.
     */
    private boolean isTombola, isWrongAnswer;
    private String eventName, message;
    /**
     * Starts empty, and an empty value makes onClick return to the list instead of opening a link;
     * only a reply with code "200" fills it.
     */
    String pdf = "";
    /**
     * Can become null after onCreate when the argument key is absent, because getString then
     * returns null; init checks for both null and empty.
     */
    private String urlImage = "";

    private FragmentActivity mContext;

    /**
     * constructeur par defaut
     */
    public EventParticipationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("fragment", "EventParticipationFragment");
        // mView must be set before init and handleClickBackButton, which both look up views in it.
        mView = inflater.inflate(R.layout.fragment_mes_avantages_felicitation, container, false);
        mContext = getActivity();
        headerBack = (ImageView) mView.findViewById(R.id.menuImageViewback);
        headerBack.setImageResource(R.drawable.header_close_button_states);
        // Raffle results never request a ticket, so pdf stays empty and the action label always
        // leads back to the list.
        if (!isTombola)
            callServiceDownload();
        init();
        handleClickBackButton();

        return mView;

    }

    /**
     * gerer le clic sur le bouton de fermeture
     */
    public void handleClickBackButton() {

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With entries on the back stack the top one is popped; with none, the host, which
                // must be a MenuActivity for the cast, gets a new MesAvantagesDetailFragment as
                // content.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    Log.i("BackStack", ">0");
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    Log.i("BackStack", "=0");
                    ((MenuActivity) getActivity()).switchContent(new MesAvantagesDetailFragment());
                }
            }
        });

    }

    /**
     * recuperer les arguments du fragment
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If getArguments() returns null, the first call throws and the catch leaves every field
        // at its initial value: texts null, urlImage empty, both flags false.
        try {
            message = getArguments().getString("message");
            eventName = getArguments().getString("eventName");
            isTombola = getArguments().getBoolean("isTombola");
            isWrongAnswer = getArguments().getBoolean("isWrongAnswer");
            urlImage = getArguments().getString("urlImage");
        } catch (Exception e) {

        }


    }

    /**
     * intercepter retour arriere
     */
    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events, including the back
        // key handled below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    // Either branch switches to a new MesAvantagesFragment with the same options;
                    // the label test only picks which message is logged.
                    if (tvTelecharger.getText().toString().equalsIgnoreCase(mContext.getString(R.string.mes_avantages_tombola_terminer)) || tvTelecharger.getText().toString().equalsIgnoreCase(mContext.getString(R.string.mes_avantages_tombola_ok))) {
                        Log.i("EventParticipationFra", "OK");
                        Utils.switchFragment(mContext, new MesAvantagesFragment(), MesAvantagesFragment.class.toString(), R.id.content_frame, true, true, false);
                    } else {
                        Log.i("EventParticipationFra", "KO");
                        Utils.switchFragment(mContext, new MesAvantagesFragment(), MesAvantagesFragment.class.toString(), R.id.content_frame, true, true, false);
                    }
                    // Returning true consumes the back key's ACTION_UP, so the activity does not
                    // also handle it; other keys and actions pass through.
                    return true;
                } else
                    return false;
            }
        });
    }

    /**
     * initialiser les données
     */
    private void init() {
        tvMesAvantagesTexTtitle = (OrangeTextView) mView.findViewById(R.id.tv_mes_avantages_text_title);
        tvFelicitationtext = (OrangeTextView) mView.findViewById(R.id.tv_mes_avantages_text_felicitation);
        tvTelecharger = (OrangeTextView) mView.findViewById(R.id.tv_mes_avantages_telecharger);
        OrangeTextView headTextView = (OrangeTextView) mView.findViewById(R.id.headTextView);
        headTextView.setText(eventName);
        image = (ImageView) mView.findViewById(R.id.iv_image);
        // Glide loads the image asynchronously; with no URL the layout's own image content is left
        // as it is.
        if (urlImage != null && !urlImage.equals("")) {

            Glide.with(image.getContext())
                    .load(urlImage)
                    .into(image);

        }
        tvFelicitationtext.setText(message);
        // Label and title choice: a raffle gets the tombola finish label and info title; a wrong
        // quiz answer gets a red title, the wrong-answer description and the quiz finish label; a
        // correct one gets a green title and the quiz download label.
        if (isTombola) {
            tvTelecharger.setText(getActivity().getString(R.string.mes_avantages_tombola_terminer));
            tvMesAvantagesTexTtitle.setText(mContext.getString(R.string.mes_avantages_tombola_message_info));
        } else {
            if (isWrongAnswer) {
                tvMesAvantagesTexTtitle.setText(getActivity().getString(R.string.mes_avantages_quiz_wrong_response));
                tvMesAvantagesTexTtitle.setBackgroundColor(getActivity().getResources().getColor(R.color.orange_red));
                tvFelicitationtext.setText(getActivity().getString(R.string.mes_avantages_quiz_wrong_response_description));
                tvTelecharger.setText(getActivity().getString(R.string.mes_avantages_quiz_terminer));
            } else if (!isWrongAnswer) {
                tvMesAvantagesTexTtitle.setText(getActivity().getString(R.string.mes_avantages_quiz_correct_response));
                tvMesAvantagesTexTtitle.setBackgroundColor(getActivity().getResources().getColor(R.color.orange_green));
                tvTelecharger.setText(getActivity().getString(R.string.mes_avantages_quiz_download));
            } else {
                tvTelecharger.setText(getActivity().getString(R.string.mes_avantages_download));
            }
        }
        tvTelecharger.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mes_avantages_telecharger:
                // The PDF is opened only when a link came back and the label still reads a
                // download text; any other label returns to the list.
                if (!pdf.equalsIgnoreCase("")) {
                    if (tvTelecharger.getText().toString().equalsIgnoreCase(getActivity().getString(R.string.mes_avantages_download)) || tvTelecharger.getText().toString().equalsIgnoreCase(getActivity().getString(R.string.mes_avantages_quiz_download))) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdf));
                        startActivity(intent);
                    } else {
                        Utils.switchFragment(mContext, new MesAvantagesFragment(), MesAvantagesFragment.class.toString(), R.id.content_frame, true, true, false);
                    }
                } else {
                    Utils.switchFragment(mContext, new MesAvantagesFragment(), MesAvantagesFragment.class.toString(), R.id.content_frame, true, true, false);
                }
                break;
        }

    }

    /**
     * telecharger un PDF
     */
    private void callServiceDownload() {
        // Without a network only the info dialog appears, no loading indicator is shown and pdf
        // stays empty.
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            // The loading indicator shown just above is hidden again in onSuccess, onFailure or
            // onDetach.
            AsyncHttpClient client = HttpClient.getClient(mContext); // instanciate the http client
            RequestParams params = new RequestParams();
            // Only a stored locale of exactly "ar" sends "ar"; any other value, for example "en",
            // sends "fr".
            String lang;
            if (Utils.loadLocale(getActivity()).equals("ar"))
                lang = "ar";
            else
                lang = "fr";
            String token = ClientMeditel.sharedInstance().getmUdid();
            params.put("token", token);
            params.put("eventName", eventName);
            params.put("downloadTicket", "1");
            params.put("culture", lang);

            // The handler's callbacks run on the main thread where it was created, so they can
            // show toasts and dialogs directly.
            client.post("https://apps.example/app/v7.8/backend/web/mesavantages/event-participation.php", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    ((MenuActivity) mContext).hideLoading();

                    try {
                        // The body is decoded with the platform default charset and must be a JSON
                        // object whose "header" holds "code" and "message".
                        String s = new String(responseBody);
                        object = new JSONObject(s);
                        String code = object.getJSONObject("header").getString("code");
                        // Code "331" marks the session as expired in Data and disconnects; "200"
                        // reads the link; "400" shows the header message as a toast; any other
                        // code shows it in a dialog. A missing key or bad JSON lands in the catch
                        // and leaves pdf unchanged.
                        if (code.equals("331")) {

                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = object.getJSONObject("header").getString("message");
                            Services.DisconnectApp(mContext);
                            ((MenuActivity) mContext).hideLoading();

                        } else if (code.equals("200")) {

                            JSONObject response = object.getJSONObject("response");

                            pdf = response.getString("pdf");
                        } else if (code.equals("400")) {
                            Toast.makeText(mContext, object.getJSONObject("header").getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            InfoDialog dialogInfo = new InfoDialog(mContext, R.style.FullHeightDialog, object.getJSONObject("header").getString("message"));
                            dialogInfo.show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    InfoDialog dialogInfo = new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error));
                    dialogInfo.show();
                    ((MenuActivity) mContext).hideLoading();
                }

            });

        } else {
            InfoDialog dialogInfo = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            dialogInfo.show();
        }
    }

    /**
     * cacher le Loading
     */
    @Override
    public void onDetach() {
        // Hides the indicator in case the fragment leaves while a request is still running.
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }
}
