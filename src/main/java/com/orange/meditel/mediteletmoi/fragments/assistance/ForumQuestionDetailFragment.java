/*
 * Shows one forum question and its answers. The question comes from the JSONObject passed to the
 * constructor and is drawn right away in onCreateView. That method also reads the question's "id"
 * and starts GetForumDetail, which fetches the answers off the main thread into the shared
 * reponses list. onPostExecute then renders them as inflated rows appended to llReponse. The
 * activity loader is shown when the task starts and hidden after rendering or on detach. The host
 * must be a MenuActivity, since it is cast without a check.
 */
package com.orange.meditel.mediteletmoi.fragments.assistance;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.orange.meditel.dialogs.InformationAssistance;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumQuestionDetailFragment extends BaseFragment {

    protected static final String TAG = "ForumQuestionDetailFragment";
    private FragmentActivity mContext;
    private LinearLayout llReponse;
    private GetForumDetail mGetForumDetail;
    private TextView txtHead;
    /**
     * Written by GetForumDetail on a background thread and read by setupRepones on the main thread
     * after the task finishes; this field, not the task's return value, is what gets rendered.
     */
    private ArrayList<JSONObject> reponses = new ArrayList<>();
    private String id = null;
    private JSONObject questionObject = null;

    /**
     * Public no-argument constructor used by the Fragment framework when it recreates the
     * fragment; here questionObject stays null, so the question section is left unfilled and the
     * request is sent with a null id.
     */
    public ForumQuestionDetailFragment() {
    }

    public ForumQuestionDetailFragment(JSONObject questionObject) {
        this.questionObject = questionObject;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflaterView, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            MenuActivity.myNewTracker.trackView("Assistance/Assistance");
        } catch (Exception ex) {
        }

        mView = inflaterView.inflate(R.layout.v5_assistance_forum_detail,
                container, false);
        setmContainerID(R.id.l_aah);
        Utils.setStatusBarColorBlack(mContext);
        init(mView);
        setupQuestion();
        // id is taken only when it is present and non-empty; otherwise it stays null and is still
        // passed to the task.
        try {
            if (questionObject != null) {
                if (questionObject.has("id") && questionObject.getString("id") != null && !questionObject.getString("id").equals("")) {
                    id = questionObject.getString("id");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mGetForumDetail = new GetForumDetail(mContext, id);
        // THREAD_POOL_EXECUTOR lets this fetch run in parallel with other AsyncTasks instead of
        // waiting behind them on the serial executor.
        mGetForumDetail.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MenuActivity) mContext).disableMenu();

        // The back listener is rebound on every resume and simply hands off to the activity's back
        // handling.
        final View btnBack = mView.findViewById(R.id.menuImageViewback);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleClickBackButton();
            }
        });
    }

    public void handleClickBackButton() {
        ((MenuActivity) mContext).onBackPressed();
    }

    private void init(View v) {
        llReponse = (LinearLayout) v.findViewById(R.id.ll_response);
        txtHead = (TextView) v.findViewById(R.id.headTextView);
        txtHead.setText(getString(R.string.assistance_title_forum_assistance));

        View btMonCompte = v.findViewById(R.id.monCompteImageView);
        btMonCompte.setVisibility(View.GONE);

        // The info button opens an InformationAssistance dialog whose confirm and cancel callbacks
        // do nothing here.
        View btInfo = v.findViewById(R.id.infoBtn);
        btInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                InformationAssistance dialog = new InformationAssistance(mContext, false, R.style.FullHeightDialog, "", true, new InformationAssistance.InformationAssistanceListener() {
                    @Override
                    public void confirm() {
                    }

                    @Override
                    public void cancel() {
                    }
                });
                dialog.show();
            }
        });
    }


    private void setupQuestion() {
        if (questionObject == null)
            return;

        // Any missing key throws JSONException, which skips every field after the one that failed.
        try {
            ((OrangeTextView) mView.findViewById(R.id.name)).setText("" + questionObject.getJSONObject("user").getString("signature"));
            ((OrangeTextView) mView.findViewById(R.id.title)).setText("" + questionObject.getString("title"));
            ((OrangeTextView) mView.findViewById(R.id.walletBody)).setText("" + questionObject.getString("body"));
            // The label is made plural by appending "s" when the count is above one: "3" shows " 3
            // <label>s", while "0" or "1" stays singular. A non-numeric count throws
            // NumberFormatException, which the JSONException catch below does not handle.
            if (Integer.parseInt(questionObject.getString("answers_count")) > 1) {
                ((OrangeTextView) mView.findViewById(R.id.response)).setText(" " + questionObject.getString("answers_count") + " " + mContext.getResources().getString(R.string.assistance_reponse) + "s");
            } else {
                ((OrangeTextView) mView.findViewById(R.id.response)).setText(" " + questionObject.getString("answers_count") + " " + mContext.getResources().getString(R.string.assistance_reponse));
            }
            ((OrangeTextView) mView.findViewById(R.id.date)).setText(" " + questionObject.getString("created_at"));
            // The avatar is loaded only when "original" exists and its string form is non-empty;
            // the URL is then read from its nested "url" field. Otherwise the default avatar view
            // is shown in its place.
            if (questionObject.getJSONObject("user").getJSONObject("avatar").has("original")) {
                if (questionObject.getJSONObject("user").getJSONObject("avatar").getString("original") != null && !questionObject.getJSONObject("user").getJSONObject("avatar").getString("original").equals("")) {
                    Glide.with(((ImageView) mView.findViewById(R.id.avatar)).getContext()).load(questionObject.getJSONObject("user").getJSONObject("avatar").getJSONObject("original").getString("url")).placeholder(R.drawable.avatar_cercle).into((ImageView) mView.findViewById(R.id.avatar));
                } else {
                    ((ImageView) mView.findViewById(R.id.avatar)).setVisibility(View.GONE);
                    ((ImageView) mView.findViewById(R.id.avatar_default)).setVisibility(View.VISIBLE);
                }
            } else {
                ((ImageView) mView.findViewById(R.id.avatar)).setVisibility(View.GONE);
                ((ImageView) mView.findViewById(R.id.avatar_default)).setVisibility(View.VISIBLE);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupRepones() {

        // Runs from the task's callback, so isAdded keeps rows from being built after the fragment
        // has been detached.
        if (isAdded()) {
            LayoutInflater inflater = (LayoutInflater) ((MenuActivity) mContext).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            try {
                for (int i = 0; i < reponses.size(); i++) {
                    // Rows are inflated without a parent and then appended; llReponse is never
                    // cleared, so each call adds rows after any that already exist.
                    View page = inflater.inflate(R.layout.adapter_assistance_forum_reponse, null, false);

                    ((OrangeTextView) page.findViewById(R.id.name)).setText("" + reponses.get(i).getJSONObject("user").getString("signature"));
                    ((OrangeTextView) page.findViewById(R.id.reponse)).setText("" + reponses.get(i).getString("body"));
                    ((OrangeTextView) page.findViewById(R.id.date)).setText("" + reponses.get(i).getString("created_at"));
                    // Unlike the text fields above, the avatar uses opt lookups, so a missing
                    // user, avatar or original falls back to the default image instead of
                    // throwing.
                    JSONObject user = reponses.get(i).optJSONObject("user");
                    String url;

                    if (user != null && user.optJSONObject("avatar") != null
                            && user.optJSONObject("avatar").optJSONObject("original") != null) {
                        url = user.optJSONObject("avatar").optJSONObject("original").optString("url");
                        Glide.with(((ImageView) page.findViewById(R.id.avatar_user)).getContext()).load(url).placeholder(R.drawable.avatar_cercle).into((ImageView) page.findViewById(R.id.avatar_user));
                    } else {
                        ((ImageView) page.findViewById(R.id.avatar_user)).setVisibility(View.GONE);
                        ((ImageView) page.findViewById(R.id.avatar_user_default)).setVisibility(View.VISIBLE);
                    }
                    llReponse.addView(page);

                }
            } catch (JSONException e) {
                // A JSONException in one row stops the loop, leaving earlier rows shown and later
                // ones missing.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        // Hides the loader in case the fragment detaches before the task finishes.
        super.onDetach();

        ((MenuActivity) mContext).hideLoading();
    }

    /**
     * Fetches the answers for one question id: onPreExecute and onPostExecute run on the main
     * thread, and doInBackground runs on a pool thread.
     */
    private class GetForumDetail extends AsyncTask<Void, Void, ArrayList<JSONObject>> {

        String id = null;
        WSManager ws = null;
        boolean isOnline = false;

        public GetForumDetail(Context context, String id) {
            ws = WSManager.getInstance(context);
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            ((MenuActivity) mContext).showLoading();
        }

        @Override
        protected ArrayList<JSONObject> doInBackground(Void... params) {
            // The shared list is replaced first, so an offline or empty response leaves it empty
            // and nothing is rendered.
            reponses = new ArrayList<>();
            // When offline, the task returns an empty list without a request, and onPostExecute
            // still hides the loader.
            isOnline = WSManager.isOnline((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
            if (!isOnline)
                return new ArrayList<>();
            JSONObject response = null;
            response = ws.getForumQuestionById(id);

            if (response == null)
                return new ArrayList<>();
            try {
                // Copies each element of the "response" array into reponses. A missing array or a
                // non-object element ends the task with an empty return, but items already added
                // stay in reponses and are still rendered.
                for (int i = 0; i < response.getJSONArray("response").length(); i++) {
                    reponses.add(response.getJSONArray("response").getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
            return reponses;
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> response) {
            if (response == null)
                return;

            // Renders from the reponses field rather than the response argument, then hides the
            // loader.
            setupRepones();
            ((MenuActivity) mContext).hideLoading();
        }
    }
}
