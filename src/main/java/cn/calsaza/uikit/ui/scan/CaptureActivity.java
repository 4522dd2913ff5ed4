/*
 * Shows the back camera's preview full screen and decodes its frames with ZXing one at a time
 * until one of them yields a code. It then finishes with the text and a 1D/2D flag as the activity
 * result. The camera is opened in onResume and released in onPause, while the surface arrives
 * separately through the SurfaceHolder callbacks. hasSurface and the camera field together decide
 * who starts the preview, so it starts once both exist, whichever comes first. Frames are asked
 * for with a one-shot callback that is renewed only after a failed decode, so at most one frame is
 * being decoded at a time.
 */
package cn.calsaza.uikit.ui.scan;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * 扫一扫: decodes the camera's preview frames. The result goes back in the extras "result" (the
 * text) and "isBarCode" (true for 1D codes such as EAN-13). The screen is landscape, like the
 * camera sensor, so frames are decoded as they come.
 */
public class CaptureActivity extends FragmentActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * open passes this code, so the calling fragment matches it against requestCode in its
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 997;
    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_IS_BAR_CODE = "isBarCode";

    /**
     * 二维码格式, every other format is a 1D bar code
     */
    private static final Set<BarcodeFormat> TWO_D_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE,
            BarcodeFormat.DATA_MATRIX, BarcodeFormat.AZTEC, BarcodeFormat.PDF_417, BarcodeFormat.MAXICODE);

    /**
     * One reader is shared by all frames; decodeWithState on a reader that was never given hints
     * tries every format it supports.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Lets onResume start the preview at once when the surface already exists, since
     * surfaceCreated will not fire again for it.
     */
    private boolean hasSurface = false;

    public static void open(Fragment fragment) {
        // Started from the fragment, so the result comes back to that fragment's onActivityResult.
        fragment.startActivityForResult(new Intent(fragment.getContext(), CaptureActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SurfaceView is the whole content, so no layout file is involved.
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() with no id opens the first back-facing camera; it returns null when
            // there is none and throws when the camera is in use or not permitted.
            camera = Camera.open();
        } catch (RuntimeException e) {
            // 相机不可用
            finish();
            return;
        }
        if (camera == null) {
            // No back camera.
            finish();
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // The mode is set only when the camera lists it, because setParameters rejects an
        // unsupported mode; otherwise the camera's own focus mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // Set before the surface exists; frames come once the preview runs.
        camera.setOneShotPreviewCallback(this);
        // The surface may already be there; if not, surfaceCreated starts the preview once it
        // arrives.
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        // Released on every pause, so the next onResume opens the camera again and registers a
        // fresh one-shot callback.
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // After onPause has run, camera is null and this does nothing; the null check in
        // releaseCamera makes the second call harmless.
        releaseCamera();
        super.onDestroy();
    }

    private void startPreview() {
        try {
            // The display must be set before startPreview. On IOException the activity ends
            // without setResult, so the caller gets RESULT_CANCELED.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            finish();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // camera is set to null afterwards, which is what onPreviewFrame and surfaceCreated
            // check to know the camera is gone.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        hasSurface = true;
        // camera is still null here if onResume has not run yet or has finished the activity.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // The preview is not stopped here; onPause releases the camera.
        hasSurface = false;
    }

    /**
     * An NV21 frame at the preview size: its first width * height bytes are the luminance.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Compares the field, not the parameter: the parameter is the camera that delivered the
        // frame, even after it was released.
        if (this.camera == null) {
            // A frame that was on its way when the camera was released.
            return;
        }
        // The whole preview frame is the scan area, with no crop; only its luminance plane is
        // read.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            // 未识别到, 等下一帧
            camera.setOneShotPreviewCallback(this);
            return;
        } finally {
            // Runs after both success and failure, so no state from this frame carries over to the
            // next.
            reader.reset();
        }
        Intent intent = new Intent()
                .putExtra(EXTRA_RESULT, result.getText())
                .putExtra(EXTRA_IS_BAR_CODE, !TWO_D_FORMATS.contains(result.getBarcodeFormat()));
        // The result is set before finish so the caller receives it; onPause then releases the
        // camera.
        setResult(RESULT_OK, intent);
        finish();
    }
}
