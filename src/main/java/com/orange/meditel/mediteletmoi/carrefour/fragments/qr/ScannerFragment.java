/*
 * Runs a QR scanning screen. On each resume it checks for a camera and the camera permission, asks
 * once through a custom popup, then starts the scanner view shortly after a 15-second countdown
 * whose end opens a fallback popup. A code is sent through the activity-scoped view model. It
 * comes either from the camera's raw bytes, converted to hex, or from the string the crop activity
 * returns after a gallery pick. The reply comes back through scanCallback to onScanDataSent, which
 * restarts the scan, ends the session or hands the result to the host callback.
 * shouldResumeScanner gates startScan, and one alertDialog field holds whichever popup is showing.
 */
package com.orange.meditel.mediteletmoi.carrefour.fragments.qr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.zxing.Result;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.carrefour.activities.QrCropperActivity;
import com.orange.meditel.mediteletmoi.carrefour.callbacks.ComCallback;
import com.orange.meditel.mediteletmoi.carrefour.callbacks.ScanCallback;
import com.orange.meditel.mediteletmoi.carrefour.models.index.CarrefourIndex;
import com.orange.meditel.mediteletmoi.carrefour.models.index.Strings;
import com.orange.meditel.mediteletmoi.carrefour.models.qr_scan.ScanResult;
import com.orange.meditel.mediteletmoi.carrefour.viewmodels.CarrefourVM;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CarrefourTagger;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CarrefourUtils;
import com.orange.meditel.mediteletmoi.common.OrangeButton;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ProgressWheel;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.Utils;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerFragment extends Fragment {

    private final String TAG = ScannerFragment.class.getSimpleName();
    /**
     * Request codes 10 to 13 are distinct so onRequestPermissionsResult and onActivityResult can
     * tell apart the camera permission, storage permission, gallery pick and crop replies.
     */
    private final int CAMERA_REQUEST_CODE = 10;
    private final int STORAGE_REQUEST_CODE = 11;
    private final int PICK_IMAGE_REQUEST_CODE = 12;
    private final int CROP_REQUEST_CODE = 13;

    /**
     * These are set by the binder in onCreateView and set back to null by unbind in onDestroyView,
     * so they are null once the view is gone.
     */
    @BindView(R.id.scanner_view) ZXingScannerView scannerView;
    @BindView(R.id.iv_quit) ImageView ivQuit;
    @BindView(R.id.button_gallery) OrangeButton buttonGallery;
    @BindView(R.id.tv_scan_or) OrangeTextView tvScanOr;
    @BindView(R.id.tv_scan_gallery_hint) OrangeTextView tvScanGalleryHint;
    @BindView(R.id.progress_indicator) ProgressWheel progressIndicator;

    private AlertDialog alertDialog;
    /**
     * It is set before the first permission popup and never reset, so the popup appears at most
     * once per fragment instance even though onResume runs again after the system permission
     * dialog closes.
     */
    private boolean hasAlreadyAskedForCameraPermission;
    /**
     * The timer is created in init. Until then startCountdown and stopCountdown hit a null timer
     * and only log the exception.
     */
    private CountDownTimer countDownTimer;
    private final String SCAN_SOURCE_CAMERA = "camera";
    private final String SCAN_SOURCE_GALLERY = "gallery";
    /**
     * startScan reads this flag and does not start the camera while it is false. Only a successful
     * crop result sets it false, and the later send paths set it back to true.
     */
    private boolean shouldResumeScanner = true;
    /**
     * Passed to the view model with the code; it is set just before each send.
     */
    private String qrScanSource = "";
    private String scannedQrCode = "";
    private CarrefourVM carrefourVM;
    private CarrefourIndex carrefourIndex;
    private Strings indexStrings;
    private LifecycleOwner viewLifecycleOwner;
    private ComCallback comInterface;
    Unbinder unbinder;

    /**
     * The callback travels as a Parcelable in the arguments under the key com, so onCreate can
     * read it back, including after the framework recreates the fragment through its empty
     * constructor.
     */
    public static ScannerFragment newInstance(ComCallback comCallback){
        ScannerFragment fragment = new ScannerFragment();
        Bundle args = new Bundle(1);
        args.putParcelable("com", comCallback);
        fragment.setArguments(args);
        return fragment;
    }

    public ScannerFragment() {
        // Required empty public constructor
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The view model is scoped to the activity, so this fragment shares the same instance
            // and its index data with other fragments of that activity. If either line throws, the
            // error is only logged and comInterface stays null, which each use below checks.
            carrefourVM = ViewModelProviders.of(getActivity()).get(CarrefourVM.class);
            comInterface = getArguments().getParcelable("com");
        }
        catch (Exception e){
            Log.d(TAG, e.getMessage());
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.carrefour_scanner_fragment, container, false);
        // Binding must happen here because initViews and init, which run next, both use the bound
        // views.
        unbinder = ButterKnife.bind(this, view);
        // Kept for observeLiveData so that observers follow the view's lifecycle rather than the
        // fragment's.
        viewLifecycleOwner = getViewLifecycleOwner();
        return view;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs after onViewCreated and before onResume, so the timer and the index texts
        // exist when the first startScan runs.
        init();
    }

    @Override public void onResume() {
        super.onResume();
        // This runs on every resume, including the return from the permission dialog, the picker
        // and the cropper. startScan then uses shouldResumeScanner to decide whether to restart
        // the camera.
        checkCameraMeta();
    }

    @Override public void onPause() {
        // Releases the camera and cancels the countdown so the timeout popup cannot appear while
        // the fragment is paused.
        stopScan();
        super.onPause();
    }

    @Override public void onDestroyView() {
        // After this call the bound views are null, and onScanDataSent checks progressIndicator
        // for that case.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == CAMERA_REQUEST_CODE) {
            // An empty array, as when the request is interrupted, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan();
            }
            else{
                CarrefourUtils.showInfoDialog(this, getResources().getString(R.string.camera_permission_denied_hint));
            }
        }
        else if(requestCode == STORAGE_REQUEST_CODE){
            // Read and write were requested in that order, so both entries must be present and
            // granted. A single grant counts as a denial.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            }
            else{
                CarrefourUtils.showInfoDialog(this, getResources().getString(R.string.storage_permission_denied_hint));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // A cancelled pick does nothing here, and the following onResume starts the camera again
        // if shouldResumeScanner allows it.
        if(requestCode == PICK_IMAGE_REQUEST_CODE) {
            if(resultCode == Activity.RESULT_OK) {
                initiateBillCrop(data);
            }
        }
        else if(requestCode == CROP_REQUEST_CODE){

            // Cancelling the crop re-enables the scanner for the following onResume. The cropper
            // can also ask, through the bill_code_requested extra, to switch to the bill code
            // screen instead.
            if(resultCode == Activity.RESULT_CANCELED){
                shouldResumeScanner = true;
                if(data != null && data.getBooleanExtra("bill_code_requested", false)){
                    if(comInterface != null) comInterface.onFragmentSwitchRequested(BillCodeFragment.class, true);
                }
            }
            else{
                // Clearing the flag keeps the following onResume from starting the camera while
                // the gallery code is being sent.
                shouldResumeScanner = false;
                qrScanSource = SCAN_SOURCE_GALLERY;

                try {
                    // If data is null this line throws, and the catch shows the generic error
                    // dialog instead of sending.
                    scannedQrCode = data.getStringExtra("bill_scan_result");
                    sendScanData();
                }
                catch (Exception e){
                    Log.d(TAG, e.getMessage());
                    CarrefourUtils.showInfoDialog(this, getString(R.string.mes_avantages_msg_error)+"\nScannerFragment::onActivityResult()");
                }
            }
        }
    }

    //---------- INITIALIZATION ----------//
    private void initViews(){

        // Tags the click, then either opens the picker directly or asks for the storage
        // permissions first.
        buttonGallery.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                applyTrackingTags("Clic_gallerie_scan_carrefour");
                checkStorageAccessPermission();
            }
        });

        ivQuit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
               quitScan();
            }
        });
    }

    private void init(){

        try {
            // getValue returns whatever the view model holds now. If the index is not loaded yet,
            // the chain throws, the three texts keep their current values and indexStrings stays
            // null, which the popups check.
            carrefourIndex = carrefourVM.getIndexLiveData().getValue();
            indexStrings = carrefourIndex.getBody().getStrings();
            tvScanGalleryHint.setText(indexStrings.getScanFromGallery());
            tvScanOr.setText(indexStrings.getScanOrWord());
            buttonGallery.setText(indexStrings.getScanFromGalleryBtn());
        }
        catch (Exception e){
            Log.d(TAG, e.getMessage());
        }

        // Shows the camera error popup when no code was scanned in time
        countDownTimer = new CountDownTimer(15000L, 1000L) {
            @Override public void onTick(long millis) {
            }
            @Override public void onFinish() {
                showCameraErrorPopup();
            }
        };
        scannerView.setAutoFocus(true);
    }

    @Deprecated
    private void observeLiveData(){
        // Routes scan results through scanObserver to the same handler that scanCallback uses,
        // while the captured view lifecycle is active.
        carrefourVM.getScanLiveData().observe(viewLifecycleOwner, scanObserver);
    }

    //---------- QR CODE SCAN ----------//

    private void checkCameraMeta(){
        // Without camera hardware the fragment shows an info dialog and does not scan. With
        // hardware but no permission, the custom popup appears only the first time, and later
        // resumes without permission do nothing.
        if(CarrefourUtils.hasCameraFeature(getActivity())){
            if(CarrefourUtils.hasCameraPermission(getActivity())) startScan();
            else if(!hasAlreadyAskedForCameraPermission){
                hasAlreadyAskedForCameraPermission = true;
                showCustomOrangePermissionsPopup();
            }
        }
        else CarrefourUtils.showInfoDialog(this, getResources().getString(R.string.no_camera_hardware));
    }

    private void startScan(){
        try {
            if(shouldResumeScanner){
                // The countdown starts now but the camera starts 512 ms later, so the user gets
                // about 14.5 seconds of live preview before the timeout popup.
                startCountdown();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The handler is set before startCamera so the first decoded frame
                            // already has a receiver.
                            scannerView.setResultHandler(resultHandler);
                            scannerView.startCamera();
                        }
                        catch (Exception e){
                            Log.d(TAG, e.getMessage());
                        }
                    }
                }, 512);
            }

        }
        catch (Exception e){
            Log.d(TAG, e.getMessage());
        }
    }

    private void stopScan(){
        try {
            // Both steps share one try block, so if stopCamera throws, the countdown is not
            // cancelled.
            scannerView.stopCamera();
            stopCountdown();
        }
        catch (Exception e){
            Log.d(TAG, e.getMessage());
        }
    }

    private void resumeScan(){

        try {
            // Unlike startScan, this resumes the preview with no delay and no camera or permission
            // check, relying on the camera having been started earlier.
            shouldResumeScanner = true;
            scannerView.resumeCameraPreview(resultHandler);
            
            startCountdown();
        }
        catch (Exception e){
            Log.d(TAG, e.getMessage());
        }
    }

    private void quitScan(){

        if(comInterface != null) comInterface.onFragmentBackRequested();
    }

    private void scanQrCode(){

    }

    private void processBarcodes(){

    }

    private ZXingScannerView.ResultHandler resultHandler = new ZXingScannerView.ResultHandler() {
        @Override public void handleResult(Result result) {

            // Marks the send as a camera scan; the gallery path sets the other value in
            // onActivityResult.
            qrScanSource = SCAN_SOURCE_CAMERA;

            try {
                byte[] rawBarcodeData = result.getRawBytes();
                // The timer is cancelled as soon as a result arrives so the timeout popup cannot
                // follow a successful read.
                stopCountdown();
                // The raw bytes are sent rather than result.getText(), as a hex string built by
                // bytesToHex.
                scannedQrCode = CarrefourUtils.bytesToHex(rawBarcodeData);

                sendScanData();
            }
            catch (Exception e){
                Log.d(TAG, e.getMessage());
                CarrefourUtils.showInfoDialog(ScannerFragment.this, getString(R.string.mes_avantages_msg_error));
            }
        }
    };

    // Sends the scanned code when a network is available, otherwise restarts the scan
    private void sendScanData(){

        if(!Utils.isNetworkAvailable(getActivity())){
            CarrefourUtils.showInfoDialog(ScannerFragment.this, getString(R.string.conection_requise));
            // A gallery send is followed by onResume, which restarts the camera once the flag is set.
            if(!shouldResumeScanner) shouldResumeScanner = true;
            else startScan();
            return;
        }

        // The progress wheel stays visible until onScanDataSent hides it, since the reply arrives
        // through scanCallback and not as a return value.
        progressIndicator.setVisibility(View.VISIBLE);
        carrefourVM.sendScanData(scannedQrCode, qrScanSource, scanCallback);
    }

    @Deprecated
    private final Observer<ScanResult> scanObserver = new Observer<ScanResult>() {
        @Override public void onChanged(ScanResult scanResult) {
            onScanDataSent(scanResult);
        }
    };

    /**
     * Passed to the view model in sendScanData; each reply it receives goes to onScanDataSent.
     */
    public ScanCallback scanCallback = new ScanCallback() {
        @Override public void onScanSent(ScanResult scanResult) {
            onScanDataSent(scanResult);
        }
    };

    private void onScanDataSent(ScanResult scanResult){

        // An answer that arrives after the user has left the scanner (its views unbound) is
        // dropped: no dialog, no rescan, no countdown on a detached fragment.
        if(progressIndicator == null) return;
        progressIndicator.setVisibility(View.INVISIBLE);

        // NULL SCAN RESULT
        if(scanResult == null){
            CarrefourUtils.showInfoDialog(ScannerFragment.this, getString(R.string.mes_avantages_msg_error));
            shouldResumeScanner = true;
            startScan();
        }
        else{
            try {
                // A null header throws and is only logged. Any code other than 331, 400, 401 or
                // 200 matches no branch, so its only effect is the hidden progress wheel.
                int scanCode = scanResult.getHeader().getCode();
                String scanMessage = scanResult.getHeader().getMessage();

                // Code 331 sets the global session-expired flag and message before disconnecting
                // the app.
                if(scanCode == 331){
                    Data.SessionExpired = true;
                    Data.SessionExpiredMessage = scanMessage;
                    Services.DisconnectApp(getContext());
                }
                else if(scanCode == 400){
                    CarrefourUtils.showInfoDialog(ScannerFragment.this, scanMessage);
                    shouldResumeScanner = true;
                    startScan();
                }
                else if(scanCode == 401 || scanCode == 200){
                    // Back from the confirmation returns here, where onResume restarts the camera.
                    shouldResumeScanner = true;
                    if(comInterface != null){
                        comInterface.onQrCodeScanningProcessComplete(scanResult);
                    }
                }
            }
            catch (Exception e){
                Log.d(TAG, e.getMessage());
            }
        }
    }

    private void showCustomOrangePermissionsPopup(){

        // This popup and the camera error popup share one layout. Its texts come from indexStrings
        // and keep the layout's own values when the index was not loaded.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.carrefour_scan_custom_popup_layout, null, false);
        builder.setView(view);

        ImageView iv = (ImageView)view.findViewById(R.id.iv);
        OrangeTextView tvTitle = (OrangeTextView)view.findViewById(R.id.tv_title);
        OrangeTextView tvMessage = (OrangeTextView)view.findViewById(R.id.tv_message);

        OrangeButton btnYes = (OrangeButton)view.findViewById(R.id.btn_yes); // Autorise app carrefour
        Button btnNo = (Button)view.findViewById(R.id.btn_no);

        try{
            if(indexStrings != null){

                tvTitle.setText(indexStrings.getPermissionTitle());
                tvMessage.setText(indexStrings.getPermissionDescription());
                btnYes.setText(indexStrings.getPermissionAccept());
                btnNo.setText(indexStrings.getPermissionDecline());
                iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_carf_permissions));
            }
        }
        catch (Exception e){
            Log.d(TAG, e.getMessage());
        }

        btnNo.setOnClickListener(view1 -> {
            // Declining closes the popup and shows a hint. hasAlreadyAskedForCameraPermission
            // stays true, so the popup does not return on later resumes.
            if(alertDialog != null) alertDialog.dismiss();
            CarrefourUtils.showInfoDialog(ScannerFragment.this, getResources().getString(R.string.camera_permission_denied_hint));
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if(alertDialog != null) alertDialog.dismiss();
                // The fragment's own requestPermissions is used so the answer reaches
                // onRequestPermissionsResult here under CAMERA_REQUEST_CODE.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
                applyTrackingTags("Autoriser_appareil_photo_carrefour");
            }
        });

        // All three dialog builders share the one alertDialog field, so a popup that is still
        // showing is dismissed before the field is replaced.
        if(alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = builder.create();
        alertDialog.show();
    }

    private void showCameraErrorPopup(){

        // The camera is stopped first so no result arrives behind the popup. Rescanning sets
        // shouldResumeScanner and goes through startScan.
        stopScan();

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.carrefour_scan_custom_popup_layout, null, false);
        builder.setView(view);

        ImageView iv = (ImageView)view.findViewById(R.id.iv);
        OrangeTextView tvTitle = (OrangeTextView)view.findViewById(R.id.tv_title);
        OrangeTextView tvMessage = (OrangeTextView)view.findViewById(R.id.tv_message);

        OrangeButton btnFacture = (OrangeButton)view.findViewById(R.id.btn_yes); // Enter bill code
        Button btnCamera = (Button)view.findViewById(R.id.btn_no); // Scan again

        try{
            if(indexStrings != null){

                tvTitle.setText(indexStrings.getScanErrorTitle());
                tvMessage.setText(indexStrings.getScanErrorDescription());
                btnFacture.setText(indexStrings.getScanErrorFactureBtn());
                btnCamera.setText(indexStrings.getScanErrorCameraBtn());

                iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_carf_permissions));
            }
        }
        catch (Exception e){
            Log.d(TAG, e.getMessage());
        }

        // Rescanning sets the flag first because startScan does nothing while it is false.
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(alertDialog != null) alertDialog.dismiss();
                shouldResumeScanner = true;
                startScan();
            }
        });

        // Switches the host to the bill code screen. The camera stays stopped because stopScan ran
        // when this popup opened.
        btnFacture.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if(alertDialog != null) alertDialog.dismiss();
                if(comInterface != null) comInterface.onFragmentSwitchRequested(BillCodeFragment.class, true);
                applyTrackingTags("Clic_saisi_num_facture_carrefour");
            }
        });

        if(alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = builder.create();
        alertDialog.show();

        // Tagged once per timeout, after the popup is shown.
        applyTrackingTags("Affichage_erreur_scan_carrefour");
    }

    private void startCountdown(){
        try {
            // Calling start again while the timer runs resets its end to 15 seconds from now.
            countDownTimer.start();
        }
        catch (Exception e){
            Log.d(TAG, e.getMessage());
        }
    }

    private void stopCountdown(){
        try {
            // Cancelling a timer that is not running has no effect, so stopScan can call this
            // without checking.
            countDownTimer.cancel();
        }
        catch (Exception e){
            Log.d(TAG, e.getMessage());
        }
    }

    //---------- BILL PHOTO SCAN ----------//

    private void checkStorageAccessPermission(){

        // The request is skipped only when both permissions are already granted. Otherwise both
        // are requested together, and the reply is checked under STORAGE_REQUEST_CODE.
        if(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            pickImage();
        }
        else{
            requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, STORAGE_REQUEST_CODE);
        }
    }

    private void pickImage(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser result returns to onActivityResult under PICK_IMAGE_REQUEST_CODE, and only
        // RESULT_OK continues to the cropper.
        startActivityForResult(Intent.createChooser(intent, "Sélectionner une photo à scanner"), PICK_IMAGE_REQUEST_CODE);
    }

    private void initiateBillCrop(Intent data){
        // A result without a content URI shows an error dialog instead of opening the cropper.
        if(data != null && data.getData() != null){
            Intent intent = new Intent(getContext(), QrCropperActivity.class);
            intent.setData(data.getData());
            // The cropper receives the image URI and the index loaded in init, and its answer
            // returns under CROP_REQUEST_CODE.
            intent.putExtra("index_data", carrefourIndex);
            startActivityForResult(intent, CROP_REQUEST_CODE);
            getActivity().overridePendingTransition(R.anim.menu_activity_right_to_left, R.anim.carrefour_activity_fade_out);
        }
        else{
            CarrefourUtils.showInfoDialog(ScannerFragment.this, getResources().getString(R.string.v4_err));
        }
    }

    private void applyTrackingTags(String tag){

        try {
            // Sends one event with the subscription plan, the lowercased app language and three
            // empty profile fields. Any exception is only logged, so tagging does not interrupt
            // the scan flow.
            new CarrefourTagger.Builder(CarrefourTagger.TAG_TYPE.EVENT, tag, getActivity())
                    .addExtra("plan_tarifaire", ClientMeditel.sharedInstance().getmAbonnement())
                    .addExtra("langue", Utils.loadLocale(getContext()).toLowerCase())
                    .addExtra("sexe", "")
                    .addExtra("situation familiale", "")
                    .addExtra("age", "")
                    .build()
                    .applyTrackingTags();
        }
        catch (Exception e){
            Log.d(TAG, e.getMessage());
        }
    }

    private void showScanResult(String msg){

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.carrefour_scan_result_dialog, null, false);
        builder.setView(view);

        OrangeTextView tvBody = (OrangeTextView)view.findViewById(R.id.tv_body);
        OrangeButton btnRetryCamera = (OrangeButton)view.findViewById(R.id.btn_retry_scan);
        OrangeButton btnOK = (OrangeButton)view.findViewById(R.id.btn_confirm_scan);

        tvBody.setText(msg);

        btnRetryCamera.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Retry resumes scanning only when alertDialog is set, calling resumeScan to
                // restart the preview and the countdown.
                if(alertDialog != null) {
                    alertDialog.dismiss();
                    resumeScan();
                }
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if(alertDialog != null) alertDialog.dismiss();
            }
        });

        if(alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = builder.create();
        alertDialog.show();
    }
}
