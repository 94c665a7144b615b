package unnamed;

/**
 * Receives the button a dialog was closed with, and the text it collected (or null).
 */
public interface DialogResultListener {
    /**
     * buttonId is the view id of the control that was clicked.
     */
    void onDialogResult(int buttonId, String text);
}
