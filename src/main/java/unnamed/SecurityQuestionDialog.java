package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import syrevex.ovideo.svault.R;

/**
 * The security question. In setting mode it takes a new question and answer and saves them; else
 * it shows the stored question and reports btnOk with the answer to the listener only when the
 * answer is the stored one.
 */
public class SecurityQuestionDialog extends Dialog implements View.OnClickListener {
    public final boolean settingMode;
    public final DialogResultListener listener;
    public final SharedPreferences preferences;
    public EditText questionField;
    public EditText answerField;

    public SecurityQuestionDialog(Context context, boolean settingMode, DialogResultListener listener) {
        super(context);
        this.settingMode = settingMode;
        this.listener = listener;
        // The same preferences file and keys are used for saving and for checking the answer.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_security_question);
        questionField = findViewById(R.id.etxDialogQuestion);
        answerField = findViewById(R.id.etxDialogAnswer);
        TextView questionText = findViewById(R.id.txtDialogQuestion);
        if (settingMode) {
            questionText.setText(R.string.enter_security_question);
        } else {
            // With no question stored, the label is left empty.
            questionText.setText(preferences.getString("SHARED_PREF_SECURITY_QUESTION", ""));
            // In check mode the question field is hidden, and its empty text is read but never
            // used.
            questionField.setVisibility(View.GONE);
        }
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel only dismisses, and the listener is never told.
        if (v.getId() == R.id.btnCancel) {
            dismiss();
            return;
        }
        String question = questionField.getText().toString();
        String answer = answerField.getText().toString();
        if (settingMode) {
            // Both fields must be non-empty; otherwise the dialog stays open and nothing is saved.
            if (question.length() == 0 || answer.length() == 0) {
                Toast.makeText(getContext(), R.string.tutorial_warning_2, Toast.LENGTH_SHORT).show();
                return;
            }
            // This overwrites any earlier question and answer together. apply() writes in the
            // background.
            preferences.edit().putString("SHARED_PREF_SECURITY_QUESTION", question)
                    .putString("SHARED_PREF_SECURITY_QUESTION_ANSWER", answer).apply();
            Toast.makeText(getContext(), R.string.security_question_saved, Toast.LENGTH_SHORT).show();
            dismiss();
        } else if (answer.length() == 0) {
            Toast.makeText(getContext(), R.string.enter_security_answer, Toast.LENGTH_SHORT).show();
        } else if (!answer.equals(preferences.getString("SHARED_PREF_SECURITY_QUESTION_ANSWER", ""))) {
            Toast.makeText(getContext(), R.string.wrong_security_answer, Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is dismissed before the listener runs, so the listener sees it closed.
            dismiss();
            listener.onDialogResult(R.id.btnOk, answer);
        }
    }
}
