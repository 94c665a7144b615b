package unnamed;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;

import java.io.File;

/**
 * Stand-in for the hidden-camera library (not served): an activity that takes pictures with the
 * camera without showing a preview. Its camera controller exists from onCreate and runs once
 * startCapture has opened the camera the request asks for; each picture reaches onImageCapture,
 * and every camera error reaches onCameraError with its code.
 */
public abstract class BaseActivity extends Activity {
    /** The request the camera was started with. */
    public CameraRequestBuilder cameraRequest;
    public CameraController cameraController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraController = new CameraController(this);
    }

    /** Opens the camera facing the request's mode (1 front, else back) and starts its preview. */
    public void startCapture(CameraRequestBuilder request) {
        cameraRequest = request;
        int facing = request.mode == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == facing) {
                    cameraController.open(Camera.open(id));
                    return;
                }
            }
        } catch (Exception e) {
            onCameraError(CameraController.ERROR_OPEN_FAILED);
            return;
        }
        onCameraError(CameraController.ERROR_NO_CAMERA);
    }

    public abstract void onImageCapture(File imageFile);

    public abstract void onCameraError(int errorCode);
}
