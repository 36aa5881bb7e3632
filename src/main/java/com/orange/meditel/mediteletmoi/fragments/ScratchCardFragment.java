/*
 * Runs the scratch-card entry screen. The user types or scans a 16-digit card code. The code is
 * hashed and RSA-encrypted off the main thread, checked by a backend verify call, and confirmed in
 * a dialog. It is then sent as a payment, and the payment reply opens a result screen. The flow
 * (simple recharge, yo recharge or pass) is put in the static origin by the chosen newInstance
 * overload and copied into the arguments, and every request builder and result step branches on
 * it. The call order is fixed: verifyScratchCardNumber, CrypteHashCodeRecharge, verifyScratchCard,
 * showPaymentConfirmation, pay, parsePaymentResponse, goToPaymentResultScreen.
 */
package com.orange.meditel.mediteletmoi.fragments;

import cz.msebera.android.httpclient.Header;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.orange.meditel.dialogs.ConfirmationDialog;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MeditelFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.activity.ScratchCardScannerActivity;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.fragments.rechargesimple.RechargeSimpleResultFragment;
import com.orange.meditel.mediteletmoi.fragments.yo.YoConfirmationFragment;
import com.orange.meditel.mediteletmoi.model.ObjPass;
import com.orange.meditel.mediteletmoi.model.jk.BaseRecapStrings;
import com.orange.meditel.mediteletmoi.model.jk.payment.RechargePayment;
import com.orange.meditel.mediteletmoi.model.jk.recharge.catalog.Amount;
import com.orange.meditel.mediteletmoi.model.jk.recharge.catalog.Recharge;
import com.orange.meditel.mediteletmoi.model.jk.recharge.recapcard.Strings;
import com.orange.meditel.mediteletmoi.model.jk.scratchcard.verifyer.ScratchCardCheck;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.MarshmallowUtils;
import com.orange.meditel.mediteletmoi.utils.Service;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;

/**
 * Class qui implémente la mécanique et la construction de l'écran de saisie de carte a gratter, qu'elle soit pour une recharge simple,
 * YO, ou celle d'un pass, le type de recharge est controllé par la variable origin fixée au moment de l'appel de newInstance
 */

public class ScratchCardFragment extends MeditelFragment {
    private final String TAG = ScratchCardFragment.class.toString();
    private ImageView headerBack;
    public OrangeEditText codeRechargeEditText;
    private OrangeTextView tvHiddenDescription;
    private ImageView scanBarCode;
    private TextView recharger;
    /**
     * Last parsed verify reply; each verification replaces it.
     */
    private ScratchCardCheck scratchCardCheck;
    private FrameLayout flQrCodeScan;
    private Gson gson;
    private Context mContext;

    /**
     * Argument keys shared by the newInstance overloads and onCreate. ARG_KEY_AMOUNT holds a
     * serialized Amount in the simple flow but a plain string in the yo flow.
     */
    public static final String ARG_KEY_RECHARGE = "recharge";
    public static final String ARG_KEY_AMOUNT = "amount";
    public static final String ARG_KEY_NODE_ID = "nodeId";
    public static final String ARG_KEY_PASS_RECHARGE = "passRecharge";
    public static final String ARG_KEY_STRINGS = "strings";
    private Recharge selectedRecharge;
    private Amount selectedAmount;
    private String nodeId;
    private String numTelClient;
    private ObjPass pass;
    /**
     * Backend labels for this screen and the confirmation popup. Each newInstance passes a
     * different Strings type, and all of them are read here through BaseRecapStrings.
     */
    private BaseRecapStrings strings;
    /**
     * Static, so every instance shares it: each newInstance call overwrites it, and onCreate
     * reloads it from the arguments so a recreated fragment keeps its own flow. Any value other
     * than recharge_simple or recharge_yo, including the initial empty string, is handled by the
     * pass branches.
     */
    private static String origin = "";
    public static final String ARG_KEY_PHONE = "numTelClient";
    public static final String ARG_KEY_YO_LIST = "yoList";
    public static final String ARG_KEY_YO_RECHARGE = "yoRecharge";
    /**
     * Yo amount kept as the string received, posted unchanged as amount and as total.
     */
    private String yoAmount;
    /**
     * JSON text of the yo list, converted to a string by newInstance and posted as yo_list.
     */
    private String yoList;
    private com.orange.meditel.mediteletmoi.model.jk.yo.dashboard.Recharge yoRecharge;
    /**
     * Values sent as source and sc_source: qr_code when the current code came from the scanner,
     * numbers when it was typed.
     */
    private final String SCRATCH_CARD_SOURCE_QR = "qr_code";
    private final String SCRATCH_CARD_SOURCE_NUMBERS = "numbers";

