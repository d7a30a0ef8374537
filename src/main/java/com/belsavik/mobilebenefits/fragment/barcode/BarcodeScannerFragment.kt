/*
 * Runs the barcode scan screen: each resume asks for camera permission, and a grant starts CameraX
 * with a preview drawn into a TextureView and an ML Kit analyzer fed from a single-thread
 * executor. When a barcode is reported, all camera use cases are unbound and the target view plays
 * a success animation. Once it settles, the host activity receives the value through
 * BarcodeScannerListener. The executor and scanner are created in onViewCreated and released in
 * onDestroyView, so they live as long as the view.
 */
package com.belsavik.mobilebenefits.fragment.barcode

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.belsavik.mobilebenefits.Logger
import com.belsavik.mobilebenefits.activity.ProductEligibilityLookupActivity
import com.belsavik.mobilebenefits.nba.R
import com.belsavik.mobilebenefits.view.BarcodeTargetView
import app.core.AnalyticsTracker
import app.core.ThemeStyler
import app.format.PermissionDialogHelper
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.inject.Inject

@AndroidEntryPoint
class BarcodeScannerFragment : Hilt_BarcodeScannerFragment() {

    /**
     * Registered as a field so it exists before the fragment is created, as
     * registerForActivityResult requires.
     */
    private val requestCameraPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            handleCameraPermissionResult(isGranted)
        }

    // Image Processors
    private lateinit var barcodeScanner: BarcodeScanner

    // Video Processors
    private lateinit var cameraExecutor: ExecutorService

    @Inject
    lateinit var colorManager: ThemeStyler

//==============================================================
// Lifecycle Methods
//--------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to this fragment's lifecycle, so it only handles back presses while the fragment is
        // started; the hard cast requires the host to be ProductEligibilityLookupActivity.
        requireActivity()
            .onBackPressedDispatcher
            .addCallback(this) {
                (requireActivity() as ProductEligibilityLookupActivity).goToHome()
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_barcodescanner, container, false)
        setupManualEntryButton(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both were created in onViewCreated, so they are released with the view; a new view gets
        // fresh ones.
        cameraExecutor.shutdown()
        barcodeScanner.close()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so each return to this screen checks the permission again, and
        // each grant calls startCamera again.
        PermissionDialogHelper.requestWithRationale(
            requireContext(),
            childFragmentManager,
            shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
        ) {
            requestCameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cameraExecutor = Executors.newSingleThreadExecutor()

        // Image Processors
        val barcodeScannerOptions = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(SUPPORTED_BARCODE_FORMATS)
            .build()
        barcodeScanner = BarcodeScanning.getClient(barcodeScannerOptions)

        AnalyticsTracker.getInstance().trackScreenKey("BarcodeScannerCamera")
    }

//==============================================================
// Internal Methods
//--------------------------------------------------------------

    private fun animateBarcodeScanned(context: Context, barcode: String) {
        // Example: with a 500 ms long-animation time, the color shifts over 250 ms, the scale runs
        // 500 ms, and the barcode is handed on 500 / 3 = 166 ms after the set ends.
        val animationDuration = resources.getInteger(android.R.integer.config_longAnimTime)
        val defaultTargetColor = ContextCompat.getColor(context, R.color.barcodescanner_targetdefault)
        val successTargetColor = ContextCompat.getColor(context, R.color.barcodescanner_targetsuccess)

        // Returns if the view is already gone, since there is nothing left to animate.
        val targetView = view?.findViewById<BarcodeTargetView>(R.id.barcodetargetview_barcodescanner) ?: return
        val targetAnimator = BarcodeTargetAnimation.buildTargetAnimator(
            targetView = targetView,
            animationDuration = animationDuration,
            targetColor = successTargetColor
        )

        targetAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The delay keeps the success color visible briefly before the host reacts; the
                // color is then reset to the default.
                targetView.postDelayed({
                    (activity as? BarcodeScannerListener)?.onBarcodeSubmit(barcode)

                    // Reset target view back to default color
                    targetView.setTargetColor(defaultTargetColor)
                }, (animationDuration / 3).toLong())
            }
        })

        targetAnimator.start()
    }

    private fun handleCameraPermissionResult(isGranted: Boolean) {
        // Only a grant starts the camera; a denial shows the denied dialog instead.
        if (isGranted) {
            startCamera()
        } else {
            PermissionDialogHelper.showDeniedDialog(requireContext(), childFragmentManager)
        }
    }

    private fun setupManualEntryButton(view: View?) {
        val manualEntryButton = view?.findViewById<MaterialButton>(R.id.materialbutton_barcodescanner_manualentry)
        val barcodeScannerListener = activity as? BarcodeScannerListener
        // A host that does not implement BarcodeScannerListener, or that declines, gets the button
        // hidden.
        if (barcodeScannerListener?.shouldShowManualEntryButton() == true) {
            colorManager.applyButtonText(manualEntryButton)
            manualEntryButton?.setOnClickListener {
                barcodeScannerListener.showManualEntry()
            }
        } else {
            manualEntryButton?.visibility = View.GONE
        }
    }

    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        // The listener runs on the main executor, so the view lookup and binding below happen on
        // the main thread.
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()

            // Find UI views
            val cameraPreviewTextureView = view?.findViewById<TextureView>(R.id.textureview_camerapreview)

            val preview = Preview.Builder().build()
            var cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
            // Falls back to the front camera only when no back camera is present.
            if (!cameraProvider.hasCamera(cameraSelector)) {
                cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
            }

            // A ready texture is used at once, a missing TextureView declines the request, and a
            // texture not yet ready is supplied from its listener once available.
            preview.setSurfaceProvider { request ->
                val texture = cameraPreviewTextureView?.surfaceTexture
                if (texture != null) {
                    provideTextureSurface(texture, request)
                } else if (cameraPreviewTextureView == null) {
                    request.willNotProvideSurface()
                } else {
                    cameraPreviewTextureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
                            provideTextureSurface(texture, request)
                        }
                        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}
                        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean = true
                        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
                    }
                }
            }

            try {
                // Clears use cases bound by an earlier startCamera call, since onResume can lead
                // here more than once.
                cameraProvider.unbindAll()
                val imageAnalysis = ImageAnalysis.Builder().build()

                imageAnalysis.setAnalyzer(
                    cameraExecutor,
                    BarcodeImageAnalyzer(barcodeScanner) { barcode ->
                        context?.let { scanContext ->
                            if (activity?.isFinishing != true) {
                                cameraProvider.unbindAll()
                                animateBarcodeScanned(scanContext, barcode)
                            }
                        }
                    }
                )

                // Any failure while unbinding, setting the analyzer or binding is logged and
                // leaves the camera unbound.
                cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis)

            } catch (exception: Exception) {
                Logger.logErrorDetail(TAG, "Use case binding failed", exception)

            }
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    private fun provideTextureSurface(texture: SurfaceTexture, request: SurfaceRequest) {
        val resolution = request.resolution
        // The buffer is sized to the resolution CameraX asked for before the texture is wrapped in
        // a Surface.
        texture.setDefaultBufferSize(resolution.width, resolution.height)

        val surface = Surface(texture)
        // CameraX calls this listener when it is done with the surface, and the wrapper Surface is
        // released only then.
        request.provideSurface(surface, ContextCompat.getMainExecutor(requireContext())) {
            surface.release()
        }
    }

    companion object {

        private const val SUPPORTED_BARCODE_FORMATS = 1697

        fun newInstance() = BarcodeScannerFragment()

        private const val TAG = "BarcodeScanFragment"
    }

}
