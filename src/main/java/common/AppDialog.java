/*
 * An AlertDialog whose Builder copies the view and both buttons' texts and listeners from its
 * params into a new dialog; the inner controller reaches the dialog's buttons.
 */
package common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * An alert dialog built from params that the caller fills in, whose buttons can be had once it is
 * shown.
 */
public class AppDialog extends AlertDialog {

    private final AlertController alertController = new AlertController();

    protected AppDialog(Context context) {
        super(context);
    }

    public AlertController getAlertController() {
        return alertController;
    }

    public class AlertController {
        public Button getButton(int which) {
            // The platform creates the buttons when the dialog is first shown, so before that this
            // gives null.
            return AppDialog.this.getButton(which);
        }
    }

    public static class AlertParams {
        public final Context mContext;
        public View mView;
        public int mViewLayoutResId;
        public boolean mViewSpacingSpecified;
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mNegativeButtonListener;

        AlertParams(Context context) {
            mContext = context;
        }
    }

    public static class Builder {

        public final AlertParams params;

        public Builder(Context context) {
            params = new AlertParams(context);
        }

        /**
         * The params must be filled before create; later changes to them do not reach the dialog.
         */
        public AppDialog create() {
            AppDialog dialog = new AppDialog(params.mContext);
            dialog.setView(params.mView);
            dialog.setButton(BUTTON_POSITIVE, params.mPositiveButtonText, params.mPositiveButtonListener);
            dialog.setButton(BUTTON_NEGATIVE, params.mNegativeButtonText, params.mNegativeButtonListener);
            return dialog;
        }
    }
}