    private TextView titleHeader;
    private OrangeTextView tvPhoneNumber;
    private OrangeTextView tvMsisdnLabel;
    private OrangeTextView tvInputHelp;
    private OrangeTextView tvScanHelp;



    /**
     * True only while the field holds a code placed by the scanner. onActivityResult sets it, and
     * any later edit clears it through the text watcher.
     */
    private boolean byScanCode = false;

    private RechargePayment rechargePayment;

    /**
     * Payment method written onto every parsed payment reply before the result screen receives it.
     */
    private final String selectedPaymentMethodKey = "sc";

    /**
     * Endpoint chosen in pay just before posting.
     */
    private String urlPayment = "";
    /**
     * Intent extra from which onActivityResult reads the scanned code.
     */
    public static final String SCRATCH_CARD_SCAN_RESULT_KEY = "SCAN_RESULT";

    /**
     * Simple recharge flow: stores the target number, chosen recharge, amount, node id and labels.
     * The size given to Bundle is only an initial capacity, and more entries than that are added.
     */
    public static ScratchCardFragment newInstance(String numTelClient, Recharge recharge, Amount amount, String nodeId, Strings strings) {
        ScratchCardFragment fragment = new ScratchCardFragment();
        origin = "recharge_simple";
        Bundle bundle = new Bundle(3);
        bundle.putString("origin", origin);
        bundle.putString(ARG_KEY_PHONE, numTelClient);
        bundle.putSerializable(ARG_KEY_RECHARGE, recharge);
        bundle.putSerializable(ARG_KEY_AMOUNT, amount);
        bundle.putString(ARG_KEY_NODE_ID, nodeId);
        bundle.putSerializable(ARG_KEY_STRINGS, strings);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Yo flow: the yo list is stored as JSON text, and the amount as a string under the same key
     * the simple flow uses for an Amount object.
     */
    public static ScratchCardFragment newInstance(String amount, JSONArray yoList, com.orange.meditel.mediteletmoi.model.jk.yo.dashboard.Recharge yo, String nodeId, com.orange.meditel.mediteletmoi.model.jk.yo.recap.Strings strings) {
        ScratchCardFragment fragment = new ScratchCardFragment();
        origin = "recharge_yo";
        Bundle bundle = new Bundle(3);
        bundle.putString("origin", origin);
        bundle.putString(ARG_KEY_YO_LIST, yoList.toString());
        bundle.putString(ARG_KEY_AMOUNT, amount);
        bundle.putSerializable(ARG_KEY_YO_RECHARGE, yo);
        bundle.putString(ARG_KEY_NODE_ID, nodeId);
        bundle.putSerializable(ARG_KEY_STRINGS, strings);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Pass flow: only the pass, as a Parcelable, and its labels are stored. The msisdn comes later
     * from the logged-in client.
     */
    public static ScratchCardFragment newInstance(ObjPass recharge, com.orange.meditel.mediteletmoi.model.jk.passRecap.Strings strings) {
        ScratchCardFragment fragment = new ScratchCardFragment();
        origin = "recharge_pass";
        Bundle bundle = new Bundle(3);
        bundle.putString("origin", origin);
        bundle.putParcelable(ARG_KEY_PASS_RECHARGE, recharge);
        bundle.putSerializable(ARG_KEY_STRINGS, strings);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * The framework uses this public no-argument constructor to recreate the fragment. State
     * arrives only through the arguments set by newInstance.
     */
    public ScratchCardFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is captured here and filled again in onCreate, onViewCreated and
        // onActivityCreated if still null, because dialogs and network checks read it.
        mContext = getContext();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(mContext == null) {
            mContext = getContext();
        }

        Bundle args = getArguments();
        if (args != null) {
            // Reloads origin; if the key is missing it keeps whatever value the static already
            // holds.
            origin = args.getString("origin", origin);
            try {
                // A single try covers all reads, so one failed cast leaves the remaining fields
                // null and is only logged.
                strings = (BaseRecapStrings) args.getSerializable(ARG_KEY_STRINGS);
                if (origin.equals("recharge_simple")) {
                    selectedRecharge = (Recharge) args.getSerializable(ARG_KEY_RECHARGE);
                    selectedAmount = (Amount) args.getSerializable(ARG_KEY_AMOUNT);
                    nodeId = args.getString(ARG_KEY_NODE_ID);
                    numTelClient = args.getString(ARG_KEY_PHONE);
                    // Guarantees the simple flow's number is never null for the equals check in
                    // onResume and for the msisdn parameter.
                    if (numTelClient == null) {
                        numTelClient = "";
                    }
                } else if (origin.equals("recharge_yo")) {
                    yoAmount = args.getString(ARG_KEY_AMOUNT);
                    yoList = args.getString(ARG_KEY_YO_LIST);
                    yoRecharge = (com.orange.meditel.mediteletmoi.model.jk.yo.dashboard.Recharge) args.getSerializable(ARG_KEY_YO_RECHARGE);
                    nodeId = args.getString(ARG_KEY_NODE_ID);
                } else {
                    // Any origin other than simple or yo reads the pass.
                    pass = (ObjPass) args.getParcelable(ARG_KEY_PASS_RECHARGE);
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v4_dialog_carte_grrater, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(mContext == null) {
            mContext = getActivity();
        }
        // Views and listeners are wired here. The gson instance and the soft-input mode are set
        // later, in init from onActivityCreated.
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(mContext == null) {
            mContext = getContext();
        }
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle data = new Bundle();
        // Tracking language label: Ar for the Arabic locale, Fr for anything else.
        data.putString("Langue", Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr");
        // numTelClient is filled only in the simple flow. So only a simple recharge for the
        // logged-in client's own number is tracked as the 16-digit entry view, and every other
        // case is tracked as paying for someone else.
        if (ClientMeditel.sharedInstance().getmNumTel().equals(numTelClient))
            Utils.trackView(getActivity(), "saisie_16_chiffres", data);
        else
            Utils.trackView(getActivity(), "paiement_pour_proche_SC", data);


    }

    @Override
    public void onDetach() {
        ((MenuActivity) getActivity()).hideLoading();
        super.onDetach();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one startQRdetection uses to open the scanner activity.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                String contents = data.getStringExtra(SCRATCH_CARD_SCAN_RESULT_KEY);
                if (contents != null && !contents.isEmpty()) {
                    // setText fires the text watcher, which resets byScanCode, so the flag must be
                    // set after this call or it would end up false.
                    codeRechargeEditText.setText(contents);
                    // Enables the button whatever the scanned length. verifyScratchCardNumber
                    // still rejects anything that is not 16 digits.
                    recharger.setEnabled(true);
                    byScanCode = true;
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Handle cancel
                Log.d("App", "Scan unsuccessful");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 102 is the request code passed by requestPermissions; other codes go to the default
        // handling.
        if (requestCode == 102) {
            requestPermissionUseCameraResult(permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Initialisation des composants de la vue a partir du layout
     *
     * @param view
     */
    private void initViews(View view) {
        try {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, 0);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        Utils.setStatusBarColorBlack(getActivity());

        flQrCodeScan = (FrameLayout) view.findViewById(R.id.fl_scratch_card_qr_scan);
        codeRechargeEditText = (OrangeEditText) view.findViewById(R.id.codeRechargeEditText);
        tvHiddenDescription = (OrangeTextView) view.findViewById(R.id.textView1);
        headerBack = (ImageView) view.findViewById(R.id.menuImageViewback);
        scanBarCode = (ImageView) view.findViewById(R.id.scan_bar_code);
        recharger = (TextView) view.findViewById(R.id.envoyerBtn);
        titleHeader = (TextView) view.findViewById(R.id.headTextView);
        tvPhoneNumber = (OrangeTextView) view.findViewById(R.id.title_frame_choose_mode_paiement);
        tvMsisdnLabel = (OrangeTextView) view.findViewById(R.id.title_frame);
        tvInputHelp = (OrangeTextView) view.findViewById(R.id.title_header);
        tvScanHelp = (OrangeTextView) view.findViewById(R.id.tv_scratch_card_scan_hint);

        tvPhoneNumber.setText(Utils.formatClientPhoneNumber(numTelClient));

        // Stays disabled until the field holds exactly 16 characters or a scan result arrives.
        recharger.setEnabled(false);
        // From API 16 on, labels are filled after the first layout pass through
        // onGlobalLayoutListener, which relies on removeOnGlobalLayoutListener from that level.
        // Older versions fill them immediately.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flQrCodeScan.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        } else {
            populateLabelsFromBackendStrings();
        }

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        scanBarCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Android 6 the scanner opens directly. From Android 6 on, a missing camera
                // permission is requested first, and the answer returns through
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    qrDetection();
                } else {
                    boolean permGrated = MarshmallowUtils.areGranted(getActivity(), MarshmallowUtils.CAMERA_PERMISSIONS);
                    if (!permGrated) {
                        requestPermissions(MarshmallowUtils.CAMERA_PERMISSIONS);
                    } else {
                        qrDetection();
                    }
                }
            }
        });

        codeRechargeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked here; the digits-only rule is enforced on click.
                // Reaching 16 characters also closes the keyboard.
                if (codeRechargeEditText.getText().toString().length() == 16) {
                    recharger.setEnabled(true);

                    codeRechargeEditText.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(codeRechargeEditText.getWindowToken(), 0);

                } else {
                    recharger.setEnabled(false);
                }
                // Every edit, including the setText done for a scan, clears the scan flag.
                byScanCode = false;
            }
        });

        recharger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                verifyScratchCardNumber();
            }
        });

