package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import syrevex.ovideo.svault.R;

/**
 * The actions on one vault item: rename, share (files only), move, unhide and delete. Each button
 * closes the dialog and reports its id.
 */
public class ItemOptionsDialog extends Dialog implements View.OnClickListener {
    public final DialogResultListener listener;

    public ItemOptionsDialog(Context context, DialogResultListener listener, boolean isFile) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_item_options);
        int[] buttons = {R.id.btnRename, R.id.btnShare, R.id.btnMove, R.id.btnUnhide, R.id.btnDelete};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.btnShare).setVisibility(isFile ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        listener.onDialogResult(view.getId(), null);
    }
}
