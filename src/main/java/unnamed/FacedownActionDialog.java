package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;

import syrevex.ovideo.svault.R;

/**
 * Chooses what turning the phone face down does: close the app (stored at once), or open an app,
 * which reports "OPEN_INTENT" so the caller lets the user pick it.
 */
public class FacedownActionDialog extends Dialog implements View.OnClickListener {
    public DialogResultListener listener;

    public FacedownActionDialog(Context context, DialogResultListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_facedown_action);
        boolean closeApp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", true);
        RadioButton closeButton = findViewById(R.id.rbFacedownCloseApp);
        RadioButton openButton = findViewById(R.id.rbFacedownOpenApp);
        closeButton.setChecked(closeApp);
        openButton.setChecked(!closeApp);
        closeButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the result is reported, so the caller can open its next screen.
        dismiss();
        if (v.getId() == R.id.rbFacedownCloseApp) {
            getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit()
                    .putBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", true).apply();
            // The choice is already stored; the empty text marks it as the close choice.
            listener.onDialogResult(v.getId(), "");
        } else {
            // Nothing is stored for this choice; SHARED_FACEDOWN_ACTION_CLOSE_APP keeps its old
            // value here.
            listener.onDialogResult(v.getId(), "OPEN_INTENT");
        }
    }
}
