/*
 * Binds the fragment's six view fields to views found by id in the inflated layout, and unbind
 * clears them again.
 */
package com.orange.meditel.mediteletmoi.carrefour.fragments.qr;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.common.OrangeButton;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ProgressWheel;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerFragment_ViewBinding implements Unbinder {
    private ScannerFragment target;

    public ScannerFragment_ViewBinding(ScannerFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if an id is missing or its view has
        // another type, so a layout change fails at onCreateView.
        target.scannerView = Utils.findRequiredViewAsType(source, R.id.scanner_view, "field 'scannerView'", ZXingScannerView.class);
        target.ivQuit = Utils.findRequiredViewAsType(source, R.id.iv_quit, "field 'ivQuit'", ImageView.class);
        target.buttonGallery = Utils.findRequiredViewAsType(source, R.id.button_gallery, "field 'buttonGallery'", OrangeButton.class);
        target.tvScanOr = Utils.findRequiredViewAsType(source, R.id.tv_scan_or, "field 'tvScanOr'", OrangeTextView.class);
        target.tvScanGalleryHint = Utils.findRequiredViewAsType(source, R.id.tv_scan_gallery_hint, "field 'tvScanGalleryHint'", OrangeTextView.class);
        target.progressIndicator = Utils.findRequiredViewAsType(source, R.id.progress_indicator, "field 'progressIndicator'", ProgressWheel.class);
    }

    @Override
    public void unbind() {
        ScannerFragment target = this.target;
        // Clearing target first makes a second unbind throw, so the fragment must unbind once per
        // binding, as onDestroyView does.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting the fields to null lets code that runs after onDestroyView, such as
        // onScanDataSent, detect that the view is gone.
        target.scannerView = null;
        target.ivQuit = null;
        target.buttonGallery = null;
        target.tvScanOr = null;
        target.tvScanGalleryHint = null;
        target.progressIndicator = null;
    }
}
