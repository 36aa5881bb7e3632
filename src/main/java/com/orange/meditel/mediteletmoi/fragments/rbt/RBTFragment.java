/*
 * Builds the ring back tone catalogue screen: a background task fetches catalogue JSON, then fills
 * a banner, two subscription cards (Adhan and Douaa) and one horizontal list per category. Tapping
 * a list item goes through onListItemClick into setPlayer, which streams the tone in a bottom
 * player whose progress wheel and bar are driven by a 100 ms polling loop. The player's price
 * button and each service button are three-state buttons held in integer fields and redrawn by
 * switchPrix, switchPixAdhan and switchPixDouaa. Confirmation dialogs start AsyncTasks that call
 * WSManager; their main-thread results set the state field and redraw it, or mark the session
 * expired and disconnect on header code 331. An info panel with a WebView temporarily replaces the
 * scroll view, and both back handlers close that panel before leaving the screen.
 */
package com.orange.meditel.mediteletmoi.fragments.rbt;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.orange.meditel.dialogs.ConfirmationBuyRBTDialog;
import com.orange.meditel.dialogs.ConfirmationDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.RBTListAdapter;
import com.orange.meditel.mediteletmoi.bo.CategoryRBT;
import com.orange.meditel.mediteletmoi.bo.Tone;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ParallaxScollListView;
import com.orange.meditel.mediteletmoi.common.ProgressWheelMediaPlayer;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.common.SwipeDismissTouchListener;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ring back tone catalogue with the Adhan and Douaa services and a preview player.
 */
public class RBTFragment extends BaseFragment implements OnBufferingUpdateListener, View.OnClickListener {

    protected static final String TAG = "RBTFragment";

    private LinearLayout content;
    /**
     * Each adapter built in setLayout, mapped to the tone list it displays, so removeClick can
     * clear the selected flag in every category and refresh every list in one pass.
     */
    private Map<RBTListAdapter, ArrayList<Tone>> adapters = new HashMap<>();
    /**
     * Recreated empty in GetRbtTones.doInBackground and filled in its onPostExecute when the
     * catalogue header status is OK.
     */
    private ArrayList<CategoryRBT> categories = null;
    /**
     * Host activity cached in onCreate; the code casts it to MenuActivity for the loading overlay,
     * navigation and back handling, so this fragment only works inside that activity.
     */
    private FragmentActivity mContext;
    /**
     * After setLayout finishes, this holds the adapter of the last category that had tones,
     * because it is reassigned on each loop pass.
     */
    private RBTListAdapter mRBTListAdapter;
    private TextView txtHead;
    private ImageView btnMonAlbum;

    // Player
    private MediaPlayer mediaPlayer;
    private ImageView jacket;
    private ImageView play;
    /**
     * title and artist show the tone being previewed; prix is the player's price button, whose
     * text, colour and background switchPrix sets from that tone's status.
     */
    private OrangeTextView title, artist, prix;
    /**
     * Buttons on the two service cards, redrawn from serviceAdhan and serviceDouaa by
     * switchPixAdhan and switchPixDouaa.
     */
    private OrangeTextView prixAdhan, prixDouaa;
    /**
     * Circular progress drawn in degrees, so primarySeekBarProgressUpdater scales the playback
     * position to 0..360 for it and to 0..100 for progressBar.
     */
    private ProgressWheelMediaPlayer wheel;
    private ProgressBar progressBar;

    private ParallaxScollListView scroll;
    private ImageView banner;
    private LinearLayout layoutPlayer;
    private RelativeLayout rlPlusInfo;
    /**
     * Service objects taken from index 0 (Adhan) and index 1 (Douaa) of the catalogue's services
     * array; their "price" field is read again whenever a button returns to state 0 and when a
     * dialog text is built.
     */
    private JSONObject jsonAdhan, jsonDouaa;
    private View shadow;
    private GetRbtTones mGetRbtTones;
    /**
     * Adhan button state: 0 shows the price, 1 shows the green activate label and waits for a
     * second tap, 2 means subscribed and shows deactivate. onClick, the dialog callbacks and the
     * subscribe tasks change it, and switchPixAdhan redraws from it.
     */
    private Integer serviceAdhan = 0;
    /**
     * Douaa button state with the same meaning as serviceAdhan: 0 price, 1 armed for activation, 2
     * subscribed.
     */
    private Integer serviceDouaa = 0;
    /**
     * Set true only when switchPixAdhan draws state 2 or setAdhan reads a true status; the info
     * panel opened from the Adhan card and the banner panel use it to choose between activate and
     * deactivate text.
     */
    private Boolean status = false;
    /**
     * Douaa counterpart of status, read by the info panel opened from the Douaa card.
     */
    private Boolean statusDouaa = false;
    /**
     * Info page addresses taken from the service JSON in setAdhan and setDouaa; the info panel
     * loads one only when it is non-null.
     */
    private String urlAdhan = null;
    private String urlDouaa = null;

    /**
     * Stays 0 until the first onPrepared. While it is 0 the play button ignores taps, and the
     * progress division would throw, which primarySeekBarProgressUpdater catches.
     */
    private int mediaFileLengthInMilliseconds = 0; // song duration in milliseconds

    /**
     * Created with the looper of the thread that constructs the fragment; it schedules each 100 ms
     * progress poll.
     */
    private final Handler handler = new Handler();
    /**
     * True after completion or pause, set back to false each time a poll runs or playback resumes
     * from the play button.
     */
    private Boolean isFinished = false;
    /**
     * While true, primarySeekBarProgressUpdater does nothing at all; every start path (onPrepared,
     * the play button, onListItemClick) clears it first.
     */
    private Boolean isComplete = false;
    /**
     * Cleared on completion so a late poll cannot move the wheel away from 0; set again by every
     * path that starts playback.
     */
    private Boolean isSeekBar = true;

    /**
     * Reference to this fragment handed to each RBTListAdapter built in setLayout.
     */
    private RBTFragment mRBTFragment;
    /**
     * Categories that have at least one tone, in catalogue order; onListItemClick searches it by
     * category name to find the tapped tone.
     */
    private ArrayList<CategoryRBT> mCategoryRBTList;
    private CategoryRBT mCategoryRBT;

    /**
     * Set to true when a purchase is started from the player's price button.
     */
    private Boolean buyFromPlayer = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The tracker call is wrapped so that any exception from it cannot stop the view from
        // being built.
        try {
            MenuActivity.myNewTracker.trackView("MaTonalite/MaTonalite");
        } catch (Exception e) {
        }
        mRBTFragment = this;

        // Every later findViewById in this class goes through mView, so nothing that touches views
        // may run before this inflation.
        mView = inflater.inflate(R.layout.v5_fragment_rbt, container, false);
        setmContainerID(R.id.l_aah);

        Utils.setStatusBarColorBlack(mContext);

