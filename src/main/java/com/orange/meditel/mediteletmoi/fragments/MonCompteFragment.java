/*
 * Builds and keeps up to date the account dashboard screen. The screen shows the selected line's
 * offer and balance, a list of server-defined tiles, a gallery of the user's lines and an
 * auto-advancing news slideshow. onCreateView inflates the layout and calls init, which draws
 * everything from the shared client singleton. onActivityCreated fetches the news and onResume
 * handles session expiry, alerts and the line gallery. Network replies from getConsoUpdates and
 * selectMSISDN refresh that singleton and then either re-run init or replace the fragment. mPager
 * and currentPage are static and are shared between the UI thread and the Timer-driven RemindTask.
 */
package com.orange.meditel.mediteletmoi.fragments;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.dialogs.NoterAppDialog;
import com.orange.meditel.dialogs.SuspendedLineDialog;
import com.orange.meditel.dialogs.VerifyEmailDialog;
import com.orange.meditel.mediteletmoi.OrangeApp;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.SlidingImageAdapter;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ProgressWheel;
import com.orange.meditel.mediteletmoi.common.ProgressWheelMediaPlayer;
import com.orange.meditel.mediteletmoi.common.ScrollViewExt;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.fragments.agences.AgencesFragmentV7;
import com.orange.meditel.mediteletmoi.fragments.assistance.AssistanceFragment;
import com.orange.meditel.mediteletmoi.fragments.cadeaux.depannage.UrgenceDepannageFragment;
import com.orange.meditel.mediteletmoi.fragments.inscription.InscriptionTypeLigneFragment;
import com.orange.meditel.mediteletmoi.fragments.monoffre.MonOffreFragment;
import com.orange.meditel.mediteletmoi.model.Article;
import com.orange.meditel.mediteletmoi.model.OrangeInformation;
import com.orange.meditel.mediteletmoi.model.Tuile;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.views.MonSoldeView;
import com.orange.meditel.mediteletmoi.views.TuileView;
import com.orange.meditel.mediteletmoi.ws.WSManager;
import com.rd.PageIndicatorView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonCompteFragment extends BaseFragment implements View.OnClickListener, ScrollViewExt.ScrollViewListener {

    /**
     * Set from IMAGES.length inside parseResponse.
     */
    private static int NUM_PAGES = 0;
    /**
     * Static, so every instance of this fragment shares it. Each init reassigns it to the current
     * view's pager, and RemindTask moves that pager.
     */
    private static ViewPager mPager;
    /**
     * Page index that RemindTask moves the news pager to. The page-change listener also updates it
     * when the user swipes, so the next timer tick continues from the page on screen.
     */
    private static int currentPage = 0;

    /**
     * Only the length of this array is read, and it sets NUM_PAGES to 4 in parseResponse.
     */
    private static final Integer[] IMAGES = {R.drawable.launch_icon, R.drawable.launch_icon, R.drawable.launch_icon, R.drawable.launch_icon};

    /**
     * When true, onResume leaves the alert icon image unchanged instead of showing the
     * verify-email image, and init skips the automatic verify-email popup.
     */
    public static boolean fromEmail = false;
    public static boolean isLangChange = false;

    private View mView;
    /**
     * Height of the tile list. A one-shot layout listener in recalculateHeight captures it after
     * the next layout pass.
     */
    private int height = 0;
    /**
     * Whether the offer-advantages panel is open. optionVisibility flips it, and taps on the root
     * view or on the panel background close the panel only while it is true.
     */
    private boolean isAvantagesVisible = false;
    private ImageView monCompte;
    private Context mContext;
    private ScrollViewExt scrollGlobal;
    /**
     * Measured height of the header image. It stays 0 until the first layout pass, so any scroll
     * before that is compared against 0.
     */
    private int heightMonCompte = 0;
    private LinearLayout serviceOptionsLinearLayout;
    private ImageView mImageTypeLine;
    private LinearLayout mListMenu;
    private RelativeLayout myOffersBlock;
    private PageIndicatorView indicator;
    private ProgressWheel mProgressWheel;


    /**
     * Called by the scroll view that init registers, for every scroll step. It compares the
     * vertical offset y with heightMonCompte, which recalculateHeight measured.
     */
    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        if (y > heightMonCompte) {
            ((TextView) mView.findViewById(R.id.headTextView)).setText(getString(R.string.v7_dash_header));
        } else {
            ((TextView) mView.findViewById(R.id.headTextView)).setText(getString(R.string.v7_dash_header));
        }
    }


    /* START MULTI LINE */

    public static final String CARREFOUR_BROADCAST_ACTION = "oem_carrefour_broadcast";

    /**
     * Assigned in onActivityCreated and read by the gallery click handler through
     * WSManager.isOnline, so the connectivity check depends on the activity having been created.
     */
    private ConnectivityManager cm;

    /**
     * News articles from the latest getActus reply. parseResponse clears and refills it in server
     * order.
     */
    private ArrayList<Article> mArticles;
    private AsyncHttpClient mHTTPClient;
    /**
     * Sorted line list shown by the gallery. The adapter appends an extra "new" entry to this same
     * array, so gallery click positions index straight into it, including that last add-line item.
     */
    private JSONArray jsArray;
    LayoutInflater inflater;
    LinearLayout layoutGallery;
    Gallery gallery;
    OrangeTextView tvMonOffre, tvTel;
    private ImageView flecheTop;

    /* END MULTI LINE */

    public interface OnChangeMenuCallback {
        /**
         * Receives true when the app is in guest mode and false otherwise, every time the view is
         * created, so the host activity can adapt its menu.
         */
        void onChangeMenuCallback(boolean isMode);
    }

    /**
     * The host activity, cast in onAttach and cleared in onDetach, so it is only usable while the
     * fragment is attached.
     */
    private OnChangeMenuCallback mCallback;

    /**
     * Argument key for the update flag that newInstance stores.
     */
    public static String PARAM_UPDATE = "update";
    private String mDataMessage;
    private String mDataMessageAr;

    /**
     * Builds the fragment with the update flag stored under PARAM_UPDATE. selectMSISDN calls it
     * with "false" to rebuild the dashboard after a line switch. The rate-app and share-app flags
     * that onCreate reads are not set here.
     */
    public static MonCompteFragment newInstance(String update) {
        MonCompteFragment monCompteFragment = new MonCompteFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_UPDATE, update);
        monCompteFragment.setArguments(bundle);
        return monCompteFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast below makes a host that does not implement OnChangeMenuCallback fail at attach
        // time, rather than later when onCreateView calls the callback.
        super.onAttach(activity);
        try {
            mCallback = (OnChangeMenuCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement TextClicked");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("fragment", "MonCompteFragment");
        // The activity is kept as mContext. Later code casts it to MenuActivity or Activity, so
        // the fragment must be hosted by a MenuActivity.
        mContext = getActivity();

        // Both flags default to false when absent. onCreateView uses them to open the rating
        // dialog or the share chooser once per view creation.
        if (getArguments() != null) {
            mNoterApp = getArguments().getBoolean("Noter_mon_appli", false);
            mPartageApp = getArguments().getBoolean("Partager_mon_appli", false);
        }
    }

    /**
     * Gallery item views keyed by their position as a string. Each successful tap on a different
     * line adds or replaces an entry.
     */
    HashMap<String, View> Views;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new map is created for every view, so entries from a previous view are dropped.
        Views = new HashMap<>();
        Views.clear();
        mIsNew = false;
        // Articles restart empty with each view. The news reply that getActus triggers in
        // onActivityCreated fills them.
        mArticles = new ArrayList<Article>();
        this.inflater = inflater;
        // Analytics failures are swallowed so that they cannot stop the dashboard from being
        // built.
        try {
            MenuActivity.myNewTracker.trackView("MonCompte/MonCompte");
        } catch (Exception e) {
        }

        Utils.setStatusBarColorBlack(getActivity());
        ((MenuActivity) mContext).enableMenu();
        Display display = ((WindowManager) mContext.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // mView must be set before init, because init and every listener look up their views
        // through it.
        mView = inflater.inflate(R.layout.fragment_mon_compte, container, false);
        mListMenu = (LinearLayout) mView.findViewById(R.id.list_menu);
        // Both tile lists must be new and empty before init runs, because init reconciles them
        // with the freshly inflated, empty list layout. Without this, views from the old layout
        // would be counted.
        mtuiles = new ArrayList<>();
        mTuilesViews = new ArrayList<>();
        // Passing true allows init to show the suspended-line popup. Refreshes started from
        // getConsoUpdates pass false, so the popup appears at most once per view creation.
        init(inflater, true, "onCreateView");



        // Shows or hides the account holder name according to the stored display preference.
        if(Utils.getAfficherNom(getActivity())){
            mView.findViewById(R.id.NameTextView1).setVisibility(View.VISIBLE);
        } else {
            mView.findViewById(R.id.NameTextView1).setVisibility(View.GONE);
        }

        // A tap anywhere on the root view closes the advantages panel, but only while it is open.
        mView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( isAvantagesVisible ) {
                    optionVisibility();
                }
            }
        });

        indicator = (PageIndicatorView) mView.findViewById(R.id.actualites_indicator);
        mProgressWheel = (ProgressWheel) mView.findViewById(R.id.progress_wheel_header);


        // The dimmed background behind the panel also closes it.
        mView.findViewById(R.id.backgroundAvantageOffre).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( isAvantagesVisible ) {
                    optionVisibility();
                }
            }
        });

        myOffersBlock = (RelativeLayout) mView.findViewById(R.id.rl_dash_mon_offre);


        // Guest users have no offer to show, so the block is hidden and isFirst is cleared.
        if (Utils.isGuestMode(mContext)) {
            myOffersBlock.setVisibility(View.GONE);
            isFirst = false;
        }

        // Tells the host whether this is a guest session, so the host can switch its menu mode.
        // This runs on every view creation.
        mCallback.onChangeMenuCallback(Utils.isGuestMode(mContext));
        // Opens the offer detail screen. It passes the offer name and phone number exactly as they
        // are currently displayed, so the detail screen receives whatever the last init or
        // getInformation wrote there.
        mView.findViewById(R.id.rl_dash_mon_offre).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("Langue", ""+((Utils.loadLocale(getActivity()).equals("ar")) ? "Ar" : "Fr"));
                Utils.trackEvent(mContext, "detail_offre", params);

                MonOffreFragment mtraecFragment = new MonOffreFragment();
                Bundle args = new Bundle();

                args.putString("offre_name", ((OrangeTextView)mView.findViewById(R.id.tv_dash_monoffre)).getText().toString());
                args.putString("num_tel", ((OrangeTextView)mView.findViewById(R.id.tv_dash_monoffre_tel)).getText().toString());
                mtraecFragment.setArguments(args);
                ((MenuActivity) mContext).switchContent(mtraecFragment);
            }
        });



        // Reset on every view creation.
        isFidelisationAdded = false;

        // Opens the rate-app dialog when the rate flag came in through the arguments.
        if (mNoterApp) {
            NoterAppDialog dialog = new NoterAppDialog(mContext, R.style.FullHeightDialog);
            dialog.show();
        }
        // When the share flag is set, the share event is tracked (failures ignored) and the system
        // share chooser opens with the localized share text.
        if (mPartageApp) {
            Bundle params = new Bundle();
            params.putString("Langue", ""+((Utils.loadLocale(getActivity()).equals("ar")) ? "Ar" : "Fr"));
            try{
                Utils.trackEvent(getActivity(), "partager_appli", params);
                MenuActivity.myNewTracker.trackView("ML/ActionPartagerLapplication");
            }catch (Exception e){

            }

            shareApp(mContext.getString(R.string.partage_native));
        }

        // Starts the 3-second news slideshow. onStop and onDetach cancel the Timer, and a new one
        // is created each time the view is created.
        pageSwitcher();



        // Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
        // as this view.
        wireBroadcastReceiver();

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Kept for the gallery's online check in HandleGallery's click handler.
        cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Loads the news. This relies on onCreateView having already assigned indicator and,
        // through init, mPager, which is guaranteed because onCreateView runs before
        // onActivityCreated.
        getActus();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Appending "" turns the flag into text, so a null flag becomes "null" and does not throw.
        // Only a true flag triggers the forced disconnect.
        if ("true".equals(MenuActivity.isFromWidgetSessionExpired + "")) {
            MenuActivity.isFromWidgetSessionExpired = false;
            Data.SessionExpired = true;
            Data.SessionExpiredMessage = MenuActivity.isFromWidgetSessionExpiredMessage;
            // Returning here skips all further dashboard setup, because the session is being
            // ended.
            Services.DisconnectApp(mContext);
            return;
        }

        // Updated is three-valued. true means skip this one refresh and reset it to false; false
        // means refresh the balance through getConsoUpdates (not in guest mode); null, which
        // selectMSISDN sets, is turned into false without any refresh.
        if (MenuActivity.Updated != null) {
            if (MenuActivity.Updated) {
                Log.d("PREDEV", "dash do not update");
                MenuActivity.Updated = false;
            } else {
                Log.d("PREDEV", "dash  update");
                if (!Utils.isGuestMode(mContext)) {
                    getConsoUpdates();
                }
            }
        } else {
            MenuActivity.Updated = false;
        }
        isFidelisationAdded = false;
        // Pan mode keeps the layout from resizing when a keyboard opens over the dashboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ((MenuActivity)getActivity()).menuModifySelectedItem(((MenuActivity) mContext).menuFragment.menuMonCompte.getId());
        // Both stored values being present means the account still uses the old connection mode.
        // The alert icon then leads to OldModeConnexionFragment instead of email verification.
        SharedPreferences settings = mContext.getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE);

        String mPhoneNbrCodeAct = settings.getString("Client_Meditel_Num", null);
        String mPhoneNbrPartCodeAct = settings.getString("Client_Meditel_Code", null);
        if (mPhoneNbrCodeAct != null && mPhoneNbrPartCodeAct != null) {
            Log.i("mPhoneNbrCodeAct", "!=null");
            mView.findViewById(R.id.alert).setVisibility(View.VISIBLE);
            // A layout id of "0" selects the regular alert image; any other or missing value
            // selects the dark variant.
            if(ClientMeditel.sharedInstance().getmMaquetteId() != null && ClientMeditel.sharedInstance().getmMaquetteId().equals("0")) {
                ((ImageView) mView.findViewById(R.id.alert)).setImageResource(R.drawable.alert_v6);
            } else {
                ((ImageView) mView.findViewById(R.id.alert)).setImageResource(R.drawable.alert_noir_v6);
            }

            mView.findViewById(R.id.alert).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.switchFragment((FragmentActivity)mContext, new OldModeConnexionFragment(), OldModeConnexionFragment.class.toString(), R.id.content_frame, true, true, true);
                }
            });
        } else if (ClientMeditel.sharedInstance().getmStatusEmail() == null || ClientMeditel.sharedInstance().getmStatusEmail().equals("email_not_valid")) {
            // An unknown or "email_not_valid" email status shows the alert. When fromEmail is set,
            // the icon image is left unchanged, but tapping it still opens the verify-email popup.
            mView.findViewById(R.id.alert).setVisibility(View.VISIBLE);
            if (!fromEmail) {
                if(ClientMeditel.sharedInstance().getmMaquetteId() != null && ClientMeditel.sharedInstance().getmMaquetteId().equals("0")) {
                    ((ImageView) mView.findViewById(R.id.alert)).setImageResource(R.drawable.verfier_email);
                } else {
                    ((ImageView) mView.findViewById(R.id.alert)).setImageResource(R.drawable.verfier_email);
                }
            }
            ((ImageView) mView.findViewById(R.id.alert)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupVerifyEmail();
                }
            });
        }

        // Checked again on every resume so that a change made in settings shows up without
        // recreating the view.
        if(Utils.getAfficherNom(getActivity())){
            mView.findViewById(R.id.NameTextView1).setVisibility(View.VISIBLE);
        } else {
            mView.findViewById(R.id.NameTextView1).setVisibility(View.GONE);
        }

        // Sends the push token to the backend at most once per install.
        changePushNotification();

        // Home page analytics with segment, tariff plan and language. The "" + prefix turns null
        // values into the text "null" instead of throwing.
        Bundle params = new Bundle();
        params.putString("Segment", ""+ClientMeditel.sharedInstance().getmAbonnement());
        params.putString("Plan_tarifaire", ""+ClientMeditel.sharedInstance().getmTypeOffre());
        params.putString("Langue", ""+((Utils.loadLocale(getActivity()).equals("ar")) ? "Ar" : "Fr"));
        Utils.trackView(mContext, "home_page", params);
        // The root view must be focusable and hold focus, or the key listener below would never
        // receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Only the release of back is handled. It closes the side drawer if it is open and
                // otherwise finishes the host activity; the event is consumed in both cases.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    if(((MenuActivity) getActivity()).isMenuShowing()) {
                        ((MenuActivity) getActivity()).closeDrawer();
                    } else {
                        ((Activity) mContext).finish();

                    }

                    return true;
                }
                return false;
            }
        } );



        // Rebuilds the line gallery on every resume, so line changes made elsewhere appear when
        // the user returns.
        HandleGallery();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the slideshow. The cancelled Timer cannot be reused; pageSwitcher creates the next
        // one when the view is created again.
        if (timer != null)
            timer.cancel();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Paired with wireBroadcastReceiver in onCreateView.
        unwireBroadcastReceiver();

    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The callback is dropped so that the detached activity is not held.
        mCallback = null;
        if (timer != null)
            timer.cancel();
        if(isAdded()) {
            ((MenuActivity) getActivity()).hideLoading();
        }
    }

    private ArrayList<Integer> ImagesArray = new ArrayList<Integer>();
    /**
     * Image URLs of the articles in the display language. parseResponse appends the Arabic or
     * default URL of each article.
     */
    private ArrayList<String> ImagesActus = new ArrayList<String>();
    /**
     * Slideshow adapter created by parseResponse. getInformation notifies it when it exists.
     */
    SlidingImageAdapter adapter;
    int posLastSelected = 0;
    /**
     * Slideshow Timer from pageSwitcher. It may be null if the view was never created.
     */
    Timer timer;
    /**
     * Gallery position of the line currently shown. The adapter's getView sets it while drawing
     * the item whose number matches the current line, and the click handler ignores taps on that
     * position.
     */
    int positionGallery = 0;

    /* START MULTI LINE */

    JSONArray array = null;
    /**
     * Position the gallery returns to when a line switch fails. It is set to the current line in
     * HandleGallery and advanced after a successful switch.
     */
    private int previousPosition = 0;
    private boolean isPrevious = false;
    private boolean isFirstItem = false;


    /**
     * Last row built by ImageAdapter.getView. It is shared through this field rather than kept
     * local.
     */
    View row;
    ImageAdapter.ViewHolder holder = null;

    /**
     * Fills the line gallery from the stored list of the user's other lines plus the current line.
     * The lines are sorted by number, an add-line entry is appended at the end, and the current
     * line is selected. Taps switch the shown line through selectMSISDN, or start adding a line
     * when the add-line entry is tapped. In guest mode array stays null, so no adapter is
     * attached.
     */
    @SuppressWarnings("deprecation")
    public void HandleGallery() {
        layoutGallery = (LinearLayout) mView.findViewById(R.id.layout_gallery);

        gallery = (Gallery) mView.findViewById(R.id.gallery1);
        flecheTop = (ImageView) mView.findViewById(R.id.top_fleche);

        // With fling callbacks on, selection events fire during the fling as well as when it
        // settles, so the adapter refreshes the highlight while the gallery moves.
        gallery.setCallbackDuringFling(true);
        gallery.setClickable(true);


        try {
            if (!Utils.isGuestMode(mContext)) {
                // The stored line list is a JSON array text. A malformed value is caught below and
                // leaves array unset for this call.
                array = new JSONArray(ClientMeditel.sharedInstance().getmListNumbers());
                if (array == null || array.length() == 0) {
                    flecheTop.setVisibility(View.VISIBLE);
                    layoutGallery.setVisibility(View.VISIBLE);
                } else {
                    flecheTop.setVisibility(View.VISIBLE);
                    layoutGallery.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            ArrayList<JSONObject> asJsonObjects = new ArrayList<JSONObject>();
            JSONObject keyObj = new JSONObject();
            // Entry for the current line, built with the same msisdn and line_type keys as the
            // stored entries so that the adapter and comparator treat it like the others.
            keyObj.put("msisdn", ClientMeditel.sharedInstance().getmNumTel());
            keyObj.put("line_type", ClientMeditel.sharedInstance().getmLineType());

            if (array != null) {
                asJsonObjects.clear();
                for (int i = 0; i < array.length(); i++) {
                    asJsonObjects.add(array.getJSONObject(i));
                }
                // The current line is added to the other lines so it gets its own gallery item. It
                // is added before sorting, so it lands in number order among them.
                asJsonObjects.add(keyObj);
                // Sorting
                Collections.sort(asJsonObjects, new Comparator<JSONObject>() {
                    private static final String KEY_NAME = "msisdn";

                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        // If either lookup throws, the defaults stay in place. The order is plain
                        // String order, not numeric, so "0612" sorts before "07" because '6' <
                        // '7'.
                        String msisdnA = "";
                        String msisdnB = "";
                        try {
                            msisdnA = (String) a.get(KEY_NAME);
                            msisdnB = (String) b.get(KEY_NAME);
                        } catch (JSONException e) {
                        }
                        return msisdnA.compareTo(msisdnB);
                    }
                });

                // The adapter constructor appends the add-line entry to jsArray after sorting, so
                // that entry is always last.
                jsArray = new JSONArray(asJsonObjects);
                gallery.setAdapter(new ImageAdapter(getActivity(), jsArray));
                isFirstItem = true;
                int passIterator = 0;
                // Finds where the current number ended up after sorting. For sorted numbers
                // ["0601", "0612", "0700"] with the current line "0612", passIterator is 1. If no
                // number matches, the first item (index 0) is selected.
                for (int i = 0; i < asJsonObjects.size(); i++) {
                    if (ClientMeditel.sharedInstance().getmNumTel().equals(asJsonObjects.get(i).getString("msisdn"))) {
                        passIterator = i;
                        break;
                    }
                }

                // Remembered as the fallback position for a failed switch.
                previousPosition = passIterator;
                gallery.setSelection(passIterator);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        gallery.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View v,
                                    int position, long arg3) {
                try {
                    // The add-line entry opens the add-line flow instead of switching lines.
                    if (jsArray.getJSONObject(position).getString("line_type").equalsIgnoreCase("new")) {
                        addNewLine();
                        return;
                    }
                    // A tap on the line already shown does nothing.
                    if (position == positionGallery) {
                        return;
                    }
                    // The tapped item is highlighted right away and reverted below if the device
                    // is offline.
                    Views.put("" + Integer.toString(position), v);
                    positionGallery = position;
                    ((ImageView) v.findViewById(R.id.image)).setBackgroundResource(R.drawable.home_line_bg_active);
                    try {
                        // Offline taps revert the highlight and show a connection-required dialog
                        // without calling the server.
                        if (!WSManager.isOnline(cm)) {
                            ((ImageView) v.findViewById(R.id.image)).setBackgroundResource(R.drawable.home_line_bg_normal);
                            new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getResources().getString(R.string.conection_requise)).show();
                        } else {
                            try {
                                // positionGallery has just been set to the tapped position, so
                                // this sends the tapped line's number.
                                selectMSISDN(jsArray.getJSONObject(positionGallery).getString("msisdn"));
                            } catch (Exception e) {
                                try {
                                    Log.d("BaseFragment", e.getMessage());
                                } catch (Exception ex) {
                                    Log.d("BaseFragment", ex.getMessage());
                                }

                            }
                        }
                    } catch (Exception e) {
                        Log.d("BaseFragment", e.getMessage());
                    }
                } catch (Exception e) {
                    Log.d("BaseFragment", e.getMessage());
                }
            }
        });

        gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v,
                                       int position, long id) {
                // Redrawing on each selection lets getView re-apply the active background to the
                // current line while the gallery scrolls.
                ImageAdapter dm = (ImageAdapter) parent.getAdapter();
                dm.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    /* END MULTI LINE */

    private String getLastUpdateSolde () {
        // The last balance update time is stored per line, keyed by the current phone number, so
        // switching lines shows that line's own time.
        return Utils.getStringFromDefaults(getActivity(), "SUIVI_CONSO_LAST_UPDATE" + ClientMeditel.sharedInstance().getmNumTel());
    }

    private void showPopupSuspendedLine(Boolean show) {
        // The caller controls whether the popup may appear. init passes false when it is rerun
        // after a background refresh.
        if (show) {
            SuspendedLineDialog dialog = new SuspendedLineDialog(mContext, R.style.FullHeightDialog);
            dialog.show();
        }
    }

    private void showPopupVerifyEmail() {
        VerifyEmailDialog dialog = new VerifyEmailDialog(mContext, R.style.FullHeightDialog, getString(R.string.message_popup_verify_email_mon_compte));
        dialog.show();
    }


    private View viewRow;

    /**
     * Draws the dashboard from the shared client singleton: header texts, offer block, balance
     * row, dynamic tiles and popups. It runs from onCreateView and again after getConsoUpdates.
     * Existing tile views are reconciled with the current tile list instead of being rebuilt.
     * Nothing happens unless the fragment is attached, because it uses resources and the host
     * activity.
     */
    private void init(LayoutInflater inflater, Boolean showSuspendedPopup, String src) {
        Log.d("PREDEV", "MonCompteFragment init from : " + src);
        if(isAdded()) {
            if (getArguments() != null) {
                // A message passed in by the add-line flow is shown once in an info dialog every
                // time init runs with those arguments.
                String msg = getArguments().getString("messageAddNewLineData");
                if (msg != null) {
                    new InfoDialog(mContext, R.style.FullHeightDialog, getArguments().getString("messageAddNewLineData")).show();
                }

            }


            monCompte = (ImageView) mView.findViewById(R.id.imageView1);
            mImageTypeLine = (ImageView) mView.findViewById(R.id.iv_dash_monoffre);
            scrollGlobal = (ScrollViewExt) mView.findViewById(R.id.scrollGlobal);
            RelativeLayout urgenceDepannage = (RelativeLayout) mView.findViewById(R.id.rl_dashboard_footer_urgence_depannage_container);
            RelativeLayout assistance = (RelativeLayout) mView.findViewById(R.id.rl_dashboard_footer_assistance_container);
            // The assistance tile is hidden, so its click listener below cannot be reached from
            // this layout.
            assistance.setVisibility(View.GONE);
            RelativeLayout contacterOrange = (RelativeLayout) mView.findViewById(R.id.rl_dashboard_footer_contacter_container);
            RelativeLayout agences = (RelativeLayout) mView.findViewById(R.id.rl_dashboard_footer_agences_container);
            tvMonOffre = (OrangeTextView) mView.findViewById(R.id.tv_dash_monoffre);
            tvTel = (OrangeTextView) mView.findViewById(R.id.tv_dash_monoffre_tel);


            // The footer shortcuts each log an analytics event with the UI language (Arabic or
            // French) before switching content. The contact shortcut logs nothing.
            urgenceDepannage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle params = new Bundle();
                    params.putString("Langue", ""+((Utils.loadLocale(getActivity()).equals("ar")) ? "Ar" : "Fr"));
                    Utils.trackEvent(mContext, "Acces_rubrique_urgences", params);
                    ((MenuActivity) mContext).switchContent(new UrgenceDepannageFragment());
                }
            });

            assistance.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle params = new Bundle();
                    params.putString("Langue", ""+((Utils.loadLocale(getActivity()).equals("ar")) ? "Ar" : "Fr"));
                    Utils.trackEvent(mContext, "assistance", params);
                    ((MenuActivity) mContext).switchContent(new AssistanceFragment());
                }
            });

            contacterOrange.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MenuActivity) mContext).switchContent(new ContactFragment());
                }
            });

            agences.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle params = new Bundle();
                    params.putString("Langue", ""+((Utils.loadLocale(getActivity()).equals("ar")) ? "Ar" : "Fr"));
                    Utils.trackEvent(mContext, "agences", params);
                    ((MenuActivity) mContext).switchContent(new AgencesFragmentV7());
                }
            });


            try {
                // Registration failures are ignored. The touch listener returns false, so touches
                // still reach the scroll view's own handling.
                scrollGlobal.setScrollViewListener(this);
                scrollGlobal.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        return false;
                    }
                });
            } catch (Exception e) {
            }

            // Measures the list and header heights after the next layout pass.
            recalculateHeight();

            serviceOptionsLinearLayout = (LinearLayout) mView.findViewById(R.id.contentAvantageOffre);

            ((TextView) mView.findViewById(R.id.headTextView)).setText(getString(R.string.v7_dash_header));
            // The menu icon and the offer row are handled by this fragment's onClick.
            mView.findViewById(R.id.menuImageView).setOnClickListener(this);
            ((TextView) mView.findViewById(R.id.NameTextView1)).setText(ClientMeditel.sharedInstance().getmName());
            ((TextView) mView.findViewById(R.id.teleTextView)).setText(ClientMeditel.sharedInstance().getmNumTel());
            ((TextView) mView.findViewById(R.id.pointsTextView)).setText(Long.toString(ClientMeditel.sharedInstance().getmPoints()) + getResources().getString(R.string.pts));
            ((TextView) mView.findViewById(R.id.offresTextView)).setText(ClientMeditel.sharedInstance().getmTypeOffre());
            mView.findViewById(R.id.offreRL).setOnClickListener(this);

            // Only the hide case does anything. Showing the name again is handled by onCreateView
            // and onResume.
            if (Utils.getAfficherNom(mContext)) {
            } else {
                ((TextView) mView.findViewById(R.id.NameTextView1)).setVisibility(View.GONE);
            }

            // The offer name follows the UI locale: the Arabic field for "ar" and the default
            // field otherwise.
            if (Utils.loadLocale(mContext).equals("ar")) {
                tvMonOffre.setText("" + ClientMeditel.sharedInstance().getmTypeOffreAr());
            } else {
                tvMonOffre.setText("" + ClientMeditel.sharedInstance().getmTypeOffre());
            }
            tvTel.setText(ClientMeditel.sharedInstance().getmNumTel());

            // Picks the offer icon by line type. An unknown type keeps whatever icon the layout or
            // a previous call set.
            if ("data".equals(ClientMeditel.sharedInstance().getmLineType())) {
                mImageTypeLine.setImageResource(R.drawable.mon_offre_data_drawable_states);
            } else if ("voice".equals(ClientMeditel.sharedInstance().getmLineType())) {
                mImageTypeLine.setImageResource(R.drawable.mon_offre_drawable_states);
            } else if ("fixe".equals(ClientMeditel.sharedInstance().getmLineType())) {
                mImageTypeLine.setImageResource(R.drawable.mon_offre_fix_drawable_states);
            }


            // Subscription ids "5" and "6" get the alternate offer theme.
            updateOfferBackground(ClientMeditel.sharedInstance().getmAbonnementId());

            try {

                // Tiles are only re-parsed when the stored JSON text is not empty. Otherwise
                // mtuiles keeps its previous content, which is empty on a fresh view.
                if (!ClientMeditel.sharedInstance().getmTuiles().isEmpty()) {
                    parseTuiles(new JSONArray(ClientMeditel.sharedInstance().getmTuiles()));
                }

                // The arrow that reveals the line gallery is shown only when other lines are
                // stored.
                if (ClientMeditel.sharedInstance().getmListNumbers().isEmpty()) {
                    mView.findViewById(R.id.top_fleche).setVisibility(View.GONE);
                } else {
                    mView.findViewById(R.id.top_fleche).setVisibility(View.VISIBLE);
                }



                MonSoldeView v = null;

                // The balance view exists only for signed-in users. Guests get no slot 0 in the
                // tile list, and handleDrawTuiles depends on that.
                if (!Utils.isGuestMode(mContext)) {
                    v = new MonSoldeView(mContext);
                }

                if (v != null) {
                    if (Utils.loadLocale(mContext).equals("ar")) {
                        ((TextView) v.findViewById(R.id.update_date)).setText(mContext.getString(R.string.mon_solde_au) + "" + getLastUpdateSolde());
                    } else {
                        ((TextView) v.findViewById(R.id.update_date)).setText(mContext.getString(R.string.mon_solde_au) + "" + getLastUpdateSolde());
                    }



                    // Data lines show remaining volume on a circular gauge. Other line types show
                    // the balance text as HTML.
                    if (ClientMeditel.sharedInstance().getmLineType().equalsIgnoreCase("data")) {
                        if (Utils.loadLocale(mContext).equals("ar")) {
                            ((OrangeTextView) v.findViewById(R.id.textView1)).setText(ClientMeditel.sharedInstance().getmDataMessageAr());
                        } else {
                            ((OrangeTextView) v.findViewById(R.id.textView1)).setText(ClientMeditel.sharedInstance().getmDataMessage());
                        }
                        ProgressWheelMediaPlayer progressWheel = (ProgressWheelMediaPlayer) v.findViewById(R.id.progress_bar);
                        int progress = 0;
                        // The gauge spans 360 degrees of remaining quota. With threshold 1000 and
                        // consumption 250, progress = 360 × 750 / 1000 = 270. A zero threshold
                        // keeps progress at 0 and avoids dividing by zero.
                        if (ClientMeditel.sharedInstance().getmDataThreshold() != 0) {
                            progress = (int) (360 * (ClientMeditel.sharedInstance().getmDataThreshold() - ClientMeditel.sharedInstance().getmDataConsumption()) / ClientMeditel.sharedInstance().getmDataThreshold());
                        }
                        // Bands: up to 90 is red, 91 to 180 orange, above 180 green. Consumption
                        // beyond the quota makes progress negative, which also gives red.
                        if (progress <= 90) {
                            progressWheel.setBarColor(getResources().getColor(R.color.orange_red));
                        } else if (progress > 90 && progress <= 180) {
                            progressWheel.setBarColor(getResources().getColor(R.color.orange));
                        } else {
                            progressWheel.setBarColor(getResources().getColor(R.color.orange_green));
                        }
                        ((RelativeLayout) v.findViewById(R.id.layout_progress_bar)).setVisibility(View.VISIBLE);
                        // The remaining amount and its unit come from one formatted string, split
                        // on its newline: the first part is the number and the second the unit.
                        progressWheel.setProgress(progress);
                        ((OrangeTextView) v.findViewById(R.id.text_view_reste)).setText(calculerConsommation(ClientMeditel.sharedInstance().getmDataConsumption(), ClientMeditel.sharedInstance().getmDataThreshold()).split("\n")[0]);
                        ((OrangeTextView) v.findViewById(R.id.unite)).setText(calculerConsommation(ClientMeditel.sharedInstance().getmDataConsumption(), ClientMeditel.sharedInstance().getmDataThreshold()).split("\n")[1]);
                    } else {
                        ((RelativeLayout) v.findViewById(R.id.layout_progress_bar)).setVisibility(View.GONE);
                        if (Utils.loadLocale(mContext).equals("ar")) {
                            ((TextView) v.findViewById(R.id.textView1)).setText(Html.fromHtml(ClientMeditel.sharedInstance().getmSoldeAr()));
                        } else {
                            ((TextView) v.findViewById(R.id.textView1)).setText(Html.fromHtml(ClientMeditel.sharedInstance().getmSolde()));
                        }

                    }
                }

                if (v != null) {
                    // Puts the balance view into slot 0 of both the tile list and the layout,
                    // replacing any previous one.
                    addMenu1(v);
                }

                // i is the number of tile views after slot 0. On first build the list holds only
                // the balance view, so i = 1 - 1 = 0. An empty list, as in guest mode, gives 0
                // directly.
                int i = mTuilesViews.size();
                if (mTuilesViews.size() > 0) {
                    i = mTuilesViews.size() - 1;
                }


                // Adds the missing tiles at the end so that the tile views after slot 0 match
                // mtuiles in number; the extra loop below removes surplus ones from the
                // last position.
                if (mtuiles.size() > i) {
                    // add from list of tuiles
                    for (int j = mtuiles.size() - i; j > 0; j--) {
                        // With 5 tiles and i = 0, j goes 5 down to 1 and j1 = 0 to 4, so tiles 0
                        // to 4 are appended after the balance view in order. With i = 3, only
                        // tiles 3 and 4 are appended.
                        int j1 = mtuiles.size() - j;
                        if (j1 >= 0) {
                            TuileView v2 = new TuileView(mContext, mtuiles.get(j1));
                            addTuiles(mTuilesViews.size(), v2);
                        }
                    }

                } else if (mtuiles.size() < i) {
                    // remove from view
                    for (int j = i - mtuiles.size(); j > 0; j--) {
                        // Removal starts at the last view, so slot 0 (the balance row) is kept.
                        removeTuiles(mTuilesViews.size() - 1);
                    }

                }

                // Replaces any tile view whose tile no longer matches the parsed tile at the same
                // place.
                handleDrawTuiles();


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A zero points balance hides the points label but keeps its space (INVISIBLE).
            if (ClientMeditel.sharedInstance().getmPoints() == 0) {
                ((TextView) mView.findViewById(R.id.pointsTextView)).setVisibility(View.INVISIBLE);
            }
            // Enterprise clients never see the points label, whatever their balance.
            switch (ClientMeditel.sharedInstance().getmClientType()) {
                case ENTREPRISE:
                    ((TextView) mView.findViewById(R.id.pointsTextView)).setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
            // A suspended line takes precedence. Otherwise the verify-email popup opens
            // automatically only if the email is unverified, the dashboard view counter is 0,
            // "later" was not chosen and the screen was not reached from the email flow.
            if (ClientMeditel.sharedInstance().ismHasSuspendedLine()) {
                showPopupSuspendedLine(showSuspendedPopup);
            } else if ((ClientMeditel.sharedInstance().getmStatusEmail() == null || ClientMeditel.sharedInstance().getmStatusEmail().equals("email_not_valid")) &&
                    Utils.getNbrVueDashboard(mContext) == 0 && !OrangeApp.isLaterClicked() && !fromEmail) {
                showPopupVerifyEmail();
            }

            // Reassigns the shared static pager to this view's pager, so the timer task and
            // parseResponse act on the visible one.
            mPager = (ViewPager) mView.findViewById(R.id.pager_actualites);
        }
    }

    /**
     * Adds one-shot layout listeners that store the list and header heights after the next layout
     * and then remove themselves. Each call, including every addTuiles, adds one more pair.
     */
    private void recalculateHeight() {
        try {
            mListMenu.getViewTreeObserver().addOnGlobalLayoutListener(
                    new OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            height = mListMenu.getHeight();
                            mListMenu.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                    });

            monCompte.getViewTreeObserver().addOnGlobalLayoutListener(
                    new OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            heightMonCompte = monCompte.getHeight();
                            monCompte.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                    });

        } catch (Exception e) {
            Log.d("BaseFragment", e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Handles only the menu icon, which opens the drawer, and the offer row, which toggles the
        // advantages panel and logs an event; other ids are ignored.
        switch (v.getId()) {
            case R.id.menuImageView:
                Log.i("openDrawer", "MonCompteFragment");
                ((MenuActivity) mContext).openDrawer();
                break;

            case R.id.offreRL:
                optionVisibility();

                Bundle params = new Bundle();
                params.putString("Langue", ""+((Utils.loadLocale(getActivity()).equals("ar")) ? "Ar" : "Fr"));
                Utils.trackEvent(mContext, "detail_offre", params);
                break;
        }
    }

    /**
     * Toggles the advantages panel: it shows or hides the dim background, flips isAvantagesVisible
     * and swaps the arrow image. Opening also sends two analytics views. The animations are
     * loaded, but neither is started in this method.
     */
    private void optionVisibility() {
        if ( isAvantagesVisible ) {
            mView.findViewById(R.id.backgroundAvantageOffre).setVisibility(View.GONE);
            isAvantagesVisible = !isAvantagesVisible;
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_out_avantage_offre);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            ((ImageView)mView.findViewById(R.id.imageView3)).setImageResource(R.drawable.v4_bottom);

        } else {
            try{    MenuActivity.myNewTracker.trackView("MonCompte/AvantagesDeLoffre");}catch (Exception e){}

            mView.findViewById(R.id.backgroundAvantageOffre).setVisibility(View.VISIBLE);
            isAvantagesVisible = !isAvantagesVisible;
            Animation anim =AnimationUtils.loadAnimation(mContext, R.anim.anim_in_avantage_offre);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {}
            });
            ((ImageView)mView.findViewById(R.id.imageView3)).setImageResource(R.drawable.v4_top);

            Bundle params = new Bundle();
            params.putString("Langue", ""+((Utils.loadLocale(getActivity()).equals("ar")) ? "Ar" : "Fr"));
            Utils.trackView(mContext, "detail_offre", params);
        }
    }

    private void addServiceOptions(LayoutInflater inflater) {
        try {
            // Builds one row per line of the stored services text. For "A\nB", the panel gets two
            // rows. The panel is emptied first, so calling it again does not duplicate rows.
            serviceOptionsLinearLayout.removeAllViews();
            String[] optionsServices = ClientMeditel.sharedInstance().getmServicesOptions().split("\n");
            for (int i = 0; i < optionsServices.length; i++) {
                View v = inflater.inflate(R.layout.v4_adaper_service_option, null);
                ((TextView) v.findViewById(R.id.textView1)).setText(optionsServices[i]);
                serviceOptionsLinearLayout.addView(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts at the same index in the list and the layout so that mTuilesViews.get(k) stays the
     * k-th child. It then re-measures the list, because its height changes.
     */
    private void addTuiles(int id, View v) {
        mTuilesViews.add(id, v);
        mListMenu.addView(v, id);
        recalculateHeight();
    }

    private void removeTuiles(int id) {
        // Unlike the layout removal below, the list removal is not guarded, so id must be a valid
        // list index.
        mTuilesViews.remove(id);
        if (mListMenu.getChildCount() > 0) {
            mListMenu.removeViewAt(id);
        }
    }

    /**
     * Wraps the balance view in a list row and makes it slot 0. In mTuilesViews, slot 0 holds the
     * balance view itself; in the layout, slot 0 holds the wrapping row. Slot 0 is replaced, not
     * added, so repeated init calls keep a single balance row.
     */
    private void addMenu1(View v) {
        viewRow = ((Activity) mContext).getLayoutInflater().inflate(R.layout.view_list_menu, null);
        ((LinearLayout) viewRow.findViewById(R.id.item1)).removeAllViews();
        ((LinearLayout) viewRow.findViewById(R.id.item1)).addView(v);
        if (mTuilesViews.isEmpty()) {
            mTuilesViews.add(v);
        } else {
            mTuilesViews.remove(0);
            mTuilesViews.add(0, v);
        }
        // On an empty layout there is nothing to replace, so only the add below takes effect.
        if (mListMenu.getChildCount() == 0) {
            mListMenu.removeAllViews();
        } else {
            mListMenu.removeViewAt(0);
        }
        mListMenu.addView(viewRow, 0);

    }

    private boolean mIsNew = false;
    private boolean mNoterApp;

    /**
     * Registers the device's push token and the user's news-push preference with the backend. It
     * is skipped when there is no token or when a previous success stored the tokenSaved flag, so
     * at most one success per install is needed. With no network, only a connection-required
     * dialog is shown.
     */
    private void changePushNotification() {
        if(Utils.isNetworkAvailable(mContext)) {
            Log.e("qq","11");
            if(Utils.getDeviceToken(mContext).equals("")){
                return;
            }
            Log.e("qq","22");
            if(Utils.getFromSharedPreferences("tokenSaved",mContext)==null){

            }else{
                return;
            }
            Log.e("qq","33");

            Boolean enablePush = Utils.getEnablePushActualite(mContext);
            RequestParams rparams = new RequestParams();
            rparams.put("token", Utils.getDeviceToken(getActivity()));
            // The preference is sent as "1" or "0".
            rparams.put("push", enablePush ? "1" : "0");
            rparams.put("device", "Android");
            rparams.put("id", Utils.getClientMeditelUDID(getActivity()));
            HttpClient.getClient(mContext).post("https://apps.telecom.example/app/v7.8/backend/web/token.php", rparams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.e("qq","44");
                    // The flag is stored before the attachment check, so a registration that
                    // completes after the user leaves still counts and is not sent again.
                    Utils.saveSharedPreferences("tokenSaved","true",mContext);
                    if(!isAdded()) {
                        return;
                    }
                    // The reply is passed to the shared disconnect handler, which decides from the
                    // body whether the session must end. Only a log line depends on the result
                    // here.
                    if (!Services.TraitDisconnect(getActivity(), "" + new String(responseBody))) {
                    } else {
                        Log.i("DISCONNECT","1296");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }
    }

    /*
     * Request consommation of the current selected number to show his status balance.
     */

    private void getConsoUpdates() {


        // Fetches fresh account data for the current line and redraws the dashboard with it. The
        // small progress wheel is visible while the request runs. Offline, only a
        // connection-required dialog is shown.
        if (Utils.isNetworkAvailable(mContext)) {
            Log.d("PREDEV", "getConsoUpdates");
            RequestParams rparams = new RequestParams();
            String versionName = "";
            try {
                // If the package cannot be found, appVersion is sent as an empty value.
                versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            rparams.put("token", ClientMeditel.sharedInstance().getmUdid());
            rparams.put("appVersion", versionName);
            // Marks the request as coming from the dashboard.
            rparams.put("isDashboard", "1");
            HttpClient.getClient(mContext).post("https://apps.telecom.example/app/api/backend/v7.8/account/get-infos", rparams, new AsyncHttpResponseHandler() {


                @Override
                public void onStart() {
                    super.onStart();
                    // handelRefreshStatus checks that the fragment is attached, so a request
                    // finishing after detachment does not touch views.
                    handelRefreshStatus(View.VISIBLE);
                }


                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        handelRefreshStatus(View.GONE);
                        // The update time is recorded as soon as any reply arrives, before the
                        // body is checked.
                        saveLastUpdate();
                        String version = new String(responseBody);
                        JSONObject json = null;
                        try {
                            json = new JSONObject(version);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (json != null) {
                            try {
                                // A reply asking to disconnect stops processing before any data is
                                // applied.
                                if (Services.TraitDisconnect(mContext, "" + version)) {
                                    Log.d("PREDEV", "DISCONNECT 1430");
                                    return;
                                }
                                // false also reloads the news, because the subscription or profile
                                // may have changed.
                                getInformation(json.getJSONObject("response"), false);
                                Log.d("PREDEV", "getConsoUpdates isAdded ");
                                // Redraws from the updated singleton. false keeps the
                                // suspended-line popup from reappearing on a background refresh.
                                init(inflater, false, "getConsoUpdates");
                            } catch (JSONException e) {
                            }
                        }
                        try {
                            Log.d("PREDEV", "hideLoading Update 1296");
                        } catch (Exception e) {
                            Log.d("PREDEV", "EXCEPTION ex : " + e.toString());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        handelRefreshStatus(View.GONE);
                        if(!isAdded()) {
                            return;
                        }
                        // The failure is fatal only when no tiles were ever loaded. The dashboard
                        // would then be empty, so dismissing the dialog closes the activity.
                        if (ClientMeditel.sharedInstance().getmTuiles().equals("") && isAdded()) {
                            InfoDialog dialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.mes_avantages_msg_error));
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if(isAdded()) {
                                        ((MenuActivity) mContext).finish();
                                    }
                                }
                            });
                            dialog.show();
                        }
                    }
                });


        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }

    }

    /**
     * Records the current device time as "dd/MM/yyyy HH:mm" through Utils.
     */
    private void saveLastUpdate() {
        SimpleDateFormat df = new SimpleDateFormat();
        Date date = new Date();
        df.applyPattern("dd/MM/yyyy HH:mm");
        String currentDate = df.format(date);
        Log.d("BaseFragment", "Current Date " + currentDate);
        Utils.setMonCompteLastUpdate(mContext, currentDate);
    }


    /**
     * Applies an account reply. OrangeInformation parses the JSON and getInformation is invoked on
     * it; the offer name and number are then read back from the shared singleton. isMsisdnSlelect
     * is true when called from a line switch; that caller replaces the whole fragment anyway, so
     * the news reload is skipped.
     */
    private void getInformation(JSONObject json, boolean isMsisdnSlelect) throws JSONException {
        OrangeInformation o = new OrangeInformation(mContext, json);
        o.getInformation();
        tvMonOffre.setText(ClientMeditel.sharedInstance().getmTypeOffre());
        tvTel.setText(ClientMeditel.sharedInstance().getmNumTel());
        updateOfferBackground(o.getmClientMeditel().getmAbonnementId());
        if (!isMsisdnSlelect) {
            getActus();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Subscription ids "5" and "6" select the alternate theme. A null id, or any other value,
     * selects the default theme.
     */
    private void updateOfferBackground(String abonnementId) {
        Boolean isSubscriberKidsAndTeens = (abonnementId != null
                && (abonnementId.equals("5") || abonnementId.equals("6")));
        if (isSubscriberKidsAndTeens) {
            modifyOfferLayoutTheme(true);
        } else {
            modifyOfferLayoutTheme(false);
        }
    }

    /**
     * The alternate theme uses a gray-to-orange background with fixed white texts. The default
     * uses a white-to-orange background with color state lists, so the texts change color when the
     * block is pressed. Without an attached fragment nothing changes, because resources are
     * needed.
     */
    private void modifyOfferLayoutTheme(Boolean isSubscriberKidsAndTeens) {
        if(isAdded()) {
            View relativeLayoutOffre = mView.findViewById(R.id.rl_dash_mon_offre);
            TextView tvMonOffreText = (TextView) mView.findViewById(R.id.tv_dash_monoffre_text);
            TextView tvMonOffre = (TextView) mView.findViewById(R.id.tv_dash_monoffre);
            TextView tvTel = (TextView) mView.findViewById(R.id.tv_dash_monoffre_tel);

            if (isSubscriberKidsAndTeens) {
                relativeLayoutOffre.setBackgroundResource(R.drawable.list_background_states_collaborator_gray_to_orange);
                tvMonOffre.setTextColor(getResources().getColor(R.color.white));
                tvMonOffreText.setTextColor(getResources().getColor(R.color.white));
                tvTel.setTextColor(getResources().getColor(R.color.white));
            } else {
                relativeLayoutOffre.setBackgroundResource(R.drawable.list_background_states_white_to_orange);
                tvMonOffre.setTextColor(getResources().getColorStateList(R.color.text_view_textcolor_states_orange_to_white));
                tvMonOffreText.setTextColor(getResources().getColorStateList(R.color.text_view_textcolor_states_black_to_white));
                tvTel.setTextColor(getResources().getColorStateList(R.color.text_view_textcolor_states_black_to_white));
            }
        }
    }


    /*********************************************************
     *
     * API Call for get actualites
     *
     ********************************************************/


    public static String getURLFromAccountType() {
        String urlAccountType;

        // The subscription id is appended directly to the base path, followed by the ProfileId
        // parameter from the same singleton.
        urlAccountType = "https://apps.telecom.example/app/api/backend/v7.8/frontoffice/news/index" + ClientMeditel.sharedInstance().getmAbonnementId() +
                "&ProfileId=" +
                ClientMeditel.sharedInstance().getmProfileId();

        return urlAccountType;
    }

    /**
     * Requests the news list for the current token and UI language, then saves it, parses it and
     * tells listeners that news visibility may have changed. The page indicator stays hidden until
     * parseResponse attaches an adapter. Failures are ignored, so a failed request leaves the
     * indicator hidden.
     */
    private void getActus() {
        indicator.setVisibility(View.INVISIBLE);
        if (Utils.isNetworkAvailable(mContext)) {
            mHTTPClient = HttpClient.getClient(mContext);
            RequestParams rparams = new RequestParams();
            rparams.put("token", ClientMeditel.sharedInstance().getmUdid());
            rparams.put("culture", Utils.loadLocale(getContext()));
            rparams.put("os", "Android");
            mHTTPClient.post("https://apps.telecom.example/app/api/backend/v7.8/frontoffice/news/index", rparams, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response = new String(responseBody);

                    // A reply that forces a disconnect is neither saved nor shown.
                    if (Services.TraitDisconnect(mContext, "" + response)) {
                        Log.i("DISCONNECT", "1770");

                    } else {

                        // The raw reply is cached under ACTUALITE_RESPONSE before parsing, so a
                        // body that fails to parse is still stored.
                        saveActualite(response);
                        parseResponse(response);
                        // Sent as an app-wide system broadcast, not through LocalBroadcastManager
                        // like the wallet receiver below.
                        Intent notifyVisibilite = new Intent("NOTIF_VISIBILITY_CHAN");
                        mContext.sendBroadcast(notifyVisibilite);
                        Log.i("hideLoader", "hideLoading Update 1630");
                        if(isAdded()) {
                            ((MenuActivity) mContext).hideLoading();
                        }
                    }
                }


                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });

        } else {
            if(isAdded()) {
                new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getResources().getString(R.string.conection_requise)).show();
            }
        }


    }

    /**
     * Number of slideshow pages. RemindTask does nothing while it is 0.
     */
    int nbrPage = 0;

    private void saveActualite(String response) {
        Utils.saveToDefaults(mContext, "ACTUALITE_RESPONSE", response);
    }

    /**
     * Turns the news JSON into Article objects, records the newest "updated" date in preferences,
     * and shows at most five articles in the pager. An empty or null body returns before mArticles
     * is cleared, so the previous articles stay.
     */
    private void parseResponse(String jsonString) {
        StringBuilder msg = new StringBuilder("");
        if (jsonString == null || jsonString.length() == 0) {
            return;
        }

        char tmp;
        // Characters with code 65000 or above are dropped before parsing. The byte order mark
        // U+FEFF (65279), for example, is removed.
        for (int j = 0; j < jsonString.toCharArray().length; j++) {
            tmp = jsonString.toCharArray()[j];
            if (tmp < 65000) {
                msg.append(tmp);
            }
        }
        mArticles.clear();

        try {
            JSONObject jObj = new JSONObject(msg.toString());
            JSONArray response = jObj.getJSONArray("response");
            // getString throws when a key is missing, so one incomplete article aborts the whole
            // loop. The catch below then logs it, and only the finally block runs.
            for (int i = 0; i < response.length(); i++) {
                JSONObject o = response.getJSONObject(i);
                Article a = new Article();
                a.setmTitle(o.getString("Title"));
                a.setmDescription(o.getString("Description"));
                a.setmDate(o.getString("created"));
                a.setmImageURL(o.getString("img"));
                a.setmURL(o.getString("url"));
                a.setmUpdatedDate(o.getString("updated"));

                a.setmImageUrlAr(o.getString("img_ar"));
                a.setmUrlAr(o.getString("url_ar"));
                a.setmUrlType(o.getString("url_type"));


                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                // The first parseable date is stored when none exists. After that, a later date
                // replaces the stored one. With "01/02/2020 10:00" stored and an article dated
                // "03/02/2020 09:00", the stored value becomes the second. Unparseable dates are
                // skipped.
                if (Utils.getFromSharedPreferences("NUM_DATE_NEWS_VISI", mContext) == null) {

                    try {
                        Date date1 = df.parse(o.getString("updated"));
                        Utils.saveSharedPreferences("NUM_DATE_NEWS_VISI", o.getString("updated"), mContext);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Date date1 = df.parse(Utils.getFromSharedPreferences("NUM_DATE_NEWS_VISI", mContext));
                        Date date2 = df.parse(o.getString("updated"));
                        if (date1.before(date2)) {
                            Utils.saveSharedPreferences("NUM_DATE_NEWS_VISI", o.getString("updated"), mContext);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }

                mArticles.add(a);

            }

            boolean lang = Utils.loadLocale(mContext).equals("ar");

            if (mArticles != null && mArticles.size() > 0) {
                if (lang) {
                    for (Article a : mArticles) {
                        ImagesActus.add(a.getmImageUrlAr());
                    }
                } else {
                    for (Article a : mArticles) {
                        ImagesActus.add(a.getmImageURL());
                    }
                }

            }
            ArrayList<Article> avatars = new ArrayList<Article>();
            // Only the first five articles in server order go to the pager. With 8 articles,
            // indexes 0 to 4 are shown.
            if (mArticles.size() > 4) {
                for (int i = 0; i < 5; i++) {
                    avatars.add(mArticles.get(i));
                }
            } else {
                for (int i = 0; i < mArticles.size(); i++) {
                    avatars.add(mArticles.get(i));
                }
            }

            try {
                // nbrPage must match the adapter's page count, because RemindTask uses it as its
                // wrap limit.
                nbrPage = avatars.size();
                adapter = new SlidingImageAdapter(getActivity(), avatars, lang);
                mPager.setAdapter(adapter);
                indicator.setVisibility(View.VISIBLE);


                NUM_PAGES = IMAGES.length;
                mPager.addOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // A manual swipe moves the timer's position too, so auto-advance continues
                        // from the page the user chose.
                        currentPage = position;
                    }
                    @Override
                    public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
                    }
                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            } catch (Exception e) {
                Log.e("BaseFragment", e.getMessage());
            }

        } catch (JSONException e) {
            Log.e("BaseFragment", e.getMessage());

        } finally {
            try{
                // If parsing failed before an adapter was created, this call fails, and the
                // failure is caught and logged.
                adapter.notifyDataSetChanged();
            }catch (Exception e){
                Log.e("BaseFragment", e.getMessage());
            }
        }
    }

    public void pageSwitcher() {
        // First tick runs at once (delay 0), then every 3000 ms.
        timer = new Timer();
        timer.schedule(new RemindTask(), 0L, 3000);
    }

    /**
     * Timer task that advances the news pager one page per tick. Pager calls must run on the main
     * thread, so the work is posted to the activity's UI thread.
     */
    class RemindTask extends TimerTask {
        @Override
        public void run() {
            // Once the fragment is detached there is no activity to post to, so the tick is
            // skipped.
            if (getActivity() == null) {
                return;
            }
            ((MenuActivity) getActivity()).runOnUiThread(new Runnable() {
                public void run() {
                    if (nbrPage > 0) {

                        // The index grows by one each tick and returns to 0 once it passes
                        // nbrPage.
                        if (currentPage > nbrPage) {
                            currentPage = 0;

                            mPager.setCurrentItem(currentPage);
                        } else {
                            currentPage++;
                            mPager.setCurrentItem(currentPage);
                        }
                    }
                }
            });
        }
    }

    /*********************************************************
     *
     * API Call for get info about another slected numbers
     *
     ********************************************************/

    private void selectMSISDN(String msisdn) {
        // null tells the next onResume to skip its refresh, because this fragment is replaced
        // after a successful switch.
        MenuActivity.Updated = null;

        if (Utils.isNetworkAvailable(mContext)) {
            if(isAdded()) {
                ((MenuActivity) mContext).showLoading();
                Log.d("PREDEV", "selectMSISDN loader ");
            }
            AsyncHttpClient mHTTPClient = HttpClient.getClient(mContext);
            RequestParams rparams = new RequestParams();
            rparams.put("token", ClientMeditel.sharedInstance().getmUdid());
            rparams.put("msisdn", msisdn);
            rparams.put("isnew", "0");
            rparams.put("culture", (Utils.loadLocale(getActivity()).equals("ar") ? "ar" : "fr"));
            // AsyncHttpClient timeouts are in milliseconds: 60 × 25 × 60 = 90000, which is 90
            // seconds.
            mHTTPClient.setTimeout(60 * 25 * 60);
            mHTTPClient.post("https://apps.telecom.example/app/api/backend/v7.8/account/msisdn/select", rparams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response = new String(responseBody);

                    if(isAdded()) {
                        ((MenuActivity) getActivity()).hideLoading();
                    }
                    try {
                        JSONObject json = new JSONObject(response);

                        // A header code of "331" means the session expired: the message is stored
                        // for the disconnect flow and the app disconnects. A missing header throws
                        // and goes to the JSON catch.
                        String responseCode = json.getJSONObject("header").getString("code");
                        if (responseCode.equals("331")){
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = json.optJSONObject("header").optString("message");
                            Services.DisconnectApp(mContext);
                            ((MenuActivity) mContext).hideLoading();
                        } else {
                            // On "200", the new line's data is applied and the dashboard is
                            // rebuilt as a new fragment instance. The successful position becomes
                            // the new fallback.
                            if (responseCode.equals("200")) {
                                getInformation(json.getJSONObject("response"), true);
                                if(isAdded()) {
                                    ((MenuActivity) getActivity()).switchContentMenuWithoutToggle(MonCompteFragment.newInstance("false"));
                                }
                                isPrevious = false;
                                previousPosition = positionGallery;
                            } else {
                                // Any other code shows the server message and moves the gallery
                                // back to the last line that loaded successfully.
                                new InfoDialog(mContext, R.style.FullHeightDialog, json.getJSONObject("header").getString("message")).show();
                                isPrevious = true;
                                gallery.setSelection(previousPosition);
                            }
                        }
                    } catch (JSONException e) {
                        // Unparseable replies also return the gallery to the previous line.
                        isPrevious = true;
                        gallery.setSelection(previousPosition);

                        Log.i("hideLoader", "hideLoading Catch");
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.i("hideLoader", "hideLoading onFailure");

                    if(isAdded()) {
                        ((MenuActivity) getActivity()).hideLoading();
                    }

                    // Network failures behave like a rejected switch: the loader is hidden and the
                    // previous line is reselected.
                    isPrevious = true;
                    gallery.setSelection(previousPosition);

                }
            });

        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();

        }
    }

    /*********************************************************
     *
     * Parse JSON
     *
     ********************************************************/

    private String solde = "";
    private String soldeAr = "";
    private String soldeDashboard = "";
    private String soldeDashboardAr = "";

    private int selectedPositionGallery = -1;

    /**
     * Joins the messages of entries whose view_dashboard is "1" into HTML, one set for each
     * language. Each message is followed by "<br/><br/>" (10 characters), and the trailing
     * separator is cut off. For messages "A" and "B" the result is "A<br/><br/>B". A null array
     * leaves all four strings empty.
     */
    private void getSolde(JSONArray array) {
        solde = "";
        soldeAr = "";
        soldeDashboard = "";
        soldeDashboardAr = "";

        if (array == null) {
            return;
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                String type = array.getJSONObject(i).optString("view_dashboard");
                if (type.equals("1")) {
                    solde = solde + array.getJSONObject(i).optString("message") + "<br/><br/>";
                    soldeAr = soldeAr + array.getJSONObject(i).optString("message_ar") + "<br/><br/>";
                }
            }

            // The check on more than 10 characters avoids a negative substring end. It also means
            // a single empty message, which leaves exactly 10 characters, keeps its separator.
            if (solde.length() > 10) {
                solde = solde.substring(0, solde.length() - 10);
            }
            if (soldeAr.length() > 10) {
                soldeAr = soldeAr.substring(0, soldeAr.length() - 10);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private long mDataConsumption = 0;
    private long mDataThreshold = 0;
    private long mDataBalance = 0;
    private long mDataConsumPercent = 0;

    /**
     * Resets the data-balance fields, then copies them from the given object. Missing keys give 0
     * or an empty string, and a null object leaves everything reset.
     */
    private void getSoldeData(JSONObject solde) {
        mDataConsumption = 0;
        mDataThreshold = 0;
        mDataBalance = 0;
        mDataConsumPercent = 0;
        mDataMessage = "";
        mDataMessageAr = "";

        if (solde == null)
            return;

        mDataConsumption = solde.optLong("solde_consumption");
        mDataThreshold = solde.optLong("solde_quota");
        mDataBalance = solde.optLong("balance");
        mDataConsumPercent = solde.optLong("solde_consum_percent");
        mDataMessage = solde.optString("message");
        mDataMessageAr = solde.optString("message_ar");
    }

    /**
     * Formats quota minus consumption, divided by 1024 with integer division, as "value\nunit". Ko
     * is used up to 900, then Mo up to 900, then Go. The French symbols make the decimal separator
     * a comma.
     */
    private String calculerConsommation(long resteInitiale, long quotaMes) {
        String consommationRestante = "";
        // Integer division drops the remainder: a difference of 1500 gives 1.
        long resteAKo = (quotaMes - resteInitiale) / 1024;
        DecimalFormatSymbols otherSymbols = DecimalFormatSymbols.getInstance(Locale.FRANCE);
        // formater en ko
        if (resteAKo <= 900) {
            // Example: a difference of 2,097,152 gives 2048 Ko, which is more than 900, so 2048 /
            // 1024 = 2.0 Mo and the result is "2\nMo", because "#.#" drops a zero decimal. A
            // difference of 1,572,864 gives "1,5\nMo".
            DecimalFormat df = new DecimalFormat("#.#", otherSymbols);
            consommationRestante = df.format(resteAKo) + "\n" + "Ko";
        } else {
            // formater en mo
            double resteAMo = resteAKo / 1024.0;
            // A large remaining value switches to Go: 1,048,576 Ko is 1024 Mo, which is above 900,
            // so the result is 1 Go.
            if (resteAMo <= 900.0) {
                DecimalFormat df = new DecimalFormat("#.#", otherSymbols);
                consommationRestante = df.format(resteAMo) + "\n" + "Mo";
            } else {
                // formater en go
                double resteAGo = resteAMo / 1024.0;
                DecimalFormat df = new DecimalFormat("#.#", otherSymbols);
                consommationRestante = df.format(resteAGo) + "\n" + "Go";
            }
        }

        return consommationRestante;

    }

    /*********************************************************
     *
     * Dynmic Tuiles
     *
     ********************************************************/

    private List<Tuile> mtuiles = new ArrayList<Tuile>();
    /**
     * Views mirroring the tile list. When signed in, slot 0 is the balance view and tile k sits at
     * slot k + 1. In guest mode there is no balance view, so the slots line up with mtuiles
     * directly.
     */
    private List<View> mTuilesViews = new ArrayList<View>();

    /**
     * Rebuilds mtuiles from the tile JSON in array order. Missing keys give empty strings and
     * order 0, but an element that is not an object fails on its first field.
     */
    private void parseTuiles(JSONArray jsonTuiles) {
        mtuiles.clear();

        for (int i = 0; i < jsonTuiles.length(); i++) {
            Tuile t = new Tuile();

            t.setmTitre(jsonTuiles.optJSONObject(i).optString("titre"));
            t.setmTitreAr(jsonTuiles.optJSONObject(i).optString("titreAr"));
            t.setmImage(jsonTuiles.optJSONObject(i).optString("image"));
            t.setmAction(jsonTuiles.optJSONObject(i).optString("action"));
            t.setmActionType(jsonTuiles.optJSONObject(i).optString("actionType"));
            t.setmActionLabel(jsonTuiles.optJSONObject(i).optString("actionLabel"));
            t.setmActionLabelAr(jsonTuiles.optJSONObject(i).optString("actionLabelAr"));
            t.setmStatus(jsonTuiles.optJSONObject(i).optString("status"));
            t.setmOrder(jsonTuiles.optJSONObject(i).optInt("order"));
            t.setmTheme(jsonTuiles.optJSONObject(i).optString("theme"));
            t.setExterneInApp(jsonTuiles.optJSONObject(i).optString("externe_in_app"));
            mtuiles.add(t);
        }

    }

    /**
     * Copies the same fields as parseTuiles from a single tile object.
     */
    private Tuile createTuileObject(JSONObject tile) {
        Tuile t = new Tuile();

        t.setmTitre(tile.optString("titre"));
        t.setmTitreAr(tile.optString("titreAr"));
        t.setmImage(tile.optString("image"));
        t.setmAction(tile.optString("action"));
        t.setmActionType(tile.optString("actionType"));
        t.setmActionLabel(tile.optString("actionLabel"));
        t.setmActionLabelAr(tile.optString("actionLabelAr"));
        t.setmStatus(tile.optString("status"));
        t.setmOrder(tile.optInt("order"));
        t.setmTheme(tile.optString("theme"));
        t.setExterneInApp(tile.optString("externe_in_app"));
        return t;
    }

    /**
     * Gallery adapter over the line list. Each item shows an icon, a label and a number by line
     * type, plus one extra add-line item. The item for the current number gets the active
     * background and sets positionGallery.
     */
    public class ImageAdapter extends BaseAdapter {

        /**
         * Holds the three views of a gallery row and is stored as the row's tag.
         */
        class ViewHolder {
            ImageView image;
            OrangeTextView imageTitle;
            OrangeTextView numberLine;

        }

        private Context context;
        private JSONArray array;

        /**
         * The given array is changed in place: an add-line entry is appended to it. The fragment's
         * jsArray gains that entry too, so its positions match the gallery's.
         */
        public ImageAdapter(Context c, JSONArray array) {
            this.context = c;

            this.array = array;

            try {
                // extra entry for the "add a new line" item
                this.array.put(new JSONObject("{\"line_type\":\"new\"}"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getCount() {
            // Includes the add-line entry.
            return array.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself. Callers use jsArray for item data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so no old state
            // can carry over between rows.
            row = convertView;
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.adapter_gallery, parent, false);
            holder = new ViewHolder();
            holder.imageTitle = (OrangeTextView) row.findViewById(R.id.text);
            holder.numberLine = (OrangeTextView) row.findViewById(R.id.number_line);
            holder.image = (ImageView) row.findViewById(R.id.image);
            row.setTag(holder);


            try {
                // Line types are matched without regard to case. A type outside voice, fixe, data
                // and new keeps the texts and images from the layout.
                if (array.getJSONObject(position).getString("line_type").equalsIgnoreCase("voice")) {
                    holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.gallery_mobile));
                    holder.image.setBackgroundResource(R.drawable.home_line_bg_normal);
                    holder.imageTitle.setText(mContext.getString(R.string.menu_mobile));
                    holder.numberLine.setText(array.getJSONObject(position).getString("msisdn"));
                    holder.image.setContentDescription(mContext.getString(R.string.menu_mobile));
                    holder.imageTitle.setContentDescription(mContext.getString(R.string.menu_mobile));
                    holder.numberLine.setContentDescription(array.getJSONObject(position).getString("msisdn"));
                } else if (array.getJSONObject(position).getString("line_type").equalsIgnoreCase("fixe")) {
                    holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.gallery_fixe));
                    holder.image.setBackgroundResource(R.drawable.home_line_bg_normal);
                    holder.imageTitle.setText(mContext.getString(R.string.menu_fixe));
                    holder.numberLine.setText(array.getJSONObject(position).getString("msisdn"));
                    holder.image.setContentDescription(mContext.getString(R.string.menu_fixe));
                    holder.imageTitle.setContentDescription(mContext.getString(R.string.menu_fixe));
                    holder.numberLine.setContentDescription(array.getJSONObject(position).getString("msisdn"));
                } else if (array.getJSONObject(position).getString("line_type").equalsIgnoreCase("data")) {
                    holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.gallery_modem));
                    holder.image.setBackgroundResource(R.drawable.home_line_bg_normal);
                    holder.imageTitle.setText(mContext.getString(R.string.menu_data));
                    holder.numberLine.setText(array.getJSONObject(position).getString("msisdn"));
                    holder.image.setContentDescription(mContext.getString(R.string.menu_data));
                    holder.imageTitle.setContentDescription(mContext.getString(R.string.menu_data));
                    holder.numberLine.setContentDescription(array.getJSONObject(position).getString("msisdn"));
                } else if (array.getJSONObject(position).getString("line_type").equalsIgnoreCase("new")) {
                    // The add-line item shows its combined label as the content description on all
                    // three views for accessibility.
                    holder.imageTitle.setText(getString(R.string.dash_add));
                    holder.numberLine.setText(getString(R.string.dash_new_line));
                    holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.home_line_bg_state_selector));
                    String title = String.format("%s %s", mContext.getString(R.string.dash_add), mContext.getString(R.string.dash_new_line));
                    holder.image.setContentDescription(title);
                    holder.imageTitle.setContentDescription(title);
                    holder.numberLine.setContentDescription(title);
                }
                // The add-line entry has no msisdn, so it can never be marked as the current line.
                if (array.getJSONObject(position).has("msisdn")) {
                    if (array.getJSONObject(position).getString("msisdn").equalsIgnoreCase(ClientMeditel.sharedInstance().getmNumTel())) {
                        holder.image.setBackgroundResource(R.drawable.home_line_bg_active);
                        positionGallery = position;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return row;
        }
    }


    /* START MULTI LINE */

    private boolean isFidelisationAdded = false;


    /**
     * Starts adding a line. Accounts still using the old connection mode are sent to
     * re-authenticate, accounts with a validated email go to the line-type screen, and all others
     * get the verify-email popup first.
     */
    private void addNewLine() {
        try {
            Bundle params = new Bundle();
            params.putString("Langue", ""+((Utils.loadLocale(getActivity()).equals("ar")) ? "Ar" : "Fr"));
            Utils.trackEvent(mContext, "Ajouter_une_ligne", params);

        } catch (Exception e) {

        }
        SharedPreferences settings = mContext.getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE);

        String mPhoneNbrCodeAct = settings.getString("Client_Meditel_Num", null);
        String mPhoneNbrPartCodeAct = settings.getString("Client_Meditel_Code", null);

        // Both stored values must be present for the old-mode path. The same check decides the
        // alert icon in onResume.
        if (mPhoneNbrCodeAct != null && mPhoneNbrPartCodeAct != null) {
            ((MenuActivity) getActivity()).switchContentMenu(new OldModeConnexionFragment(), "oldmodeconnexion");
        }


        else if (ClientMeditel.sharedInstance().getmStatusEmail() != null && !ClientMeditel.sharedInstance().getmStatusEmail().equals("email_not_valid")) {
            InscriptionTypeLigneFragment fragmentTypeLine = new InscriptionTypeLigneFragment();
            Bundle args = new Bundle();
            // false tells the line-type screen that it was not opened from the sign-up flow.
            args.putBoolean("isFromInscription", false);
            fragmentTypeLine.setArguments(args);
            ((MenuActivity) mContext).switchContentMenu(fragmentTypeLine, "inscriptiontypeline");
        } else {
            showPopupVerifyEmail();
        }
    }

    private boolean isFirst = true;

    private void shareApp(String message) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Opens the share target as its own document task instead of inside this one.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        mContext.startActivity(Intent.createChooser(shareIntent, "Partager!"));
    }

    private boolean mPartageApp;

    /**
     * Shows or hides the refresh wheel, but only while the fragment is attached, because network
     * callbacks can arrive after it leaves.
     */
    private void handelRefreshStatus(int visible) {
        if (isAdded()) {
            mProgressWheel.setVisibility(visible);
        }
    }

    /**
     * Replaces tile views whose tile differs from the parsed one at the matching position. With
     * equal counts, as in guest mode with no balance slot, view i is compared with tile i.
     * Otherwise view i is compared with tile i - 1 and slot 0 is skipped, so the balance row is
     * never compared.
     */
    private void handleDrawTuiles() {
        if (mTuilesViews.size() == mtuiles.size()) {
            for (int i = 0; i < mTuilesViews.size(); i++) {
                if (!Tuile.compareTwoObject(mtuiles.get(i), ((TuileView) mTuilesViews.get(i)).getTuile())) {
                    TuileView v2 = new TuileView(mContext, mtuiles.get(i));
                    removeTuiles(i);
                    addTuiles(i, v2);
                }
            }
        } else {
            // This loop reads tile i - 1 for each view after slot 0. init has already made the
            // counts match, so every read index exists.
            for (int i = 1; i < mTuilesViews.size(); i++) {
                if (!Tuile.compareTwoObject(mtuiles.get(i - 1), ((TuileView) mTuilesViews.get(i)).getTuile())) {
                    TuileView v2 = new TuileView(mContext, mtuiles.get(i - 1));
                    removeTuiles(i);
                    addTuiles(i, v2);
                }
            }
        }

    }

    /**
     * On the local wallet broadcast, the screen returned by manageActionInternExtern for "wallet"
     * is shown. Failures are logged instead of thrown.
     */
    private BroadcastReceiver carrefourBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                ((MenuActivity) mContext).switchContent(Utils.manageActionInternExtern("wallet", getContext(), new ArrayList<>()), false, false);
            } catch (Exception e) {
                Log.d("BaseFragment", e.getMessage());
            }
        }
    };

    /**
     * Failures are logged instead of thrown, so view creation continues without the receiver.
     */
    private void wireBroadcastReceiver() {
        try {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(carrefourBroadcastReceiver, new IntentFilter(CARREFOUR_BROADCAST_ACTION));
        } catch (Exception e) {
            Log.d("BaseFragment", e.getMessage());
        }

    }

    /**
     * Failures are logged, so onDestroyView completes even if the receiver was never registered.
     */
    private void unwireBroadcastReceiver() {
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(carrefourBroadcastReceiver);
        } catch (Exception e) {
            Log.d("BaseFragment", e.getMessage());
        }
    }

}
