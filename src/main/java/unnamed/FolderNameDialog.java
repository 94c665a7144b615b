package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import syrevex.ovideo.svault.R;

/**
 * Asks for a folder or file name, prefilled with the given text. OK reports btnDialogFolderOK with
 * the trimmed text, cancel reports btnDialogFolderCancel with null.
 */
public class FolderNameDialog extends Dialog implements View.OnClickListener {
    public final DialogResultListener listener;
    public final EditText nameEdit;

    public FolderNameDialog(Context context, DialogResultListener listener, String text) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_folder_name);
        nameEdit = findViewById(R.id.edtFolderName);
        nameEdit.setText(text);
        nameEdit.setSelection(nameEdit.getText().length());
        findViewById(R.id.btnDialogFolderOK).setOnClickListener(this);
        findViewById(R.id.btnDialogFolderCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        listener.onDialogResult(view.getId(), view.getId() == R.id.btnDialogFolderOK ? nameEdit.getText().toString().trim() : null);
    }
}
