package com.ixdalix.android.domain.myorders.cleaner

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView

/**
 * Finishes with RESULT_OK only when the scanned text equals the "cleanerNik" extra; leaving any
 * other way keeps the default cancelled result.
 */
class BarcodeScannerActivity : Activity(), ZXingScannerView.ResultHandler {
    private lateinit var cleanerNik: String
    private lateinit var mScanner: ZXingScannerView
    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        mScanner = ZXingScannerView(this)                   // Programmatically initialize the scanner view
        setContentView(mScanner) // Set the scanner view as the content view
        // The extra is required: starting without it throws here.
        cleanerNik = intent.getStringExtra("cleanerNik")!!
    }

    override fun onResume() {
        super.onResume()
        mScanner.setResultHandler(this) // Register ourselves as a handler for scan results.
        mScanner.startCamera()          // Start camera on resume
    }

    override fun onPause() {
        super.onPause()
        mScanner.stopCamera()           // Stop camera on pause
    }

    override fun handleResult(rawResult: Result?) {
        // The scanned code must match the cleaner's NIK
        if (rawResult?.text == cleanerNik) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            // A null result or any other text counts as a mismatch, so the screen keeps scanning.
            Toast.makeText(this, "Data tidak ditemukan", Toast.LENGTH_LONG)
                .show()
            // Resume scanning
            mScanner.resumeCameraPreview(this)
        }
    }
}
