package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import syrevex.ovideo.svault.R;

/**
 * Explains that locking apps needs usage access; reports the button pressed (R.id.btnOk or
 * R.id.btnCancel) to the listener, which opens the usage-access settings on OK.
 */
public class UsageAccessDialog extends Dialog implements View.OnClickListener {
    public DialogResultListener listener;

    public UsageAccessDialog(Context context, DialogResultListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_usage_access);
        ((TextView) findViewById(R.id.txtUsageAccessMessage)).setText(
                context.getString(R.string.usage_access_message, context.getString(R.string.app_name)));
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click, OK or Cancel, dismisses and then reports the clicked view's id. The data is
        // always null.
        dismiss();
        listener.onDialogResult(v.getId(), null);
    }
}
