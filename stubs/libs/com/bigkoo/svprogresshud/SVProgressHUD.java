// Stand-in for SVProgressHUD (no registry here serves it): a modal progress indicator with its status text.
package com.bigkoo.svprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD {
    public enum SVProgressHUDMaskType {
        Black
    }

    private final Dialog dialog;
    private final TextView statusView;

    public SVProgressHUD(Context context) {
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(new ProgressBar(context));
        statusView = new TextView(context);
        layout.addView(statusView);
        dialog.setContentView(layout);
    }

    public void show() {
        dialog.show();
    }

    public void showWithStatus(String status) {
        statusView.setText(status);
        dialog.show();
    }

    /**
     * The mask type is ignored here, whereas the library uses it to choose the backdrop behind the
     * indicator.
     */
    public void showWithProgress(String status, SVProgressHUDMaskType maskType) {
        showWithStatus(status);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