        // Masquer la zone de scan QR tant que le clavier est affiché
        net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent.setEventListener(getActivity(), new net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onVisibilityChanged(boolean b) {
                if (b) {
                    flQrCodeScan.setVisibility(View.GONE);
                } else {
                    flQrCodeScan.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            flQrCodeScan.setVisibility(View.VISIBLE);
                        }

                    }, 128);
                }
            }
        });
    }

    /**
     * Initilisations des var globales
     **/
    private void init() {
        // Makes the window resize when the soft keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Both response parsers use this instance, so init must have run before any request is
        // sent.
        gson = new GsonBuilder().serializeNulls().create();
    }

    /**
     * Mettre le texte des élements du layout a partir des chaines de caractères reçues du BO. Si les chaines sont nulles, ne rien faire.
     */
    private void populateLabelsFromBackendStrings () {
        // Labels are set in order. An exception from a getter stops the remaining ones and is only
        // logged.
        if(strings != null) {
            try {
                Log.d(TAG, strings.toString());
                titleHeader.setText(strings.getScPageTitle());
                tvMsisdnLabel.setText(strings.getScMsisdn());
                tvInputHelp.setText(strings.getScInputHelpText());
                codeRechargeEditText.setHint(strings.getScInputPlaceholder());
                tvScanHelp.setText(strings.getScQrCodeHelpText());
                recharger.setText(strings.getScConfirm());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * Gestionnaire de global layout qui s'assure que les libellés reçus du BO sont populés
     * une fois le layout entièrement affiché a l'ecran, puis se désinscrit.
     * * * **/
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Unregisters first so later layout passes do not set the labels again.
                flQrCodeScan.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                populateLabelsFromBackendStrings();
            }
        }
    };

    /**
     * Demande les permissions du cam.
     *
     * @param permissions La liste des permissions.
     */
    private void requestPermissions(final String[] permissions) {
        // Request code 102 routes the answer back through onRequestPermissionsResult to
        // requestPermissionUseCameraResult.
        MarshmallowUtils.requestPermissions(this, permissions, 102, "We need the camera authorization to detect card number ...", false);
    }

    /**
     * résultat Demander de permission avec la caméra
     *
     * @param permissions
     * @param grantResults
     */
    private void requestPermissionUseCameraResult(String[] permissions, int[] grantResults) {
        // Only the first grant result is read. A denial is only logged and the scanner is not
        // opened.
        if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            qrDetection();
        } else {
            Log.d(TAG, "Permissions not granted by the end user !");
        }
    }

    /**
     * Implémentation de la partie du scannage de QR pour la carte a gratter
     */
    private void qrDetection() {
        // Tracking

        Bundle data = new Bundle();
        data.putString("Langue", Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr");
        Utils.trackEvent(getActivity(), "scanner_QR_code", data);

        startQRdetection();
    }

    private void startQRdetection() {
        Intent scanCardIntent = new Intent(getActivity(), ScratchCardScannerActivity.class);
        // The scanned code comes back in onActivityResult under request code 0.
        startActivityForResult(scanCardIntent, 0);
    }

    /**
     * Opens the promotion screen in scratch-card mode, passing the code, the number, the
     * promotions as JSON text, and a source of qr_code or carte.
     */
    private void showTypesRecharges(String num, String carte, JSONArray promotions) {
        V4PromotionFragment promotionFragment = new V4PromotionFragment();
        Bundle args = new Bundle();
        args.putString("mode", "carte_a_gratter");
        args.putBoolean("isFromPromo", false);
        args.putString("code", carte);
        args.putString("numTelClient", num);
        args.putString("promotions", promotions.toString());
        args.putString("source", byScanCode ? SCRATCH_CARD_SOURCE_QR : "carte");
        promotionFragment.setArguments(args);
        Utils.switchFragment(
                getActivity(),
                promotionFragment,
                V4PromotionFragment.class.toString(),
                R.id.content_frame,
                true,
                true,
                false);
    }

    void test() throws Exception {
        Bitmap bMap = null;
        int[] intArray = new int[bMap.getWidth()*bMap.getHeight()];
        //copy pixel data from the Bitmap into the 'intArray' array
        bMap.getPixels(intArray, 0, bMap.getWidth(), 0, 0, bMap.getWidth(), bMap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bMap.getWidth(), bMap.getHeight(), intArray);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        MultiFormatReader reader = new MultiFormatReader();
        reader.decode(bitmap).getText();
    }

    /**
     * Vérifier l'intégrité du code de la carte a gratter saisie.
     */
    private void verifyScratchCardNumber() {
        String codeRecharge = codeRechargeEditText.getText().toString();
        // Requires exactly 16 characters that Service.isNumber accepts. Anything else shows the
        // check-your-code dialog without sending a request.
        if (codeRecharge.length() == 16 && Service.isNumber(codeRecharge)) {
            // Hashing and encryption run in the background task, whose onPostExecute then calls
            // verifyScratchCard.
            new CrypteHashCodeRecharge().execute(new String[]{codeRecharge});
        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.verifier_code_recharge)).show();
        }
    }

    /**
     * Builds, off the main thread, the two values sent for verification. codeH is a SHA-512 hex of
     * the last four digits plus the current time in milliseconds. codeC is the full code plus that
     * same time, RSA-encrypted and Base64-encoded.
     */
    private class CrypteHashCodeRecharge extends AsyncTask<String, Void, Void> {

        /**
         * Written in doInBackground and read in onPostExecute. They stay null if hashing, key
         * loading or encryption throws.
         */
        private String codeH, codeC;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((MenuActivity) getActivity()).showLoading();
        }

        @Override
        protected Void doInBackground(String... arg0) {
            String code = arg0[0];
            Date now = new Date();
            String timestamp = String.valueOf(now.getTime());
            // Example: code 1234567812345678 with time string 1000 gives 56781000 to hash and
            // 12345678123456781000 to encrypt.
            String tabCulture = code.substring(code.length() - 4) + timestamp;
            String codeCulture = code + timestamp;

            try {
                codeH = sha512(tabCulture);
                // The key file is read and parsed again on every verification.
                PublicKey publicKey = getPublicKeyFromAssetsFile();
                codeC = rsaEncrypt(publicKey, codeCulture);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ((MenuActivity) getActivity()).hideLoading();
            // Runs even if the background step failed, passing whatever values it left.
            verifyScratchCard(codeH, codeC);
        }
    }

    /**
     * Procédure de vérification de l'intégrité de la carte au BO
     *
     * @param codeH
     * @param codeC
     */
    private void verifyScratchCard(String codeH, String codeC) {
        // Without a network it only shows the connection-required dialog, and no request is made.
        if (!Utils.isNetworkAvailable(mContext)) {
            showInfoDialog(getString(R.string.conection_requise));
        } else {
            try {
                String lang = Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr";
                com.loopj.android.http.AsyncHttpClient client = HttpClient.getClient(mContext);
                // One-minute timeout for this request.
                client.setTimeout(60000);

                RequestParams params = new RequestParams();
                // The device token identifies the session. code_c and code_h carry the encrypted
                // and the hashed code, so the plain digits are not part of this request.
                params.put("token", ClientMeditel.sharedInstance().getmUdid());
                params.put("code_c", codeC);
                params.put("code_h", codeH);
                params.put("source", byScanCode ? SCRATCH_CARD_SOURCE_QR : SCRATCH_CARD_SOURCE_NUMBERS);
                params.put("culture", lang);
                // Amount per flow: the Amount object's value for simple, the yo string for yo, and
                // the activation price for pass.
                if (origin.equals("recharge_simple")) {
                    params.put("amount", String.valueOf(selectedAmount.getAmount()));
                } else if (origin.equals("recharge_yo"))
                    params.put("amount", yoAmount);
                else
                    params.put("amount", pass.getActivation_price());

                client.post("https://apps.operator.example/app/api/backend/v7.8/recharge/sc/verify", params, new com.loopj.android.http.AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        //This method is called once before the request is executed. Can be used to set the progress dialog visible.
                        ((MenuActivity) getActivity()).showLoading();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                        // A reply after the screen was left is dropped; onDetach hid the loader.
                        if (!isAdded()) {
                            return;
                        }
                        ((MenuActivity) getActivity()).hideLoading();
                        // The raw bytes become text with the platform default charset, which is
                        // UTF-8 on Android.
                        Log.d(TAG, new String(content));
                        parseScratchCardVerificationResponse(new String(content));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable error) {
                        if (!isAdded()) {
                            return;
                        }
                        ((MenuActivity) getActivity()).hideLoading();
                        showInfoDialog(getString(R.string.mes_avantages_msg_error));
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Parser la réponse du backend reçue pour une demande de vérification du code de la SC
     * et décider de la suite a donner au flux de l'application
     *
     * @param content
     */
    private void parseScratchCardVerificationResponse(String content) {
        try {
            scratchCardCheck = gson.fromJson(content, ScratchCardCheck.class);
            if (scratchCardCheck != null) {
                // Header code, header message and body message are all read before branching. A
                // reply missing any of these parts therefore lands in the catch and shows the
                // generic error, whatever its code.
                Integer code = scratchCardCheck.getHeader().getCode();
                String message = scratchCardCheck.getHeader().getMessage();
                String msg = scratchCardCheck.getBody().getInfos().getMsg();
                switch (code) {
                    // 200 opens the confirmation popup; payment starts only if the user confirms
                    // there.
                    case 200:
                        //ok!
                        showPaymentConfirmation();
                        break;
                    // 331 marks the session as expired with the server's message and disconnects
                    // the app.
                    case 331:
                        //session expirée
                        Data.SessionExpired = true;
                        Data.SessionExpiredMessage = message;
                        Services.DisconnectApp(mContext);
                        break;
                    // 400, 401 and every other code show the body message.
                    case 401:
                    case 400:
                        showInfoDialog(msg);
                        break;
                    default:
                        showInfoDialog(msg);
                        break;
                }
            } else {
                showInfoDialog(getString(R.string.mes_avantages_msg_error));
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            showInfoDialog(getString(R.string.mes_avantages_msg_error));
        }
    }

    private void showPaymentConfirmation() {
        // The popup text is the help label, a space, and the code as it currently stands in the
        // field.
        String message = strings.getScPopupHelp() + " " + codeRechargeEditText.getText().toString();
        ConfirmationDialog confirmationDialog = new ConfirmationDialog(getActivity(), true, R.style.FullHeightDialog, strings.getScPopupTitle(), message,
                strings.getScPopupConfirm(), strings.getScPopupCancel(), new ConfirmationDialog.ConfirmationListener() {
            @Override
            public void confirm() {
                // Confirming sends the payment; cancelling only closes the dialog.
                pay();
            }

            @Override
            public void cancel() {

            }
        });
        confirmationDialog.show();
    }

    /**
     * Unlike verification, the payment carries the code in plain form as sc_code. Simple posts the
     * chosen number and recharge details. Yo and pass post the logged-in client's number instead.
     */
    private RequestParams preparePaymentParams() {
        String lang = Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr";
        RequestParams params = new RequestParams();
        params.put("token", ClientMeditel.sharedInstance().getmUdid());
        params.put("sc_code", codeRechargeEditText.getText().toString());
        params.put("sc_source", byScanCode ? SCRATCH_CARD_SOURCE_QR : SCRATCH_CARD_SOURCE_NUMBERS);
        params.put("culture", lang);
        if (origin.equals("recharge_simple")) {
            params.put("msisdn", numTelClient);
            params.put("total", String.valueOf(selectedAmount.getAmount()));
            params.put("recharge_name", selectedRecharge.getName());
            params.put("recharge_type", selectedRecharge.getRechargeType());
            params.put("node_id", nodeId);
        } else if (origin.equals("recharge_yo")) {
            params.put("msisdn", ClientMeditel.sharedInstance().getmNumTel());
            params.put("total", yoAmount);
            params.put("yo_list", yoList);
            params.put("node_id", nodeId);
            // ipp is optional: it is added only when a yo recharge was passed, and a failing
            // getter is just logged.
            if (yoRecharge != null) {
                try {
                    params.put("ipp", yoRecharge.getIpp());
                } catch (Exception ex) {
                    Log.d(TAG, ex.getMessage());
                }
            }
        } else {
            params.put("msisdn", ClientMeditel.sharedInstance().getmNumTel());
            params.put("total", pass.getActivation_price());
            params.put("recharge_name", pass.getName());
            params.put("recharge_type", pass.getCode());
        }
        return params;
    }

    private void pay() {
        if (!Utils.isNetworkAvailable(mContext)) {
            showInfoDialog(getString(R.string.conection_requise));
        } else {
            try {
                // Tracking

                Bundle data = new Bundle();
                data.putString("Langue", Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr");
                Utils.trackEvent(getActivity(), "confirmer_saisie_16_chiffres", data);
                MenuActivity.myNewTracker.trackView("MonCompte/Recharger/RechargerPourMoi/RechargeClassiqueParCarteAGratter/SaisieCode");

                com.loopj.android.http.AsyncHttpClient client = HttpClient.getClient(mContext);
                client.setTimeout(60000);

                RequestParams params = preparePaymentParams();
                // Yo has its own endpoint; simple and pass share the other one.
                if (origin.equals("recharge_yo")) {
                    urlPayment = "https://apps.operator.example/app/api/backend/v7.8/yo/payment/sc";
                } else {
                    urlPayment = "https://apps.operator.example/app/api/backend/v7.8/simple/payment/sc";
                }

                Log.e("((( urlPayment", urlPayment);

                client.post(urlPayment, params, new com.loopj.android.http.AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        ((MenuActivity) getActivity()).showLoading();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                        // A reply after the screen was left is dropped; onDetach hid the loader.
                        if (!isAdded()) {
                            return;
                        }
                        ((MenuActivity) getActivity()).hideLoading();
                        Log.d(TAG, new String(content));
                        parsePaymentResponse(new String(content));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable error) {
                        if (!isAdded()) {
                            return;
                        }
                        ((MenuActivity) getActivity()).hideLoading();
                        showInfoDialog(getString(R.string.mes_avantages_msg_error));
                    }

                });
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    private void parsePaymentResponse(String content) {
        Log.e("((( content", content);
        try {
            rechargePayment = gson.fromJson(content, RechargePayment.class);
            if (rechargePayment != null) {
                // Set before the code is read, so every reply that reaches the result screen
                // carries the method.
                rechargePayment.setPaymentMethod(selectedPaymentMethodKey);
                // As in the verify parser, all three parts are read before branching, so a missing
                // part ends in the generic error dialog.
                Integer code = rechargePayment.getHeader().getCode();
                String message = rechargePayment.getHeader().getMessage();
                String msg = rechargePayment.getBody().getInfos().getMsg();
                // 200 falls through to 400, so both open the result screen rather than a dialog.
                // 331 ends the session, and other codes show the body message.
                switch (code) {
                    case 200:
                        //ok!
                    case 400:
                        goToPaymentResultScreen();
                        break;
                    case 331:
                        //session expirée
                        Data.SessionExpired = true;
                        Data.SessionExpiredMessage = message;
                        Services.DisconnectApp(mContext);
                        break;
                    default:
                        showInfoDialog(msg);
                        break;
                }
            } else {
                showInfoDialog(getString(R.string.mes_avantages_msg_error));
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            showInfoDialog(getString(R.string.mes_avantages_msg_error));
        }
    }


    /**
     * Each flow opens its own result screen with the parsed payment. A failure while building or
     * switching screens is logged and shown as the generic error.
     */
    private void goToPaymentResultScreen() {
        if (origin.equals("recharge_simple")) {
            try {
                RechargeSimpleResultFragment theFragment = RechargeSimpleResultFragment.newInstance(numTelClient, rechargePayment, selectedRecharge, selectedAmount);
                ((MenuActivity) getActivity()).switchContent(theFragment);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
                showInfoDialog(getResources().getString(R.string.mes_avantages_msg_error));
            }
        } else if (origin.equals("recharge_yo")) {
            try {
                YoConfirmationFragment theFragment = YoConfirmationFragment.newInstance(rechargePayment, yoRecharge);
                ((MenuActivity) getActivity()).switchContent(theFragment);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
                showInfoDialog(getResources().getString(R.string.mes_avantages_msg_error));
            }
        } else {
            try {
                // The pass flow never set numTelClient, so it takes the logged-in client's number
                // here before building the result.
                numTelClient = ClientMeditel.sharedInstance().getmNumTel();
                RechargeSimpleResultFragment theFragment = RechargeSimpleResultFragment.newInstance(numTelClient, rechargePayment, pass);
                ((MenuActivity) getActivity()).switchContent(theFragment);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
                showInfoDialog(getResources().getString(R.string.mes_avantages_msg_error));
            }
        }
    }

    /**
     * Reads the PEM key from the assets line by line and strips the BEGIN and END markers. It then
     * Base64-decodes the body and builds an RSA PublicKey from the resulting X.509
     * SubjectPublicKeyInfo bytes.
     */
    public PublicKey getPublicKeyFromAssetsFile() throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
        String str = "";
        // open cur key file
        InputStream is;
        if ("prod".equalsIgnoreCase("dev"))
            is = (getActivity()).getAssets().open("data/qr_public_key_dev.pem");
        else
            is = (getActivity()).getAssets().open("data/qr_public_key_prod.pem");
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

        String line;
        while ((line = reader.readLine()) != null) {
            // Each line is joined back with a newline, so the BEGIN marker is removed below
            // together with its line break.
            str += line + "\n";
        }
        String publicKeyPEM = str.replace("-----BEGIN PUBLIC KEY-----\n", "");
        publicKeyPEM = publicKeyPEM.replace("-----END PUBLIC KEY-----", "");
        byte[] encoded = Base64.decode(publicKeyPEM, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encoded);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);

    }

    /**
     * Returns null when no key is given. Otherwise it encrypts the UTF-8 bytes with RSA PKCS#1
     * v1.5 padding and returns Base64 without line breaks, ready to post as a form value. This
     * padding allows at most the key length in bytes minus 11; 16 digits plus a millisecond time
     * is about 29 bytes.
     */
    public String rsaEncrypt(PublicKey rsaPublicKey, String message) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, IOException {
        if (rsaPublicKey == null) {
            return null;
        }

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        SecureRandom secureRandom = new SecureRandom();
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
        keyGen.initialize(2048, secureRandom);
        cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey, secureRandom);
        byte[] cipherText = cipher.doFinal(message.getBytes("UTF-8"));
        return new String(Base64.encode(cipherText, Base64.NO_WRAP));
    }

    /**
     * Turns each byte into two lowercase hex digits, high nibble first.
     */
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte byteData : data) {
            // The mask drops the sign bits that the shift brings in for negative bytes. Byte 0xAF
            // (-81) gives 10 then 15, written as af.
            int halfbyte = (byteData >>> 4) & 0x0F;
            int two_halfs = 0;
            // The do-while runs exactly twice per byte, with the counter taking 0 then 1.
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = byteData & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    /**
     * Hashes the text's ISO-8859-1 bytes with SHA-512 and returns 128 lowercase hex characters for
     * the 64 digest bytes. For the digit strings hashed here, those bytes equal ASCII.
     */
    public static String sha512(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-512");
        byte[] sha512hash;
        byte[] textBytes = text.getBytes("iso-8859-1");
        md.update(textBytes, 0, textBytes.length);
        sha512hash = md.digest();
        return convertToHex(sha512hash);
    }


    /**
     * Afficher un boite de dialogue informative à l'utilisateur.
     *
     * @param msg Le message à afficher dans le boite de dialogue.
     */
    private void showInfoDialog(String msg) {
        // The dialog is shown only while the fragment is added and its activity is not finishing,
        // since replies may arrive after the user has left.
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            new InfoDialog(mContext, R.style.FullHeightDialog, msg).show();
        }
    }

}