        // Any locale other than "ar" is treated as French here and in every other language check
        // in this class.
        String lang = Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr";
        if(lang.equals("ar")){
            final HorizontalScrollView scrollBar = (HorizontalScrollView) mView.findViewById(R.id.horizontal_scroll_view);
            // For Arabic only, the horizontal strip is scrolled to its right end after a 10 ms
            // delay; posting it lets the call run after the current layout pass instead of inside
            // onCreateView.
            scrollBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollBar.fullScroll(View.FOCUS_RIGHT);
                }
            }, 10L);
        }

        // init assigns scroll, banner, shadow and the player views, so it must run before the
        // listeners below dereference them.
        init(mView);

        // Calls setViewsBounds on every touch and returns false so the touch still reaches the
        // parallax list's own scrolling.
        scroll.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scroll.setViewsBounds(2);
                return false;
            }
        });

        scroll.setParallaxImageView(banner);

        // The catalogue load starts once per view creation; its onPostExecute fills the banner,
        // service cards and category lists.
        mGetRbtTones = new GetRbtTones(mContext);
        // executeOnExecutor lets this task run in parallel with other AsyncTasks instead of
        // queueing behind them on the serial default executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mGetRbtTones.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mGetRbtTones.execute();
        }

        handleClickBackButton();

        // Tapping the dimmed area behind the player stops playback and hides the player, the same
        // as a swipe dismissal.
        shadow.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                stopPlayer();
                layoutPlayer.setVisibility(View.GONE);
            }
        });
        return mView;
    }

    /**
     * Installs both back paths: the toolbar back icon and the hardware back key. Each first closes
     * the info panel when it is open (recognised by the scroll view being GONE) and only otherwise
     * leaves the screen.
     */
    public void handleClickBackButton() {
        ImageView imgBack = (ImageView) mView.findViewById(R.id.menuImageViewback);
        imgBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // scroll is GONE only while rlPlusInfo is shown, so this visibility check tells
                // whether the info panel is open.
                if(scroll.getVisibility() == View.GONE){
                    rlPlusInfo.setVisibility(View.GONE);
                    scroll.setVisibility(View.VISIBLE);
                } else {
                    Utils.backToDashboard(getActivity(), false);
                }
            }
        });

        // The root view must be focusable and focused for its OnKeyListener to receive the back
        // key.
        mView.setFocusableInTouchMode(true);
        mView.requestFocus();
        mView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key release is handled, so a single press acts once; the press itself
                // returns false and passes on.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if(scroll.getVisibility() == View.GONE){
                            rlPlusInfo.setVisibility(View.GONE);
                            scroll.setVisibility(View.VISIBLE);
                        } else {
                            ((MenuActivity) mContext).onBackPressed();
                        }
                        return true;
                    } else
                        return false;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * method to init the header menu and click listener
     * @param view
     */
    private void init(View view) {

        // Container for the category rows; GetRbtTones makes it visible only after a successful
        // load.
        content = (LinearLayout) view.findViewById(R.id.content);
        txtHead = (TextView) view.findViewById(R.id.headTextView);
        txtHead.setText(getString(R.string.rbt_lbl_ma_tonalite));

        btnMonAlbum = (ImageView) view.findViewById(R.id.monAlbum);
        // Opens the user's own album screen through MenuActivity after logging the event with the
        // current language.
        btnMonAlbum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle eventValue = new Bundle();
                String lang = Utils.loadLocale(mContext).equals("ar") ? "Ar" : "Fr";
                eventValue.putString("Langue", lang + "");
                Utils.trackEvent(mContext, "mon_album_de_tonalite", eventValue);
                ((MenuActivity) mContext).switchContent(new RBTMonAlbumFragment());

            }
        });

        prixAdhan = (OrangeTextView) view.findViewById(R.id.prix_adhan);
        prixDouaa = (OrangeTextView) view.findViewById(R.id.prix_douaa);
        // Both service buttons route to this fragment's onClick, which branches on the view id and
        // on the matching state field.
        prixAdhan.setOnClickListener(this);
        prixDouaa.setOnClickListener(this);

        // Player
        artist = (OrangeTextView) view.findViewById(R.id.artist);
        title = (OrangeTextView) view.findViewById(R.id.title);
        prix = (OrangeTextView) view.findViewById(R.id.prix);
        jacket = (ImageView) view.findViewById(R.id.jacket);
        play = (ImageView) view.findViewById(R.id.btn_play);
        wheel = (ProgressWheelMediaPlayer) view.findViewById(R.id.progress);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        shadow = view.findViewById(R.id.shadow);
        // One MediaPlayer serves every preview on this screen; setPlayer and stopPlayer call stop
        // and reset on it between tones rather than creating a new one.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(false);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        scroll = (ParallaxScollListView) view.findViewById(R.id.layout_parallax);
        banner = (ImageView) view.findViewById(R.id.img_banner);
        layoutPlayer = (LinearLayout) view.findViewById(R.id.layout_player);
        rlPlusInfo = (RelativeLayout) view.findViewById(R.id.rl_plus_info);
        // switchPixAdhan later replaces this listener with one that opens the info panel for the
        // Adhan service.
        view.findViewById(R.id.plus_info).setOnClickListener(this);

        // An empty listener still makes the player panel clickable, so taps on it are consumed
        // instead of reaching the shadow behind it, which would close the player.
        layoutPlayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // On Ice Cream Sandwich and later the player is dismissed by swiping; older versions use
        // the down button instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            layoutPlayer.setOnTouchListener(new SwipeDismissTouchListener(layoutPlayer, null,new SwipeDismissTouchListener.DismissCallbacks() {
                @Override
                public boolean canDismiss(Object token) {
                    // Any swipe is allowed to dismiss; onDismiss then stops playback and hides the
                    // panel.
                    return true;
                }

                @Override
                public void onDismiss(View view, Object token) {
                    stopPlayer();
                    layoutPlayer.setVisibility(View.GONE);
                }
            }));
        } else {
            // Pre-Ice Cream Sandwich fallback that closes the player with an explicit button.
            view.findViewById(R.id.btn_down).setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    stopPlayer();
                    layoutPlayer.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Inflates one row per category into content. Rows for empty categories get only a header and
     * a view-all link; rows with tones also get a horizontal RecyclerView, and their adapter is
     * recorded in adapters and the category in mCategoryRBTList. It is called once, from
     * GetRbtTones, after a successful load.
     */
    private void setLayout(ArrayList<CategoryRBT> categories) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Rebuilt here so onListItemClick only ever searches the categories currently on screen.
        mCategoryRBTList = new ArrayList<CategoryRBT>();

        for (int i = 0; i < categories.size(); i++) {
            // Copied into final locals so the view-all click listener created in this loop pass
            // keeps this category's id and name.
            final String idCategory = categories.get(i).getId();
            final String category = categories.get(i).getName();

            // Inflated without a parent; content.addView below attaches it.
            View v = inflater.inflate(R.layout.view_rbt_category_list, null, false);
            // View-all opens RBTAlbumFragment with the full category list, the chosen id and name,
            // and also puts the list in its arguments under "array".
            v.findViewById(R.id.category_view_all).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuActivity.myNewTracker.trackView("MaTonalite/VoirToutCategorieTonalite");
                    RBTAlbumFragment fragment = new RBTAlbumFragment(categories, idCategory, category);
                    Bundle b = new Bundle();
                    b.putSerializable("array", categories);
                    fragment.setArguments(b);
                    ((MenuActivity) mContext).switchContent(fragment);
                    Bundle eventValue = new Bundle();
                    eventValue.putString("nom_categorie", "" + category);
                    String lang = Utils.loadLocale(mContext).equals("ar") ? "Ar" : "Fr";
                    eventValue.putString("Langue", lang + "");
                    Utils.trackEvent(mContext, "acceder_a_categorie", eventValue);
                }
            });
            OrangeTextView textView = (OrangeTextView) v.findViewById(R.id.category);
            textView.setText(categories.get(i).getName());

            // Only categories with at least one tone get a list and an adapter and become
            // searchable from onListItemClick.
            if (categories.get(i).getTones().size() > 0) {
                mCategoryRBT = categories.get(i);
                mCategoryRBTList.add(mCategoryRBT);

                RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.list);
                // The adapter receives this fragment and the category name, which is the key
                // onListItemClick uses to find the category again.
                mRBTListAdapter = new RBTListAdapter(mContext, mCategoryRBT.getTones(), mRBTFragment, categories.get(i).getName());
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(mRBTListAdapter);

                adapters.put(mRBTListAdapter, mCategoryRBT.getTones());
            }

            // The row is added even when the category is empty, so its header and view-all link
            // still show.
            content.addView(v);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle eventValue = new Bundle();
        String lang = Utils.loadLocale(mContext).equals("ar") ? "Ar" : "Fr";
        eventValue.putString("Langue", lang + "");
        // Logs the screen view with the language on every resume, not only the first.
        Utils.trackView(mContext, "ma_tonalite", eventValue);
        // set the click listener
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        // Setting this listener replaces the one installed by handleClickBackButton; from here on,
        // releasing the back key always calls Utils.backToDashboard.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Utils.backToDashboard(getActivity(), false);
                        return true;
                    } else
                        return false;
                } else {
                    return false;
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops audio and hides the player whenever the fragment pauses, so no preview keeps
        // playing after the user leaves.
        stopPlayer();
        layoutPlayer.setVisibility(View.GONE);
    }

    // Updates the progress wheel and bar while the tone is playing
    private void primarySeekBarProgressUpdater(final MediaPlayer mp) {
        try {
            // Each run reposts itself after 100 ms while the player is playing; once playback
            // pauses or ends, no further post is made and the loop stops.
            if (!isComplete) {
                if (mp.isPlaying()) {
                    Runnable notification = new Runnable() {
                        public void run() {
                            primarySeekBarProgressUpdater(mp);
                            isFinished = false;
                        }
                    };
                    // Posting the runnable, rather than calling it directly, spaces the updates
                    // about 100 ms apart on the main thread.
                    handler.postDelayed(notification, 100);
                }
                if (isSeekBar) {
                    // With a 30000 ms tone at position 1500 ms, the wheel gets 1500*360/30000 = 18
                    // degrees and the bar 1500*100/30000 = 5 percent; a zero length throws
                    // ArithmeticException, which the catch below swallows.
                    wheel.setProgress(mp.getCurrentPosition() * 360 / mediaFileLengthInMilliseconds);
                    progressBar.setProgress(mp.getCurrentPosition() * 100 / mediaFileLengthInMilliseconds);
                }
            }
        } catch (ArithmeticException e) {
        }
    }

    @Override
    public void onDetach() {
        // Hides any loading overlay still shown by a task of this fragment when it leaves its
        // activity.
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.prix_adhan) {
            // The first tap only arms the button (state 1, green activate label); no request is
            // sent until a second tap confirms.
            if (serviceAdhan == 0) {
                serviceAdhan = 1;
                switchPixAdhan();

            } else if (serviceAdhan == 1) {
                // Second tap: logs the activation, then asks for confirmation; the dialog's
                // confirm starts SubscribeAdhan and its cancel returns the button to state 0.
                try {
                    Bundle eventValue = new Bundle();
                    String lang = Utils.loadLocale(mContext).equals("ar") ? "Ar" : "Fr";
                    eventValue.putString("Langue", lang + "");
                    Utils.trackEvent(mContext, "activer_adhan", eventValue);
                    MenuActivity.myNewTracker.trackView("MaTonalite/ActiverAdhan");
                    confirmationAdhanDialog(jsonAdhan);
                } catch (Resources.NotFoundException e1) {
                    e1.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            } else if (serviceAdhan == 2) {
                try {
                    // In state 2 the service is active, so a tap asks whether to unsubscribe.
                    MenuActivity.myNewTracker.trackView("MaTonalite/DesactiverAdhan");
                    desactiverAdhanDialog(jsonAdhan);
                } catch (Resources.NotFoundException e1) {
                    e1.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } else if (view.getId() == R.id.prix_douaa) {
            // Douaa follows the same 0, 1, 2 flow as Adhan, without the tracking calls.
            if (serviceDouaa == 0) {
                serviceDouaa = 1;
                switchPixDouaa();

            } else if (serviceDouaa == 1) {
                try {
                    confirmationDouaaDialog(jsonDouaa);
                } catch (Resources.NotFoundException e1) {
                    e1.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            } else if (serviceDouaa == 2) {
                try {
                    desactiverDouaaDialog(jsonDouaa);
                } catch (Resources.NotFoundException e1) {
                    e1.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Redraws the Adhan button from serviceAdhan (state 0 re-reads the price from jsonAdhan) and
     * keeps status in step with it. It then rebinds the plus_info link so the info panel reads
     * status and serviceAdhan at the moment of the tap.
     */
    public void switchPixAdhan() {

        switch (serviceAdhan) {
            case 0:
                prixAdhan.setBackgroundResource(R.drawable.corners_textview_price);
                prixAdhan.setTextColor(mContext.getResources().getColor(R.color.white));
                try {
                    prixAdhan.setText(jsonAdhan.getString("price") + " " + mContext.getString(R.string.facture_dh));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // status is true only for state 2, so an armed but unconfirmed activation still
                // counts as inactive in the info panel.
                status = false;
                break;
            case 1:
                prixAdhan.setBackgroundResource(R.drawable.corners_textview_green);
                prixAdhan.setText(R.string.rbt_lbl_activer);
                prixAdhan.setTextColor(mContext.getResources().getColor(R.color.blackColor));
                status = false;
                break;
            case 2:
                prixAdhan.setBackgroundResource(R.drawable.corners_textview_price);
                prixAdhan.setText(R.string.rbt_lbl_desactiver);
                prixAdhan.setTextColor(mContext.getResources().getColor(R.color.white));
                status = true;
                break;

            default:
                break;
        }

        // Rebound on every redraw; each new listener replaces the previous one, so only one is
        // ever active on plus_info.
        mView.findViewById(R.id.plus_info).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hiding the scroll view is also the signal the back handlers use to know the info
                // panel is open.
                scroll.setVisibility(View.GONE);
                rlPlusInfo.setVisibility(View.VISIBLE);
                TextView txtCancel = (TextView) mView.findViewById(R.id.text_view_cancel_active_adhan);
                TextView txtActivate = (TextView) mView.findViewById(R.id.text_view_active_adhan);
                final WebView webView = (WebView) mView.findViewById(R.id.webView_plus_info);
                // File access is switched off on this WebView before any page is loaded into it.
                webView.getSettings().setAllowFileAccess(false);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    webView.getSettings().setAllowFileAccessFromFileURLs(false);
                    webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                }
                // Chooses the action label from status, so it matches the button's current state
                // at the moment of the tap.
                if (status == true) {
                    txtActivate.setText(mContext.getResources().getString(R.string.rbt_lbl_desactiver));
                } else {
                    txtActivate.setText(mContext.getResources().getString(R.string.rbt_lbl_activer));
                }
                // Fully transparent background so the panel behind the WebView shows through.
                webView.setBackgroundColor(Color.parseColor("#00000000"));
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    // Software rendering is requested on versions above Honeycomb.
                    webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

                }
                if (urlAdhan != null) {
                    webView.loadUrl(urlAdhan);
                }
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url != null && url.startsWith("http://")) {
                            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            return true;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                        // Delegates to the default WebViewClient handling of certificate errors.
                        super.onReceivedSslError(view, handler, error);
                    }
                });
                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing the panel restores the scroll view, which also restores the back
                        // handlers' normal path.
                        rlPlusInfo.setVisibility(View.GONE);
                        scroll.setVisibility(View.VISIBLE);
                    }
                });
                // Made visible again because the banner's panel hides this same button.
                txtActivate.setVisibility(View.VISIBLE);
                txtActivate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // States 0 and 1 both lead to the activation dialog here, so the panel can
                        // subscribe without first arming the card button.
                        if (serviceAdhan == 0 || serviceAdhan == 1) {
                            try {
                                confirmationAdhanDialog(jsonAdhan);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            rlPlusInfo.setVisibility(View.GONE);
                            scroll.setVisibility(View.VISIBLE);
                        } else if (serviceAdhan == 2) {
                            try {
                                desactiverAdhanDialog(jsonAdhan);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            rlPlusInfo.setVisibility(View.GONE);
                            scroll.setVisibility(View.VISIBLE);
                        }

                    }
                });

            }
        });
    }

    /**
     * Douaa counterpart of switchPixAdhan: redraws prixDouaa from serviceDouaa, keeps statusDouaa
     * in step and rebinds plus_info_douaa to open the shared info panel.
     */
    public void switchPixDouaa() {

        switch (serviceDouaa) {
            case 0:
                prixDouaa.setBackgroundResource(R.drawable.corners_textview_price);
                prixDouaa.setTextColor(mContext.getResources().getColor(R.color.white));
                try {
                    prixDouaa.setText(jsonDouaa.getString("price") + " " + mContext.getString(R.string.facture_dh));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                statusDouaa = false;
                break;
            case 1:
                prixDouaa.setBackgroundResource(R.drawable.corners_textview_green);
                prixDouaa.setText(R.string.rbt_lbl_activer);
                prixDouaa.setTextColor(mContext.getResources().getColor(R.color.blackColor));
                statusDouaa = false;
                break;
            case 2:
                prixDouaa.setBackgroundResource(R.drawable.corners_textview_price);
                prixDouaa.setText(R.string.rbt_lbl_desactiver);
                prixDouaa.setTextColor(mContext.getResources().getColor(R.color.white));
                statusDouaa = true;
                break;

            default:
                break;
        }

        // The Douaa link uses the same rlPlusInfo, WebView and buttons as the Adhan link,
        // re-pointing them at urlDouaa and the Douaa actions.
        mView.findViewById(R.id.plus_info_douaa).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scroll.setVisibility(View.GONE);
                rlPlusInfo.setVisibility(View.VISIBLE);
                TextView txtCancel = (TextView) mView.findViewById(R.id.text_view_cancel_active_adhan);
                TextView txtActivate = (TextView) mView.findViewById(R.id.text_view_active_adhan);
                final WebView webView = (WebView) mView.findViewById(R.id.webView_plus_info);
                webView.getSettings().setAllowFileAccess(false);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    webView.getSettings().setAllowFileAccessFromFileURLs(false);
                    webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                }
                if (statusDouaa == true) {
                    txtActivate.setText(mContext.getResources().getString(R.string.rbt_lbl_desactiver));
                } else {
                    txtActivate.setText(mContext.getResources().getString(R.string.rbt_lbl_activer));
                }
                webView.setBackgroundColor(Color.parseColor("#00000000"));
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

                }
                if (urlDouaa != null) {
                    webView.loadUrl(urlDouaa);
                }
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url != null && url.startsWith("http://")) {
                            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            return true;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                        super.onReceivedSslError(view, handler, error);
                    }
                });
                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rlPlusInfo.setVisibility(View.GONE);
                        scroll.setVisibility(View.VISIBLE);
                    }
                });
                txtActivate.setVisibility(View.VISIBLE);
                txtActivate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // As with Adhan, states 0 and 1 both open the subscription dialog and
                        // state 2 opens the unsubscribe dialog.
                        if (serviceDouaa == 0 || serviceDouaa == 1) {
                            try {
                                confirmationDouaaDialog(jsonDouaa);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            rlPlusInfo.setVisibility(View.GONE);
                            scroll.setVisibility(View.VISIBLE);
                        } else if (serviceDouaa == 2) {
                            try {
                                desactiverDouaaDialog(jsonDouaa);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            rlPlusInfo.setVisibility(View.GONE);
                            scroll.setVisibility(View.VISIBLE);
                        }

                    }
                });

            }
        });
    }

    // ********************************** Player ************************************** //

    private void setPlayer(final Tone mTone) {

        // Opens the player only when it is hidden; switching tones while it is visible just
        // replaces the track.
        if (layoutPlayer.getVisibility() == View.GONE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                showPlayer();
            } else {
                layoutPlayer.setVisibility(View.VISIBLE);
                showShadow();
            }
        }
        // Draws the tone's texts and price before playback starts, so the panel updates at once
        // even if the stream is slow to prepare.
        setLayoutPlayer(mTone);
        // reset returns the player to its idle state, which MediaPlayer requires before
        // setDataSource can accept a new source.
        mediaPlayer.stop();
        mediaPlayer.reset();

        try {
            // Preparation runs asynchronously; playback starts only in onPrepared. A bad URL is
            // only logged and the panel stays open without sound.
            mediaPlayer.setDataSource(mTone.getUrl());
            mediaPlayer.prepareAsync();

        } catch (Exception e) {
            e.printStackTrace();
        }

        mediaPlayer.setOnErrorListener(new OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false lets MediaPlayer go on to call the completion listener, which
                // resets the progress and the play icon.
                return false;
            }
        });

        mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Starts playback, zeroes both progress views and records the duration that every
                // later progress calculation divides by.
                mediaPlayer.start();
                wheel.setProgress(0);
                progressBar.setProgress(0);
                mediaFileLengthInMilliseconds = mediaPlayer.getDuration(); // gets the song length in milliseconds from URL

                // Both flags are reset so the first poll below is not skipped and does update the
                // views.
                if (isComplete)
                    isComplete = false;

                if (!isSeekBar)
                    isSeekBar = true;

                ImageView img = (ImageView) mView.findViewById(R.id.btn_play);
                img.setImageResource(R.drawable.orange_pause_img);

                // Starts the 100 ms polling loop for this track.
                primarySeekBarProgressUpdater(mediaPlayer);
            }
        });

        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // isSeekBar is cleared so any poll still queued cannot redraw progress after the
                // wheel and bar are set back to 0.
                isFinished = true;
                isSeekBar = false;
                wheel.setProgress(0);
                progressBar.setProgress(0);
                play.setImageResource(R.drawable.orange_play_img);
            }
        });

        // Rebound for each tone; the new listener replaces the previous one.
        play.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Ignored until some tone has been prepared, because the length is still 0 before
                // that.
                if (mediaFileLengthInMilliseconds != 0) {

                    if (isComplete) {
                        isComplete = false;
                    }

                    if (!isSeekBar) {
                        isSeekBar = true;
                    }

                    // Toggles between start and pause, sets the matching icon and restarts the
                    // poll loop, which keeps going only while the player is playing.
                    if (!mediaPlayer.isPlaying()) {

                        mediaPlayer.start();
                        isFinished = false;

                        ImageView img = (ImageView) mView.findViewById(R.id.btn_play);
                        img.setImageResource(R.drawable.orange_pause_img);

                    } else {
                        mediaPlayer.pause();
                        ImageView img = (ImageView) mView.findViewById(R.id.btn_play);
                        img.setImageResource(R.drawable.orange_play_img);
                        isFinished = true;
                    }

                    primarySeekBarProgressUpdater(mediaPlayer);
                }

            }
        });

        prix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same two-tap flow as the service buttons: state 0 arms the button (shows buy),
                // state 1 opens the purchase confirmation; state 2 (bought) ignores taps.
                if (mTone.getStatus() == 0) {
                    mTone.setStatus(1);
                    switchPrix(mTone, prix);
                } else if (mTone.getStatus() == 1) {
                    buyFromPlayer = true;
                    Bundle eventValue = new Bundle();
                    eventValue.putString("nom_tonalite", "" + mTone.getName());
                    String lang = Utils.loadLocale(mContext).equals("ar") ? "Ar" : "Fr";
                    eventValue.putString("Langue", lang + "");
                    Utils.trackEvent(mContext, "acheter_via_lecteur", eventValue);

                    confirmationDialog(mTone);
                }
            }
        });

        // Logs each preview with the tone name and language when the player is set up.
        Bundle eventValue = new Bundle();
        eventValue.putString("nom_tonalite", "" + mTone.getName());
        String lang = Utils.loadLocale(mContext).equals("ar") ? "Ar" : "Fr";
        eventValue.putString("Langue", lang + "");
        Utils.trackEvent(mContext, "lire_tonalite_sur_HP", eventValue);

    }

    // *********************************** Set player ************************************ //

    private void setLayoutPlayer(Tone t) {

        // Album art is loaded with a placeholder shown until the picture arrives.
        artist.setText(t.getArtist());
        title.setText(t.getName());

        Glide.with(jacket.getContext()).load(t.getPicture()).placeholder(R.drawable.zik_album).into(jacket);

        // A tone left armed (status 1) is put back to 0, so reopening it always shows the price
        // first; states 0 and 2 are drawn unchanged.
        if (t.getStatus() == 0) {
            switchPrix(t, prix);
        } else if (t.getStatus() == 1) {
            t.setStatus(0);
            switchPrix(t, prix);
        } else {
            switchPrix(t, prix);
        }
    }

    /**
     * Fades out the shadow and stops and resets the shared MediaPlayer; it does not hide
     * layoutPlayer, which callers do when needed.
     */
    private void stopPlayer() {

        hideShadow();
        mediaPlayer.stop();
        mediaPlayer.reset();
    }

    private void showPlayer() {
        showShadow();
        layoutPlayer.setVisibility(View.VISIBLE);
        // Brings the panel to translationY 0 and full opacity over 200 ms.
        layoutPlayer.animate().translationY(0).alpha(1).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
    }

    // ****************************** Banner Setup ****************************** //
    private void setBanner(JSONObject j) throws JSONException {

        // Shows a placeholder until the banner picture loads; the "url" read next is captured for
        // the click handler.
        Glide.with(banner.getContext()).load(j.getString("picture")).placeholder(R.drawable.orange_rbt_slider_test).into(banner);
        final String url = j.getString("url");

        banner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The banner opens the same info panel as the service links, with its own page and
                // the action button hidden.
                scroll.setVisibility(View.GONE);
                rlPlusInfo.setVisibility(View.VISIBLE);
                TextView txtCancel = (TextView) mView.findViewById(R.id.text_view_cancel_active_adhan);
                TextView txtActivate = (TextView) mView.findViewById(R.id.text_view_active_adhan);
                // Hidden because the banner page has no subscription behind it; a later service
                // link makes it visible again.
                txtActivate.setVisibility(View.GONE);
                WebView webView = (WebView) mView.findViewById(R.id.webView_plus_info);
                webView.getSettings().setAllowFileAccess(false);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    webView.getSettings().setAllowFileAccessFromFileURLs(false);
                    webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                }
                if (status == true) {
                    txtActivate.setText(mContext.getResources().getString(R.string.rbt_lbl_desactiver));
                } else {
                    txtActivate.setText(mContext.getResources().getString(R.string.rbt_lbl_activer));
                }
                webView.setBackgroundColor(Color.parseColor("#00000000"));
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

                }
                // Loads the banner page only when an address was read.
                if (url != null) {

                    webView.loadUrl(url);
                }
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url != null && url.startsWith("http://")) {
                            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            return true;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                        super.onReceivedSslError(view, handler, error);
                    }
                });

                txtCancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        rlPlusInfo.setVisibility(View.GONE);
                        scroll.setVisibility(View.VISIBLE);
                    }
                });

            }
        });
    }

    // ******************************* Douaa Management ************************************** //
    private void setDouaa(JSONObject j) throws JSONException {

        // Fills the Douaa card from its service JSON and sets serviceDouaa from the boolean
        // "status": true gives state 2, false gives state 0. A missing key throws JSONException
        // out to GetRbtTones, which then stops before building the lists.
        ImageView img = (ImageView) mView.findViewById(R.id.img_douaa);
        Glide.with(img.getContext()).load(j.getString("picture")).placeholder(R.drawable.orange_tonalite_douaa).into((ImageView) mView.findViewById(R.id.img_douaa));

        OrangeTextView txtView = (OrangeTextView) mView.findViewById(R.id.title_douaa);
        txtView.setText(j.getString("title"));

        txtView = (OrangeTextView) mView.findViewById(R.id.prix_douaa);
        txtView.setText(j.getString("price") + " " + getString(R.string.facture_dh));
        // Saved for the Douaa info panel, which loads it when the link is tapped.
        urlDouaa = j.getString("url");

        boolean i = j.getBoolean("status");
        if (i) {
            serviceDouaa = 2;
            statusDouaa = true;
        } else {
            serviceDouaa = 0;
            statusDouaa = false;
        }
        switchPixDouaa();
    }

    // ******************************* Adhan Management ************************************** //
    private void setAdhan(JSONObject j) throws JSONException {

        // Fills the Adhan card the same way: a true "status" means subscribed (state 2), false
        // means state 0, then switchPixAdhan redraws the button and binds the info link.
        ImageView img = (ImageView) mView.findViewById(R.id.img_adhan);
        Glide.with(img.getContext()).load(j.getString("picture")).placeholder(R.drawable.orange_tonalite_adan).into((ImageView) mView.findViewById(R.id.img_adhan));

        OrangeTextView txtView = (OrangeTextView) mView.findViewById(R.id.title_adhan);
        txtView.setText(j.getString("title"));

        txtView = (OrangeTextView) mView.findViewById(R.id.prix_adhan);
        txtView.setText(j.getString("price") + " " + getString(R.string.facture_dh));
        urlAdhan = j.getString("url");

        boolean i = j.getBoolean("status");
        if (i) {
            serviceAdhan = 2;
            status = true;
        } else {
            serviceAdhan = 0;
            status = false;
        }
        switchPixAdhan();
    }

    // ********************************** Switch UI click ************************************** //
    private void removeClick(Map<RBTListAdapter, ArrayList<Tone>> adapters) {

        // Clears the selected flag on every tone of every displayed category and refreshes each
        // adapter, so only the tone selected afterwards appears highlighted.
        Iterator<Entry<RBTListAdapter, ArrayList<Tone>>> iter = adapters.entrySet().iterator();
        ArrayList<Tone> mList;
        RBTListAdapter mAdapter;

        while (iter.hasNext()) {

            Map.Entry<RBTListAdapter, ArrayList<Tone>> mapEntry = iter.next();

            mList = mapEntry.getValue();
            mAdapter = mapEntry.getKey();

            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setClicked(false);
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    // ********************************** set price click ************************************** //
    public void switchPrix(final Tone t, final OrangeTextView prix) {

        // Draws a tone's price button from its status: 0 shows the price with the currency label
        // on the price background, 1 shows buy in green, 2 shows bought in green. Any other value
        // leaves the button unchanged.
        switch (t.getStatus()) {

            case 0: {
                prix.setBackgroundResource(R.drawable.corners_textview_price);
                // For a tone with price 10, the label reads "10" followed by a space and the
                // localized currency label.
                prix.setText(t.getPrix() + " " + mContext.getString(R.string.facture_dh));
                prix.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            }
            case 1: {
                prix.setBackgroundResource(R.drawable.corners_textview_green);
                prix.setText(R.string.lbl_acheter);
                prix.setTextColor(mContext.getResources().getColor(R.color.blackColor));
                break;
            }
            case 2: {
                prix.setBackgroundResource(R.drawable.corners_textview_green);
                prix.setText(R.string.lbl_achetee);
                prix.setTextColor(mContext.getResources().getColor(R.color.blackColor));
                break;
            }
        }
    }

    // ********************************* Dialog Management ********************************* //
    private void confirmationDialog(final Tone mTone) {

        // Fills the [SONG] and [PRICE] placeholders of the two resource strings with coloured font
        // tags; the two parts are joined with blank lines into one HTML message for the dialog.
        String song = getResources().getString(R.string.rbt_message_confirmation1).replace("[SONG]",
                "<font color=\"#FF7900\">" + mTone.getName() + " - " + mTone.getArtist() + "</font>");
        String price = getResources().getString(R.string.rbt_message_confirmation2).replace("[PRICE]",
                "<font color=\"#FF7900\">" + mTone.getPrix() + " " + getString(R.string.rbt_price_dh_ttc) + "  </font>");
        String message = song + "<br /><br />" + price;
        new ConfirmationDialog(mContext, true, getString(R.string.rbt_pop_up_title), R.style.FullHeightDialog, message,
                new ConfirmationDialog.ConfirmationListener() {
            @Override
            public void confirm() {
                Bundle eventValue = new Bundle();
                eventValue.putString("nom_tonalite", "" + mTone.getName());
                String lang = Utils.loadLocale(mContext).equals("ar") ? "Ar" : "Fr";
                eventValue.putString("Langue", lang + "");
                Utils.trackEvent(mContext, "confirmer_achat_viaLecteur", eventValue);
                // Confirming logs the purchase and starts BuyToneRBT, which sets the tone's final
                // status from the server reply.
                new BuyToneRBT(mContext, mTone).execute();
            }

            @Override
            public void cancel() {
                // Cancelling returns the tone to state 0, redraws the price, stops playback and
                // calls ClientMeditel.initUser.
                mTone.setStatus(0);
                switchPrix(mTone, prix);
                stopPlayer();
                ClientMeditel.initUser(mContext);
            }
        }).show();

    }

    /**
     * Builds the Adhan activation message with the price from the service JSON. Confirm starts
     * SubscribeAdhan; cancel sets the button back to state 0. A missing "price" throws before the
     * dialog is shown.
     */
    private void confirmationAdhanDialog(final JSONObject j) throws Resources.NotFoundException, JSONException {

        String song = getResources().getString(R.string.rbt_message_confirmation1_service_adhan).replace("[SONG]",
                "<font color=\"#FF7900\">Adhan</font>");
        String price = getResources().getString(R.string.rbt_message_confirmation2).replace("[PRICE]",
                "<font color=\"#FF7900\">" + j.getString("price") + " " + getString(R.string.rbt_price_dh_ttc) + "</font>");
        String message = song + "<br /><br />" + price;

        new ConfirmationDialog(mContext, true, getString(R.string.rbt_lbl_adhan), R.style.FullHeightDialog, message,
                new ConfirmationDialog.ConfirmationListener() {
            @Override
            public void confirm() {
                Bundle eventValue = new Bundle();
                String lang = Utils.loadLocale(mContext).equals("ar") ? "Ar" : "Fr";
                eventValue.putString("Langue", lang + "");
                Utils.trackEvent(mContext, "confirmer_activation_adhan", eventValue);
                new SubscribeAdhan(mContext).execute();
            }

            @Override
            public void cancel() {
                serviceAdhan = 0;
                switchPixAdhan();
            }
        }).show();

    }

    /**
     * Douaa version of the activation dialog; it uses the same message resources with Douaa
     * substituted for the name.
     */
    private void confirmationDouaaDialog(final JSONObject j) throws Resources.NotFoundException, JSONException {

        String song = getResources().getString(R.string.rbt_message_confirmation1_service_adhan).replace("[SONG]",
                "<font color=\"#FF7900\">Douaa</font>");
        String price = getResources().getString(R.string.rbt_message_confirmation2).replace("[PRICE]",
                "<font color=\"#FF7900\">" + j.getString("price") + " " + getString(R.string.rbt_price_dh_ttc) + "</font>");
        String message = song + "<br /><br />" + price;

        new ConfirmationDialog(mContext, true, getString(R.string.rbt_lbl_douaa), R.style.FullHeightDialog, message,
                new ConfirmationDialog.ConfirmationListener() {
            @Override
            public void confirm() {
                // The Douaa confirmation starts the request without logging an event.
                new SubscribeDouaa(mContext).execute();
            }

            @Override
            public void cancel() {
                // Cancel returns the Douaa button from armed (1) to showing the price (0).
                serviceDouaa = 0;
                switchPixDouaa();
            }
        }).show();
    }

    /**
     * Asks whether to stop the Adhan service. Confirm starts UnsubscribeAdhan, whose result
     * decides the final state.
     */
    private void desactiverAdhanDialog(JSONObject j) throws Resources.NotFoundException, JSONException {

        String song = getResources().getString(R.string.adhan_unscribe).replace("[SONG]", "<font color=\"#FF7900\">Adhan</font>");
        String message = song;

        new ConfirmationDialog(mContext, true, getString(R.string.rbt_lbl_adhan), R.style.FullHeightDialog, message,
                new ConfirmationDialog.ConfirmationListener() {
            @Override
            public void confirm() {
                new UnsubscribeAdhan(mContext).execute();
            }

            // Cancelling an unsubscribe restores state 2, so the button stays active.
            @Override
            public void cancel() {
                serviceAdhan = 2;
                switchPixAdhan();
            }
        }).show();
    }

    /**
     * Douaa unsubscribe confirmation; confirm starts UnsubscribeDouaa and cancel keeps the button
     * in state 2.
     */
    private void desactiverDouaaDialog(JSONObject j) throws Resources.NotFoundException, JSONException {

        String song = getResources().getString(R.string.adhan_unscribe).replace("[SONG]", "<font color=\"#FF7900\">Douaa</font>");
        String message = song;

        new ConfirmationDialog(mContext, true, getString(R.string.rbt_lbl_douaa), R.style.FullHeightDialog, message,
                new ConfirmationDialog.ConfirmationListener() {
            @Override
            public void confirm() {
                new UnsubscribeDouaa(mContext).execute();
            }

            @Override
            public void cancel() {
                serviceDouaa = 2;
                switchPixDouaa();
            }
        }).show();
    }

    // ********************************* Shadow management ********************************* //
    private void showShadow() {
        // Makes the shadow visible at zero opacity, then fades it in over 100 ms; older versions
        // just show it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            shadow.setVisibility(View.VISIBLE);
            shadow.setAlpha(0);
            shadow.animate().alpha(1).setDuration(100).setListener(new AnimatorListenerAdapter() {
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
            // Fades out over 20 ms and only then sets GONE, so the shadow stops catching taps once
            // it is invisible.
            shadow.animate().alpha(0).setDuration(20).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    shadow.setVisibility(View.GONE);
                }
            });
        } else {
            shadow.setVisibility(View.GONE);
        }

    }

    // ********************************* Error management ********************************* //
    public void showError(String message) {

        // Shows the empty-state layout with the server's message; the category content stays
        // hidden.
        mView.findViewById(R.id.rl_empty).setVisibility(View.VISIBLE);
        OrangeTextView t = (OrangeTextView) mView.findViewById(R.id.msg_error);
        t.setText(message);
    }

    // ********************************* ListItem management ********************************* //
    public void onListItemClick(int position, String nameCategory) {

        // Finds the tapped tone by category name and position, marks it as the only selected tone,
        // resets the progress views to a playing look and hands the tone to setPlayer.
        CategoryRBT mTmpCategoryRBT = new CategoryRBT();

        // The loop does not break, so when two categories share a name, the last match in
        // mCategoryRBTList is used.
        for (int i = 0; i < mCategoryRBTList.size(); i++) {
            if (mCategoryRBTList.get(i).getName().equals(nameCategory)) {
                mTmpCategoryRBT = mCategoryRBTList.get(i);
            }
        }
        if (mTmpCategoryRBT != null) {
            MenuActivity.myNewTracker.trackView("MaTonalite/EcouterTonalite");
            // Selection is cleared everywhere before the new tone is flagged, so exactly one tone
            // ends up selected.
            removeClick(adapters);
            mTmpCategoryRBT.getTones().get(position).setClicked(true);

            if (isComplete)
                isComplete = false;

            if (!isSeekBar)
                isSeekBar = true;

            wheel.setProgress(0);
            progressBar.setProgress(0);
            // The pause icon is shown at once, before the stream is prepared; onPrepared sets it
            // again.
            play.setImageResource(R.drawable.orange_pause_img);

            setPlayer(mTmpCategoryRBT.getTones().get(position));
        }
    }

    /**
     * Sends the Douaa activation. doInBackground returns null when offline or when the service
     * gives no reply; onPostExecute sets serviceDouaa to 2 on an OK header, 0 on any other
     * failure, disconnects on code 331, and redraws the button.
     */
    class SubscribeDouaa extends AsyncTask<Void, Void, JSONObject> {

        WSManager ws;
        boolean isOnline = false;

        public SubscribeDouaa(Context context) {
            ws = WSManager.getInstance(context);
        }

        @Override
        protected void onPreExecute() {
            ((MenuActivity) mContext).showLoading();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Connectivity is checked first so an offline device never reaches the service call.
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            isOnline = WSManager.isOnline(cm);
            if (!isOnline)
                return null;

            ClientMeditel cl = ClientMeditel.sharedInstance();
            // The user is re-initialised before its identifier is read for the request.
            ClientMeditel.initUser(mContext);

            String lang = Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr";

            JSONObject json = ws.douaaActivate(cl.getmUdid(), lang);

            if (json == null)
                return null;

            return json;
        }

        @Override
        protected void onPostExecute(final JSONObject json) {

            ((MenuActivity) mContext).hideLoading();

            if (json != null) {
                try {

                    String message = json.getJSONObject("header").getString("message");

                    // The status comparison ignores case, so "ok" counts as success too.
                    if (json.getJSONObject("header").getString("status").equalsIgnoreCase("OK")) {
                        serviceDouaa = 2;
                        new ConfirmationBuyRBTDialog(mContext, true, false, R.style.FullHeightDialog, message, true, new ConfirmationBuyRBTDialog.BuyRbtConfirmListener() {
                            @Override
                            public void confirm() {

                            }

                            @Override
                            public void cancel() {

                            }
                        }).show();
                    } else {

                        // Code 331 sets the session-expired flag and message and disconnects the
                        // app, then returns before the button is redrawn.
                        if (json.getJSONObject("header").getString("code").equals("331")) {

                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = json.getJSONObject("header").getString("message");
                            Services.DisconnectApp(mContext);
                            return;
                        }

                        // Any other failure puts the button back to showing the price and shows
                        // the server's message in a failure dialog.
                        serviceDouaa = 0;

                        new ConfirmationBuyRBTDialog(mContext, true, false, R.style.FullHeightDialog, message, false, new ConfirmationBuyRBTDialog.BuyRbtConfirmListener() {
                            @Override
                            public void confirm() {

                            }

                            @Override
                            public void cancel() {

                            }
                        }).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable reply also returns the button to state 0, without a dialog.
                    serviceDouaa = 0;

                }

            } else {
                // A null result means offline or no reply; the button goes back to the price and a
                // connection-required toast is shown.
                serviceDouaa = 0;
                Toast.makeText(mContext, mContext.getResources().getString(R.string.conection_requise), Toast.LENGTH_LONG).show();
            }

            // Reached on every path except code 331, so the button always reflects the final
            // state.
            switchPixDouaa();
        }
    }

    /**
     * Adhan version of SubscribeDouaa; on an OK header it also logs the confirmed activation after
     * showing the success dialog.
     */
    class SubscribeAdhan extends AsyncTask<Void, Void, JSONObject> {

        WSManager ws;
        boolean isOnline = false;

        public SubscribeAdhan(Context context) {
            Log.i("SubscribeAdhan", "true");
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
            if (!isOnline)
                return null;

            ClientMeditel cl = ClientMeditel.sharedInstance();
            ClientMeditel.initUser(mContext);

            String lang = Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr";

            JSONObject json = ws.adhanActivate(cl.getmUdid(), lang);

            if (json == null)
                return null;

            return json;
        }

        @Override
        protected void onPostExecute(final JSONObject json) {

            ((MenuActivity) mContext).hideLoading();

            if (json != null) {
                try {

                    String message = json.getJSONObject("header").getString("message");

                    if (json.getJSONObject("header").getString("status").equalsIgnoreCase("OK")) {
                        serviceAdhan = 2;

                        new ConfirmationBuyRBTDialog(mContext, true, false, R.style.FullHeightDialog, message, true, new ConfirmationBuyRBTDialog.BuyRbtConfirmListener() {
                            @Override
                            public void confirm() {

                            }

                            @Override
                            public void cancel() {

                            }
                        }).show();
                        Bundle eventValue = new Bundle();
                        String lang = Utils.loadLocale(mContext).equals("ar") ? "Ar" : "Fr";
                        eventValue.putString("Langue", lang + "");
                        Utils.trackEvent(mContext, "confirmer_activation_adhan", eventValue);
                    } else {

                        if (json.getJSONObject("header").getString("code").equals("331")) {

                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = json.getJSONObject("header").getString("message");
                            Services.DisconnectApp(mContext);
                            return;
                        }

                        serviceAdhan = 0;

                        new ConfirmationBuyRBTDialog(mContext, true, false, R.style.FullHeightDialog, message, false, new ConfirmationBuyRBTDialog.BuyRbtConfirmListener() {
                            @Override
                            public void confirm() {

                            }

                            @Override
                            public void cancel() {

                            }
                        }).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    serviceAdhan = 0;

                }

            } else {
                serviceAdhan = 0;
                Toast.makeText(mContext, mContext.getResources().getString(R.string.conection_requise), Toast.LENGTH_LONG).show();
            }

            switchPixAdhan();
        }
    }

    /**
     * Sends the Douaa unsubscription; this is the inverse of SubscribeDouaa: OK sets state 0,
     * while any failure, unreadable reply or missing connection keeps it at 2 (still subscribed).
     * Code 331 disconnects instead.
     */
    class UnsubscribeDouaa extends AsyncTask<Void, Void, JSONObject> {

        WSManager ws;
        boolean isOnline = false;

        public UnsubscribeDouaa(Context context) {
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
            if (!isOnline)
                return null;

            ClientMeditel cl = ClientMeditel.sharedInstance();
            ClientMeditel.initUser(mContext);

            String lang = Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr";

            JSONObject json = ws.douaaDesactivate(cl.getmUdid(), lang);

            if (json == null)
                return null;

            return json;
        }

        @Override
        protected void onPostExecute(final JSONObject json) {

            ((MenuActivity) mContext).hideLoading();

            if (json != null) {
                try {

                    String message = json.getJSONObject("header").getString("message");

                    if (json.getJSONObject("header").getString("status").equalsIgnoreCase("OK")) {
                        // A successful unsubscribe returns the button to showing the price.
                        serviceDouaa = 0;

                        new ConfirmationBuyRBTDialog(mContext, true, false, R.style.FullHeightDialog, message, true, new ConfirmationBuyRBTDialog.BuyRbtConfirmListener() {
                            @Override
                            public void confirm() {

                            }

                            @Override
                            public void cancel() {

                            }
                        }).show();
                    } else {
                        if (json.getJSONObject("header").getString("code").equals("331")) {

                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = json.getJSONObject("header").getString("message");
                            Services.DisconnectApp(mContext);
                            return;
                        }
                        // Failure leaves the service marked active, so the button still offers
                        // deactivation.
                        serviceDouaa = 2;

                        new ConfirmationBuyRBTDialog(mContext, true, false, R.style.FullHeightDialog, message, false, new ConfirmationBuyRBTDialog.BuyRbtConfirmListener() {
                            @Override
                            public void confirm() {

                            }

                            @Override
                            public void cancel() {

                            }
                        }).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    serviceDouaa = 2;

                }

            } else {
                // Without a reply the subscription is assumed unchanged and stays at state 2.
                serviceDouaa = 2;
                Toast.makeText(mContext, mContext.getResources().getString(R.string.conection_requise), Toast.LENGTH_LONG).show();
            }

            switchPixDouaa();
        }
    }

    /**
     * Adhan unsubscription with the same result handling as UnsubscribeDouaa: OK gives state 0,
     * failure or no reply gives state 2, code 331 disconnects.
     */
    class UnsubscribeAdhan extends AsyncTask<Void, Void, JSONObject> {

        WSManager ws;
        boolean isOnline = false;

        public UnsubscribeAdhan(Context context) {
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
            if (!isOnline)
                return null;

            ClientMeditel cl = ClientMeditel.sharedInstance();
            ClientMeditel.initUser(mContext);

            String lang = Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr";

            JSONObject json = ws.adhanDesactivate(cl.getmUdid(), lang);

            if (json == null)
                return null;

            return json;
        }

        @Override
        protected void onPostExecute(final JSONObject json) {

            ((MenuActivity) mContext).hideLoading();

            if (json != null) {
                try {

                    String message = json.getJSONObject("header").getString("message");

                    if (json.getJSONObject("header").getString("status").equalsIgnoreCase("OK")) {
                        serviceAdhan = 0;

                        new ConfirmationBuyRBTDialog(mContext, true, false, R.style.FullHeightDialog, message, true, new ConfirmationBuyRBTDialog.BuyRbtConfirmListener() {
                            @Override
                            public void confirm() {

                            }

                            @Override
                            public void cancel() {

                            }
                        }).show();
                    } else {
                        if (json.getJSONObject("header").getString("code").equals("331")) {

                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = json.getJSONObject("header").getString("message");
                            Services.DisconnectApp(mContext);
                            return;
                        }
                        serviceAdhan = 2;

                        new ConfirmationBuyRBTDialog(mContext, true, false, R.style.FullHeightDialog, message, false, new ConfirmationBuyRBTDialog.BuyRbtConfirmListener() {
                            @Override
                            public void confirm() {

                            }

                            @Override
                            public void cancel() {

                            }
                        }).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    serviceAdhan = 2;

                }

            } else {
                serviceAdhan = 2;
                Toast.makeText(mContext, mContext.getResources().getString(R.string.conection_requise), Toast.LENGTH_LONG).show();
            }

            switchPixAdhan();
        }
    }

    // ****************************** Buy tone ********************************** //
    class BuyToneRBT extends AsyncTask<Void, Void, JSONObject> {

        /**
         * The tone being bought; its status is set to 2 on success and back to 0 on every failure
         * path except code 331.
         */
        Tone mTone = null;
        WSManager ws;
        boolean isOnline = false;

        public BuyToneRBT(Context context, Tone mTone) {
            this.mTone = mTone;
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
            if (!isOnline)
                return null;

            ClientMeditel cl = ClientMeditel.sharedInstance();
            ClientMeditel.initUser(mContext);

            String lang = Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr";

            // The purchase request sends the user identifier, the tone's code and id, and the
            // language.
            JSONObject json = ws.buyRbtTone(cl.getmUdid(), mTone.getCode(), mTone.getId(), lang);

            if (json == null)
                return null;

            return json;
        }

        @Override
        protected void onPostExecute(final JSONObject json) {

            // Each outcome stops the preview after updating the price button: success marks the
            // tone bought and shows a success dialog, and a failure resets it to the price.
            if (json != null) {
                try {
                    String message = json.getJSONObject("header").getString("message");

                    if (json.getJSONObject("header").getString("status").equalsIgnoreCase("OK")) {

                        // Status 2 makes switchPrix show the bought label, and the player's price
                        // listener ignores taps in that state.
                        mTone.setStatus(2);
                        switchPrix(mTone, prix);
                        stopPlayer();

                        new ConfirmationBuyRBTDialog(mContext, true, false, R.style.FullHeightDialog, message, true, new ConfirmationBuyRBTDialog.BuyRbtConfirmListener() {
                            @Override
                            public void confirm() {

                            }

                            @Override
                            public void cancel() {

                            }
                        }).show();

                    } else {
                        // Code 331 marks the session expired and disconnects, returning before the
                        // tone is reset.
                        if (json.getJSONObject("header").getString("code").equals("331")) {

                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = json.getJSONObject("header").getString("message");
                            Services.DisconnectApp(mContext);
                            return;
                        }

                        mTone.setStatus(0);
                        switchPrix(mTone, prix);
                        stopPlayer();
                        new ConfirmationBuyRBTDialog(mContext, true, false, R.style.FullHeightDialog, message, false, new ConfirmationBuyRBTDialog.BuyRbtConfirmListener() {
                            @Override
                            public void confirm() {

                            }

                            @Override
                            public void cancel() {

                            }
                        }).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable reply resets the tone without any message to the user.
                    mTone.setStatus(0);
                    switchPrix(mTone, prix);
                    stopPlayer();
                }

            } else {
                // No reply or offline: the tone is reset and a connection-required toast is shown.
                mTone.setStatus(0);
                switchPrix(mTone, prix);
                stopPlayer();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.conection_requise), Toast.LENGTH_LONG).show();
            }
            ((MenuActivity) mContext).hideLoading();
        }
    }

    // ********************************** Get RBT tones ************************************ //
    private class GetRbtTones extends AsyncTask<Void, Void, JSONObject> {

        /**
         * Loads the catalogue. doInBackground returns null when offline or when the service gives
         * no reply; onPostExecute fills the screen only when the fragment is still added and the
         * header says OK.
         */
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
            // categories is replaced here on the background thread; onPostExecute is the only
            // place that fills it.
            categories = new ArrayList<CategoryRBT>();

            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            isOnline = WSManager.isOnline(cm);
            if (!isOnline)
                return null;

            ClientMeditel cl = ClientMeditel.sharedInstance();
            ClientMeditel.initUser(mContext);

            String lang = Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr";

            JSONObject json = ws.getRBTCatalogs(cl.getmUdid(), lang);

            if (json == null)
                return null;

            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            // The result is dropped if the fragment has been detached meanwhile, since the code
            // below needs its views and resources.
            if (!isAdded())
                return;

            if (json != null) {

                try {
                    // On an OK header, every part of the screen is filled from the "response"
                    // object; a missing key throws JSONException and stops the fill at that step.
                    if (json.getJSONObject("header").getString("status").equalsIgnoreCase("OK")) {

                        // Appends the parsed categories from the "rbt" array to the list created
                        // in doInBackground.
                        categories.addAll(CategoryRBT.parseCategoryRBTs(json.getJSONObject("response").getJSONArray("rbt")));
                        setBanner(json.getJSONObject("response").getJSONObject("bannier"));
                        // The service order is fixed by position: index 0 is read as Adhan and
                        // index 1 as Douaa.
                        jsonAdhan = json.getJSONObject("response").getJSONArray("services").getJSONObject(0);
                        jsonDouaa = json.getJSONObject("response").getJSONArray("services").getJSONObject(1);


                        // The service cards are filled before the category rows, so a malformed
                        // service entry stops the screen before any list is built.
                        setAdhan(jsonAdhan);
                        setDouaa(jsonDouaa);
                        setLayout(categories);
                    } else {

                        // Code 331 marks the session expired, disconnects and hides the loading
                        // overlay.
                        if (json.getJSONObject("header").getString("code").equals("331")) {

                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = json.getJSONObject("header").getString("message");
                            Services.DisconnectApp(mContext);
                            ((MenuActivity) mContext).hideLoading();
                            return;
                        }
                        // Any other non-OK header shows the server's message in the empty-state
                        // layout.
                        showError(json.getJSONObject("header").getString("message"));
                        try {
                            ((MenuActivity) mContext).hideLoading();
                        } catch (Exception e) {

                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                try {
                    ((MenuActivity) mContext).hideLoading();
                } catch (Exception e) {

                }
                return;
            }
            ((MenuActivity) mContext).hideLoading();
            // content is made visible only on this success path; every failure returns earlier and
            // leaves it hidden.
            content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty implementation of the interface callback; playback progress comes from the polling
     * loop instead.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }
}
