package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import syrevex.ovideo.svault.R;

/**
 * A small dialog with a spinner and a message, shown while files or apps are being loaded.
 */
public class LoadingDialog extends Dialog {
    public TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        messageView = findViewById(R.id.txtLoadingMessage);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
