package unnamed;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for the hidden-camera library (not served): once open() is given the camera, it previews
 * into an unseen texture (running). takePicture() takes a picture; its JPEG is saved in the cache
 * dir and handed to the activity's onImageCapture on the main thread, after which the preview runs
 * again.
 */
public class CameraController {
    public static final int ERROR_NO_CAMERA = 1;
    public static final int ERROR_OPEN_FAILED = 2;
    public static final int ERROR_SAVE_FAILED = 3;

    public final BaseActivity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Camera camera;
    public SurfaceTexture texture;
    public boolean running;

    public CameraController(BaseActivity activity) {
        this.activity = activity;
    }

    public void open(Camera camera) throws Exception {
        this.camera = camera;
        texture = new SurfaceTexture(0);
        camera.setPreviewTexture(texture);
        camera.startPreview();
        running = true;
    }

    public void takePicture() {
        running = false;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera taken) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        save(data);
                    }
                });
            }
        });
    }

    private void save(byte[] data) {
        if (camera == null) return;
        File file = new File(activity.getCacheDir(), "capture_" + System.currentTimeMillis() + ".jpeg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (Exception e) {
            activity.onCameraError(ERROR_SAVE_FAILED);
            return;
        }
        camera.startPreview();
        running = true;
        activity.onImageCapture(file);
    }

    public void release() {
        running = false;
        if (camera == null) return;
        camera.stopPreview();
        camera.release();
        camera = null;
        texture.release();
    }
}
