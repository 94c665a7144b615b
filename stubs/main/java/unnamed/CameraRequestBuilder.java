package unnamed;

import android.content.Context;

/**
 * Stand-in for the hidden-camera library (not served): what a capture asks of the camera, set
 * through Options and handed to BaseActivity.startCapture.
 */
public class CameraRequestBuilder {
    public Context host;
    /** 1 for the front camera, else the back one. */
    public int mode;

    public class Options {
        public Options setMode(int mode) {
            CameraRequestBuilder.this.mode = mode;
            return this;
        }

        public Options setRequestCode(int requestCode) {
            return this;
        }

        public Options setTimeout(int timeout) {
            return this;
        }

        public CameraRequestBuilder build() {
            return CameraRequestBuilder.this;
        }
    }
}
