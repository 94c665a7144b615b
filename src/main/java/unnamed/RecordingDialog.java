package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import syrevex.ovideo.svault.R;

/**
 * The dialogs after a recording stops. Type 0 asks whether to keep it (btnUpdate) or discard it
 * (btnDialogSaveRecordingDismiss); type 1 asks for its name (btnDialogSaveRecordingSave). The
 * button's id and the typed name (null for type 0) go to the listener.
 */
public class RecordingDialog extends Dialog implements View.OnClickListener {
    public DialogResultListener listener;
    public int type;
    public EditText nameEdit;

    public RecordingDialog(Context context, DialogResultListener listener, int type) {
        super(context);
        this.listener = listener;
        this.type = type;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (type == 0) {
            setContentView(R.layout.dialog_recording_keep);
            findViewById(R.id.btnUpdate).setOnClickListener(this);
            findViewById(R.id.btnDialogSaveRecordingDismiss).setOnClickListener(this);
        } else {
            setContentView(R.layout.dialog_recording_name);
            nameEdit = findViewById(R.id.etxRecordingName);
            findViewById(R.id.btnDialogSaveRecordingSave).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        String text = null;
        if (nameEdit != null) {
            text = nameEdit.getText().toString().trim();
            if (text.length() == 0) {
                nameEdit.setError(getContext().getString(R.string.enter_recording_name));
                return;
            }
        }
        dismiss();
        listener.onDialogResult(v.getId(), text);
    }
}
