package unnamed;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The OK button of a message dialog: closes the dialog.
 */
public class OkDismissListener implements DialogInterface.OnClickListener {
    public Context context;

    public OkDismissListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
