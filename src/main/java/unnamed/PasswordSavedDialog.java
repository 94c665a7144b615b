package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import syrevex.ovideo.svault.R;

/**
 * Tells that the password, question and answer are saved; its OK reports btnOk to the listener.
 */
public class PasswordSavedDialog extends Dialog {

    public PasswordSavedDialog(Context context, final DialogResultListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_password_saved);
        setCancelable(false);
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onDialogResult(R.id.btnOk, null);
            }
        });
    }
}
