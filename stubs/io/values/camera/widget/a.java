/*
 * Replacement for the camera library's controller (io.values.camera.widget, under its shrunk
 * names), which no registry serves: a small working one on android.hardware.Camera, with only the
 * members that MainActivity calls and implements.
 */
package io.values.camera.widget;

import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class a implements View.OnTouchListener, Camera.PictureCallback, Camera.AutoFocusCallback {

    /** What the controller tells its owner. */
    public interface b {
        /** A picture was saved at path, or (false, null) when it failed. */
        void a(boolean success, String path);

        /** The flash mode now set: 0 off, 1 on, 2 auto. */
        void a(int mode);

        void b(int displayOrientation);

        void c(int previewSize);
    }

    private static final String[] FLASH_MODES = {Camera.Parameters.FLASH_MODE_OFF,
            Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_AUTO};

    private final Context context;
    private b callback;
    private FocusView focusView;
    private SurfaceView surfaceView;
    private int ratio;
    private int quality = 100;
    private int flashMode;
    private int cameraId;
    private Camera camera;

    public a(Context context) {
        this.context = context;
    }

    public void a(b callback) {
        this.callback = callback;
    }

    /** The view that shows focusing; a touch on it focuses the camera. */
    public void a(FocusView focusView) {
        this.focusView = focusView;
        focusView.setOnTouchListener(this);
    }

    /** The preview surface, and its ratio of height to width in portrait (43 for 4:3). */
    public void a(SurfaceView surfaceView, int ratio) {
        this.surfaceView = surfaceView;
        this.ratio = ratio;
    }

    /** The JPEG quality, 0 to 100. */
    public void a(int quality) {
        this.quality = quality;
    }

    /** Opens the camera, unless it is open, and starts the preview. */
    public void a() {
        if (camera != null) return;
        camera = Camera.open(cameraId);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int orientation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - info.orientation) % 360 : info.orientation;
        setParameters();
        camera.setDisplayOrientation(orientation);
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            Log.e("camera", "no preview", e);
        }
        camera.startPreview();
        callback.b(orientation);
    }

    /** Lays the preview out below the top bar, as high as its ratio asks. */
    public void b(int topHeight) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
        params.topMargin = topHeight;
        params.height = surfaceView.getWidth() * (ratio / 10) / (ratio % 10);
        surfaceView.setLayoutParams(params);
    }

    /** Releases the camera. */
    public void b() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Cycles the flash off, on, auto. */
    public void c() {
        flashMode = (flashMode + 1) % FLASH_MODES.length;
        if (camera != null) setParameters();
        callback.a(flashMode);
    }

    /** Switches to the next camera: between back and front. */
    public void d() {
        int cameras = Camera.getNumberOfCameras();
        if (cameras > 1) {
            b();
            cameraId = (cameraId + 1) % cameras;
            a();
        }
    }

    /** Takes a picture at once; the library's flag changes nothing here. */
    public void a(boolean flag) {
        try {
            camera.takePicture(null, null, this);
        } catch (RuntimeException e) {
            callback.a(false, null);
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        File folder = new File(Environment.getExternalStorageDirectory(),
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            callback.a(true, file.getPath());
        } catch (IOException e) {
            callback.a(false, null);
        }
        camera.startPreview();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (camera != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            focusView.focusing(event.getX(), event.getY());
            camera.autoFocus(this);
        }
        return true;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        focusView.focused(success);
    }

    private void setParameters() {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setJpegQuality(quality);
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(FLASH_MODES[flashMode])) {
            parameters.setFlashMode(FLASH_MODES[flashMode]);
        }
        camera.setParameters(parameters);
    }
}
