/*
 * Once the camera provider is ready, binds a preview and an image analysis to the back camera for
 * this activity's lifecycle. Each frame is decoded on the main thread; the first readable code
 * returns its text and finishes, while a camera setup failure finishes with RESULT_CANCELED.
 */
package com.orange.meditel.mediteletmoi.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.orange.meditel.mediteletmoi.fragments.ScratchCardFragment;

import java.nio.ByteBuffer;

/**
 * Scans the scratch card's QR code with the camera and returns its text under
 * ScratchCardFragment.SCRATCH_CARD_SCAN_RESULT_KEY.
 */
public class ScratchCardScannerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PreviewView previewView = new PreviewView(this);
        setContentView(previewView);
        final ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(this);
        // Runs on the main executor once the future completes, so future.get() below returns at
        // once.
        future.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    Preview preview = new Preview.Builder().build();
                    preview.setSurfaceProvider(previewView.getSurfaceProvider());
                    ImageAnalysis analysis = new ImageAnalysis.Builder()
                            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build();
                    analysis.setAnalyzer(ContextCompat.getMainExecutor(ScratchCardScannerActivity.this), new ImageAnalysis.Analyzer() {
                        @Override
                        public void analyze(ImageProxy image) {
                            decode(image);
                        }
                    });
                    future.get().bindToLifecycle(ScratchCardScannerActivity.this, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis);
                } catch (Exception e) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        }, ContextCompat.getMainExecutor(this));
    }

    private void decode(ImageProxy image) {
        try {
            // Plane 0 of the default YUV_420_888 image is luminance, which is all the decoder
            // needs.
            ByteBuffer luminance = image.getPlanes()[0].getBuffer();
            byte[] data = new byte[luminance.remaining()];
            luminance.get(data);
            // The row stride is used as the data width because rows may be padded; the crop then
            // takes width by height from the top left, so a stride of 704 with width 640 reads 640
            // columns of each 704-byte row.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, image.getPlanes()[0].getRowStride(),
                    image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            setResult(RESULT_OK, new Intent().putExtra(ScratchCardFragment.SCRATCH_CARD_SCAN_RESULT_KEY, text));
            finish();
        } catch (Exception notFound) {
            // no code in this frame: wait for the next one
        } finally {
            // Closing the image, whether decoding succeeded or not, is what lets the analyzer
            // deliver the next frame.
            image.close();
        }
    }
}
