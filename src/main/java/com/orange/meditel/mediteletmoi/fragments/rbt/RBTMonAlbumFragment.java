/*
 * Shows the subscriber's ringback-tone album in a grid, plays a preview of a tapped tone in a
 * slide-up player, and lets the user unsubscribe from the service. The GetRbtTones task loads the
 * tone list through WSManager and hands it to setLayout, which builds the grid adapter. A grid tap
 * goes through setPlayer, which prepares one shared MediaPlayer asynchronously and starts a 100 ms
 * progress loop once it is ready. The footer button opens a confirmation dialog whose confirm runs
 * UnscribeRBT; on success that empties the list and runs GetRbtTones again. The player, the tone
 * list and the three Boolean flags are shared by all these callbacks, which run on the main
 * thread.
 */
package com.orange.meditel.mediteletmoi.fragments.rbt;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.orange.meditel.dialogs.ConfirmationBuyRBTDialog;
import com.orange.meditel.dialogs.ConfirmationDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.RBTListMonAlbumAdapter;
import com.orange.meditel.mediteletmoi.bo.Tone;
import com.orange.meditel.mediteletmoi.common.GridViewWithHeaderAndFooter;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ProgressWheelMediaPlayer;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.common.SwipeDismissTouchListener;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class RBTMonAlbumFragment extends BaseFragment {

    protected static final String TAG = "RBTMonAlbumFragment";
    /**
     * Activity captured in onCreate; both tasks cast it to MenuActivity for the loading indicator,
     * and the dialogs, Glide and the system service lookups use it.
     */
    private FragmentActivity mContext;
    private TextView txtHead;
    /**
     * Tone list from the last successful load; null until then, and shared by the grid click
     * handler, removeClick and UnscribeRBT.
     */
    private ArrayList<Tone> mTones = null;
    private String idCategory = null;
    private GridViewWithHeaderAndFooter mGridView;
    private ProgressWheelMediaPlayer wheel;
    private ProgressBar progressBar;
    private OrangeTextView artist, title;
    private ImageView jacket, play;
    private View shadow;
    private MediaPlayer mediaPlayer;
    private LinearLayout layoutPlayer;
    /**
     * Duration of the prepared tone, read in onPrepared; it stays 0 until a first tone has been
     * prepared, so the play button does nothing before then.
     */
    private int mediaFileLengthInMilliseconds = 0;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; onDestroyView removes all its pending progress ticks.
     */
    private final Handler handler = new Handler();
    private GetRbtTones mGetRbtTones;
    private RBTListMonAlbumAdapter mRBTListAlbumAdapter;
    /**
     * Set true on playback completion and on pause, and back to false by each scheduled progress
     * tick; while it is true, a play tap changes the icon but does not call start.
     */
    private Boolean isFinished = false;
    /**
     * When true, primarySeekBarProgressUpdater does nothing; the shown code only ever resets it to
     * false.
     */
    private Boolean isComplete = false;
    /**
     * Cleared on completion so the wheel and bar keep their reset zero instead of drawing the
     * final position; set again before any new playback.
     */
    private Boolean isSeekBar = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Calls the superclass onCreate with the same bundle before the view is built.
        super.onCreate(savedInstanceState);

        try {
            MenuActivity.myNewTracker.trackView("Assistance/Assistance");
        } catch (Exception e) {
        }

        mView = inflater.inflate(R.layout.fragment_rbt_mon_album, container, false);
        setmContainerID(R.id.l_aah);
        init(mView);
        // Loads the album asynchronously; the grid stays empty until GetRbtTones delivers a
        // non-empty list to setLayout.
        getTones(idCategory);
        // Tapping the dimmed shadow behind the player stops playback and hides the player at once,
        // without the slide animation.
        shadow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayer();
                layoutPlayer.setVisibility(View.GONE);
            }
        });



        return mView;
    }

    /**
     * Looks up every view the player and the grid use, creates a fresh MediaPlayer, adds the
     * deactivate-service footer and wires the grid, footer, dismiss and back-button listeners; it
     * must run before getTones, whose result reaches these views.
     */
    private void init(View rootView) {
        mGridView = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.list);
        txtHead = (TextView) rootView.findViewById(R.id.headTextView);
        txtHead.setText(getString(R.string.lbl_mon_album));

        shadow = (View) rootView.findViewById(R.id.shadow);
        artist = (OrangeTextView) rootView.findViewById(R.id.artist);
        title = (OrangeTextView) rootView.findViewById(R.id.title);
        jacket = (ImageView) rootView.findViewById(R.id.jacket);
        play = (ImageView) rootView.findViewById(R.id.btn_play);
        wheel = (ProgressWheelMediaPlayer) rootView.findViewById(R.id.progress);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        // The price label is not used on this screen.
        rootView.findViewById(R.id.prix).setVisibility(View.GONE);

        // The previous view's player is released here, not in onDestroyView: an unsubscribe still
        // running then would later call stopPlayer on a released player.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        // Playback stops at the end of the tone, so the completion listener fires and resets the
        // progress display.
        mediaPlayer.setLooping(false);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        layoutPlayer = (LinearLayout) rootView.findViewById(R.id.layout_player);
        // An empty listener makes the player clickable, so taps on it are consumed instead of
        // reaching the views beneath it.
        layoutPlayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Footer with the deactivate service button
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.view_footer_desactiver_service, null);
        mGridView.addFooterView(footerView);
        mGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Clears the highlight on every tone first, so only the tapped tone ends up
                // marked.
                removeClick(mTones);
                // A tap on the footer row has a position one past the list end, so get throws and
                // the handler returns without touching the player.
                try {
                    mTones.get(position).setClicked(true);
                } catch (Exception e) {
                    return;
                }
                mRBTListAlbumAdapter.notifyDataSetChanged();
                if (isComplete) isComplete = false;
                if (!isSeekBar) isSeekBar = true;

                // Progress is zeroed and the icon switched to pause right away, before the new
                // tone is prepared, so the old tone's position is never shown against the new one.
                wheel.setProgress(0);
                progressBar.setProgress(0);
                play.setImageResource(R.drawable.orange_pause_img);
                setPlayer(mTones.get(position));

            }
        });

        footerView.findViewById(R.id.dasactiver_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmationDialog();
            }
        });


        // From API 14 the player is dismissed by swiping it away; on older versions a down button
        // closes it instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            LinearLayout sLayoutPlayer = layoutPlayer;
            layoutPlayer.setOnTouchListener(new SwipeDismissTouchListener(sLayoutPlayer,
                    null,
                    new SwipeDismissTouchListener.DismissCallbacks() {
                        @Override
                        public boolean canDismiss(Object token) {
                            return true;
                        }

                        @Override
                        public void onDismiss(View view, Object token) {
                            layoutPlayer.setVisibility(View.GONE);
                            stopPlayer();
                        }
                    }));
        } else {
            rootView.findViewById(R.id.btn_down).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutPlayer.setVisibility(View.GONE);
                    stopPlayer();
                }
            });
        }

        handleClickBackButton();
    }

    /**
     * Hides the header's settings view and makes the back arrow pop this fragment off the
     * activity's back stack.
     */
    public void handleClickBackButton() {
        (mView.findViewById(R.id.header_param)).setVisibility(View.INVISIBLE);
        (mView.findViewById(R.id.menuImageViewback)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    public void getTones(String categoryId) {
        // get tones
        mGetRbtTones = new GetRbtTones(mContext);
        // From Honeycomb the task goes to the thread-pool executor so it runs in parallel with
        // other AsyncTasks instead of queuing on the default serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            mGetRbtTones.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            mGetRbtTones.execute();
    }

    /**
     * Builds a new adapter over the given list each time and passes this fragment to it as well.
     */
    public void setLayout(ArrayList<Tone> mTones) {
        mRBTListAlbumAdapter = new RBTListMonAlbumAdapter(getActivity(), mTones, this);
        mGridView.setAdapter(mRBTListAlbumAdapter);
    }

    /**
     * Redraws the progress wheel (0 to 360 degrees) and the bar (0 to 100) from the player
     * position and, while the player is playing, schedules itself again 100 ms later. For example,
     * 15000 ms into a 30000 ms tone gives 15000*360/30000 = 180 on the wheel and 15000*100/30000 =
     * 50 on the bar. Once playback pauses or ends, no further tick is posted.
     */
    private void primarySeekBarProgressUpdater(final MediaPlayer mediaPlayer) {
        if (!isComplete) {
            if (mediaPlayer.isPlaying()) {
                Runnable notification = new Runnable() {
                    public void run() {
                        primarySeekBarProgressUpdater(mediaPlayer);
                        // Each tick that fires clears the finished flag.
                        isFinished = false;

                    }
                };
                handler.postDelayed(notification, 100);
            }
            // Skipped after completion so the zeroed display is not overwritten with the final
            // position.
            if (isSeekBar) {
                wheel.setProgress((mediaPlayer.getCurrentPosition() * 360) / mediaFileLengthInMilliseconds);
                progressBar.setProgress((mediaPlayer.getCurrentPosition() * 100) / mediaFileLengthInMilliseconds);
            }
        }
    }

    /**
     * Opens the player if it is hidden, shows the tone's artist, name and artwork, then loads the
     * tone's URL into the shared MediaPlayer. The listeners are attached again on every call, and
     * each new anonymous listener replaces the previous one.
     */
    private void setPlayer(final Tone tone) {
        if (layoutPlayer.getVisibility() == View.GONE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                showPlayer();
            } else {
                layoutPlayer.setVisibility(View.VISIBLE);
                showShadow();
            }
        }

        setLayoutPlayer(tone);

        // stop and reset put the player back into the idle state, which setDataSource requires; a
        // tone that is still playing or preparing is dropped.
        mediaPlayer.stop();
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(tone.getUrl());
            // Preparation runs in the background, and playback begins only in onPrepared; an
            // exception thrown by setDataSource is only printed, and the player then stays idle.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                // Returning false means MediaPlayer goes on to call the completion listener, so an
                // error resets the display just like the end of the tone.
                return false;
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                mediaPlayer.start();

                wheel.setProgress(0);
                progressBar.setProgress(0);
                // The duration is stored before the first progress tick, which divides by it.
                mediaFileLengthInMilliseconds = mediaPlayer.getDuration(); // gets the song length in milliseconds from URL
                if (isComplete) isComplete = false;
                if (!isSeekBar) isSeekBar = true;

                ((ImageView) mView.findViewById(R.id.btn_play)).setImageResource(R.drawable.orange_pause_img);
                // Starts the 100 ms progress loop; the player is already started, so isPlaying
                // lets it reschedule itself.
                primarySeekBarProgressUpdater(mediaPlayer);

            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Marks the tone as played through; a later play tap then only changes the icon
                // unless a progress tick has cleared the flag since.
                isFinished = true;
                isSeekBar = false;
                wheel.setProgress(0);
                progressBar.setProgress(0);
                play.setImageResource(R.drawable.orange_play_img);
            }
        });

        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until some tone has been prepared, since a zero duration means
                // nothing has been loaded yet.
                if (mediaFileLengthInMilliseconds != 0) {
                    if (isComplete) isComplete = false;
                    if (!isSeekBar) isSeekBar = true;

                    if (!mediaPlayer.isPlaying()) {
                        if (!isFinished)
                            mediaPlayer.start();
                        ((ImageView) mView.findViewById(R.id.btn_play)).setImageResource(R.drawable.orange_pause_img);
                    } else {
                        mediaPlayer.pause();
                        ((ImageView) mView.findViewById(R.id.btn_play)).setImageResource(R.drawable.orange_play_img);
                        isFinished = true;
                    }
                    // Refreshes the display once and, if playback resumed, restarts the 100 ms
                    // loop.
                    primarySeekBarProgressUpdater(mediaPlayer);
                }
            }
        });
    }

    private void setLayoutPlayer(Tone tone) {
        artist.setText(tone.getArtist());
        title.setText(tone.getName());

        // The placeholder artwork is shown until the tone's picture has loaded.
        Glide.with(mContext)
                .load(tone.getPicture())
                .placeholder(R.drawable.zik_album)
                .into(jacket);
    }

    /**
     * Fades out the shadow and returns the player to idle; the player panel itself is hidden by
     * each caller.
     */
    private void stopPlayer() {
        hideShadow();
        mediaPlayer.stop();
        mediaPlayer.reset();
    }

    /**
     * Fades the shadow in, then slides the panel into place over 200 ms.
     */
    private void showPlayer() {
        showShadow();

        layoutPlayer.setVisibility(View.VISIBLE);
        layoutPlayer.animate()
                .translationY(0)
                .alpha(1)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }
                });
    }

    private void hidePlayer() {
        layoutPlayer.animate()
                .translationY(1)
                .alpha(0)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        layoutPlayer.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Clears the highlight on every tone and turns any status of 1 back to 0; other status values
     * are left unchanged.
     */
    private void removeClick(ArrayList<Tone> tonesList) {
        for (int i = 0; i < tonesList.size(); i++) {
            tonesList.get(i).setClicked(false);
            if (tonesList.get(i).getStatus() == 1) tonesList.get(i).setStatus(0);
        }
    }

    @SuppressLint("NewApi")
    private void showShadow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            shadow.setVisibility(View.VISIBLE);
            // Alpha is set to 0 before the view becomes visible so the 100 ms fade starts from
            // fully transparent.
            shadow.setAlpha(0);
            shadow.animate()
                    .alpha(1)
                    .setDuration(100)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }
                    });
        } else {
            shadow.setVisibility(View.VISIBLE);
        }
    }

    private void hideShadow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            shadow.animate()
                    .alpha(0)
                    .setDuration(20)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The shadow becomes GONE only once the 20 ms fade ends, so it stops
                            // catching taps after it has disappeared.
                            shadow.setVisibility(View.GONE);
                        }
                    });
        } else {
            shadow.setVisibility(View.GONE);
        }
    }

    /**
     * afficher l'erreur
     */
    public void showError(String msg) {
        // Makes the empty-state panel visible with the given message; the grid is left as it is.
        mView.findViewById(R.id.rl_empty).setVisibility(View.VISIBLE);
        ((OrangeTextView) mView.findViewById(R.id.msg_error)).setText(msg);
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle bundle = new Bundle();
        // Reports the screen view tagged with the app language, "Ar" for Arabic and "Fr" for
        // anything else.
        bundle.putString("Langue", "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr"));
        Utils.trackView(getActivity(), "mon_album_de_tonalite", bundle);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback never continues while the fragment is paused; the player is also hidden, so the
        // next tap reopens it.
        stopPlayer();
        layoutPlayer.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Cancelling the load means onCancelled runs instead of onPostExecute, so the result is
        // not applied to a destroyed view.
        if (mGetRbtTones != null) mGetRbtTones.cancel(true);
        // Drops any pending progress tick so none of them runs against the views of a destroyed
        // layout.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    // confirmationDialog when desinscription
    private void confirmationDialog() {

        // The [SONG] placeholder in the message is replaced with the "my tone" label wrapped in an
        // orange font tag.
        String message_string = getResources().getString(R.string.rbt_message_unscribe).
                replace("[SONG]", "<font color=\"#FF7900\">"
                        + getResources().getString(R.string.rbt_lbl_ma_tonalite) + "</font>");
        new ConfirmationDialog(mContext, true,
                getString(R.string.lbl_desactiver_service_lc),
                R.style.FullHeightDialog, message_string, new ConfirmationDialog.ConfirmationListener() {

            @Override
            public void confirm() {
                new UnscribeRBT(mContext).execute();
            }

            @Override
            public void cancel() {
                // Declining also stops any preview and fades the shadow out.
                stopPlayer();
            }

        }).show();
    }

    /**
     * Calls the unsubscribe web service for the current user. A null result (offline or no
     * response) shows a connection toast, status OK reloads the album, code 331 ends the session,
     * and any other status shows the server message.
     */
    class UnscribeRBT extends AsyncTask<Void, Void, JSONObject> {
        WSManager ws;
        boolean isOnline = false;

        public UnscribeRBT(Context context) {
            ws = WSManager.getInstance(context);
        }

        @Override
        protected void onPreExecute() {
            ((MenuActivity) mContext).showLoading();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            isOnline = WSManager.isOnline(cm);
            // Offline returns null without a network call, and onPostExecute treats that the same
            // as an empty response.
            if (!isOnline) return null;
            ClientMeditel mClient = ClientMeditel.sharedInstance();
            ClientMeditel.initUser(RBTMonAlbumFragment.this.getActivity());
            // Only Arabic is sent as "ar"; every other locale is sent as "fr".
            String lang = Utils.loadLocale(RBTMonAlbumFragment.this.getActivity()).equals("ar") ? "ar" : "fr";

            JSONObject result = ws.unscribeRbt(mClient.getmUdid(), lang);
            if (result == null) {
                return null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            ((MenuActivity) mContext).hideLoading();
            if (result != null) {
                try {
                    final String message = result.getJSONObject("header").getString("message");
                    String mystatus = result.getJSONObject("header").getString("status");

                    if (mystatus.equalsIgnoreCase("OK")) {

                        // Empties the shown list and refreshes the grid before the reload, so the
                        // tones the user just dropped disappear at once.
                        mTones.clear();
                        mRBTListAlbumAdapter.notifyDataSetChanged();
                        stopPlayer();
                        getTones(idCategory);
                        // The true flag marks this dialog as the success variant; the error branch
                        // below passes false.
                        new ConfirmationBuyRBTDialog(mContext, false, R.style.FullHeightDialog, message, true, new ConfirmationBuyRBTDialog.BuyRbtConfirmListener() {
                            @Override
                            public void confirm() {

                            }

                            @Override
                            public void cancel() {

                            }
                        }).show();
                    } else {
                        // Code 331 is treated as an expired session: the server message is stored
                        // for the next screen and the app is disconnected.
                        if (result.getJSONObject("header").getString("code").equals("331")) {
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = result.getJSONObject("header").getString("message");
                            Services.DisconnectApp(mContext);
                            return;
                        } else {
                            stopPlayer();
                            new ConfirmationBuyRBTDialog(mContext, false, R.style.FullHeightDialog,
                                    message, false, new ConfirmationBuyRBTDialog.BuyRbtConfirmListener() {

                                @Override
                                public void confirm() {

                                }

                                @Override
                                public void cancel() {

                                }
                            }).show();

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    stopPlayer();
                }

            } else {
                stopPlayer();
                String alert;
                alert = getResources().getString(R.string.conection_requise);
                Toast.makeText(mContext, alert, Toast.LENGTH_LONG).show();

            }
        }

    }

    /**
     * Fetches the user's tones from the web service and either fills the grid, shows the header
     * message when the list is empty, shows a connection error on a null result, or ends the
     * session on code 331. It hides the loading indicator on each of these paths, and onCancelled
     * hides it after a cancel.
     */
    private class GetRbtTones extends AsyncTask<Void, Void, JSONObject> {
        WSManager ws;
        boolean isOnline = false;

        public GetRbtTones(Context context) {
            ws = WSManager.getInstance(context);
        }

        @Override
        protected void onPreExecute() {
            ((MenuActivity) mContext).showLoading();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            isOnline = WSManager.isOnline(cm);
            if (!isOnline) return null;
            ClientMeditel mClient = ClientMeditel.sharedInstance();
            ClientMeditel.initUser(RBTMonAlbumFragment.this.getActivity());
            String lang = Utils.loadLocale(RBTMonAlbumFragment.this.getActivity()).equals("ar") ? "ar" : "fr";

            JSONObject result = ws.getRBTMonAlbum(mClient.getmUdid(), lang);
            if (result == null) {
                return null;
            }
            return result;
        }

        /**
         * After cancel, onPostExecute is not called, so the loading indicator must be hidden here.
         */
        @Override
        protected void onCancelled() {
            ((MenuActivity) mContext).hideLoading();
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            if (result == null) {
                ((MenuActivity) mContext).hideLoading();
                showError(getResources().getString(R.string.conection_requise));
            } else {
                try {
                    if (result.getJSONObject("header").getString("status").equalsIgnoreCase("OK")) {
                        // On success the response's "my_tones" array replaces the previous tone
                        // list.
                        mTones = Tone.parseTones(result.getJSONObject("response").getJSONArray("my_tones"));
                    } else {
                        if (result.getJSONObject("header").getString("code").equals("331")) {
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = result.getJSONObject("header").getString("message");
                            Services.DisconnectApp(mContext);
                            ((MenuActivity) mContext).hideLoading();
                            return;
                        } else {
                            ((MenuActivity) mContext).hideLoading();
                            // A non-OK status other than 331 only hides the loading indicator,
                            // leaving the screen as it was.
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                if (mTones != null) {
                    if (mTones.size() > 0) {
                        setLayout(mTones);
                    } else {
                        try {
                            // An empty album shows the server's header message in the empty-state
                            // panel instead of the grid.
                            showError(result.getJSONObject("header").getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                ((MenuActivity) mContext).hideLoading();
            }

        }
    }

    @Override
    public void onDetach() {
        // Hides the loading indicator when the fragment leaves the activity, since a task started
        // here may still be showing it.
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }

}
