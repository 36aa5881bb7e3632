package com.orange.meditel.mediteletmoi.carrefour.callbacks;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.orange.meditel.mediteletmoi.carrefour.models.degraded_ticket.DegradedTicketResult;
import com.orange.meditel.mediteletmoi.carrefour.models.qr_scan.ScanResult;

import java.io.Serializable;

/**
 * Abstract Parcelable callback whose methods all have empty bodies, so a subclass overrides only
 * the events it handles and the rest do nothing. It carries fragment navigation requests (add or
 * switch by fragment class with a back-stack flag, go back), title updates, wallet and tutorial
 * requests, scan start, retry and end, scan results and session timeouts with a redirection route.
 * It does not implement the Parcelable methods, so every concrete subclass must provide them.
 */
public abstract class ComCallback implements Parcelable {
    public void onFragmentResumed(Fragment currentFragment) {
    }

    public void onAddFragmentRequested(Class<? extends Fragment> targetFragment, boolean addToBackStack) {
    }

    public void onFragmentSwitchRequested(Class<? extends Fragment> targetFragment, boolean addToBackStack) {
    }

    public void onWalletRequested() {
    }

    public void onSessionTimeout(String redirectionRoute) {
    }

    public void onScanRequested(boolean scanForDegradedTicket) {
    }

    public void onQrCodeScanningProcessComplete(DegradedTicketResult degradedTicketResult) {
    }

    public void onPageTitleUpdateRequested(String newTitle) {
    }

    public void onFragmentBackRequested() {
    }

    public void onTutoRequested() {
    }

    public void onConfirmationFragmentRequested(Serializable detail, String origin) {
    }

    /**
     * Overloads the DegradedTicketResult version and is chosen by the argument's static type.
     * Calling it with a bare null literal would not compile because the call is ambiguous.
     */
    public void onQrCodeScanningProcessComplete(ScanResult scanResult) {

    }

    public void onScanActivityTerminationRequested() {
    }

    public void onScanRetryRequested() {
    }
}
