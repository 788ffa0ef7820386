/*
 * Builds a dialog in code that cannot be cancelled. It shows the new version number from the
 * update bean and one update button, whose click handler the caller supplies.
 */
package com.dorsanix.client.component.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsanix.client.component.bean.AppClientUpdateBean;

/** Tells of a newer client release; its button starts the update. */
public class AppUpdateDialog extends Dialog {
    private final Button updateButton;

    public AppUpdateDialog(Context context, AppClientUpdateBean bean) {
        super(context);
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        TextView message = new TextView(context);
        message.setText("发现新版本 " + bean.getServiceResult().getCurrent_version() + ",请更新后使用");
        updateButton = new Button(context);
        // android.R.id.button1 gives the button a fixed id by which it can be looked up.
        updateButton.setId(android.R.id.button1);
        updateButton.setText("立即更新");
        layout.addView(message);
        layout.addView(updateButton);
        setContentView(layout);
    }

    /**
     * This only attaches the listener; the caller still has to show the dialog. Because the dialog
     * cannot be cancelled, the listener is the only way out of it.
     */
    public void showUpdateDialog(View.OnClickListener listener) {
        updateButton.setOnClickListener(listener);
    }
}
