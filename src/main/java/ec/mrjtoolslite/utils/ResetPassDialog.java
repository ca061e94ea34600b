/*
 * Shows the reset-password layout and accepts only a non-empty first field that matches the
 * second. Each failed check shows a toast and leaves the dialog open. On success it closes itself
 * and passes the password to the owning fragment.
 */
package ec.mrjtoolslite.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.ui.fragment.FindPassFragment;

/**
 * Takes the new password twice and hands it to FindPassFragment.resetPass.
 */
public class ResetPassDialog extends Dialog {

    public ResetPassDialog(Context context, int themeResId, final FindPassFragment owner) {
        super(context, themeResId);
        setContentView(R.layout.dialog_reset_pass);
        final EditText pass1 = (EditText) findViewById(R.id.edit_pass1);
        final EditText pass2 = (EditText) findViewById(R.id.edit_pass2);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass = pass1.getText().toString();
                // Only the first field is checked for emptiness; an empty second field then fails
                // the match check below.
                if (StringUtils.isEmpty(pass)) {
                    AppUtils.showToast(getContext(), getContext().getString(R.string.login_password));
                } else if (!pass.equals(pass2.getText().toString())) {
                    // Compared exactly, so a trailing space in one field counts as a mismatch.
                    AppUtils.showToast(getContext(), getContext().getString(R.string.pass_not_same));
                } else {
                    dismiss();
                    owner.resetPass(pass);
                }
            }
        });
    }
}
