/*
 * Opens a camera preview that decodes a single QR code and finishes with its text in the "result"
 * extra under RESULT_OK. The camera runs only between onResume and onPause, and onResume asks for
 * the camera permission when it is not granted. A denial finishes the screen with RESULT_CANCELED
 * and no data.
 */
package com.belbezo.alles.qr;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belbezo.alles.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Scans one QR code with the camera and returns its text as the "result" extra.
 */
public class ScannerActivity extends AppCompatActivity {

    /**
     * Request code that ties the permission answer back to this screen's request.
     */
    private static final int REQUEST_CAMERA = 1;

    DecoratedBarcodeView mBarcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        setTitle("Сканирование");

        mBarcodeView = findViewById(R.id.barcode_scanner);
        mBarcodeView.setStatusText("Наведите камеру на QR-код");
        // decodeSingle hands over one decode and then stops scanning, so at most one result is
        // delivered.
        mBarcodeView.decodeSingle(result -> {
            // A result without text is ignored, and so is a late result after the screen has begun
            // to close, so RESULT_OK is set at most once.
            if (result.getText() == null || isFinishing()) return;

            Intent intent = new Intent();
            intent.putExtra("result", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a denial has called finish(), the onResume that follows the dialog stops here and
        // does not ask for the permission again.
        if (isFinishing()) return;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mBarcodeView.resume();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera whenever the screen leaves the foreground; onResume starts it again.
        mBarcodeView.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers to other request codes are left alone.
        if (requestCode != REQUEST_CAMERA) return;

        // Granted: onResume, which follows the permission dialog, starts the camera.
        // Denied: nothing to scan with, so the screen closes without a result.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
