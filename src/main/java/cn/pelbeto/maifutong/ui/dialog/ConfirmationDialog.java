/*
 * Shows a two-button confirmation AlertDialog with fixed labels and colours, and passes button
 * taps to optional click listeners. The stored context builds the dialog, and the button colours
 * are set after show(). Each tap recolours that button's text, calls its listener with the button
 * as the view, and then reports the tap to ViewClickHookAop.
 */
package cn.pelbeto.maifutong.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.zennotec.analytics.autotrack.aop.ViewClickHookAop;

public class ConfirmationDialog {

    private Context context;

    public ConfirmationDialog(Context context) {
        this.context = context;
    }

    public void showConfirmationDialog(String title, String message, View.OnClickListener confirmClick, View.OnClickListener cancelClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确认", (dialog, which) -> {
            Button confirmButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            confirmButton.setTextColor(Color.parseColor("#FFFFFF"));
            // Either listener may be null; the tap is then only recoloured and tracked.
            if (confirmClick != null) {
                confirmClick.onClick(confirmButton);
            }
            ViewClickHookAop.trackDialog(dialog, which);
        });
        builder.setNegativeButton("取消", (dialog, which) -> {
            Button cancelButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
            cancelButton.setTextColor(Color.parseColor("#C6C9CC"));
            if (cancelClick != null) {
                cancelClick.onClick(cancelButton);
            }
            ViewClickHookAop.trackDialog(dialog, which);
        });
        final AlertDialog alertDialog = builder.create();
        // The buttons are fetched only after show(), because AlertDialog creates them when the
        // dialog is first shown, and fetching them earlier returns null.
        alertDialog.show();
        Button confirmButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        confirmButton.setBackgroundColor(Color.parseColor("#FF6A5D"));
        confirmButton.setTextColor(Color.WHITE);
        Button cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setBackgroundColor(Color.parseColor("#ECF0F3"));
        cancelButton.setTextColor(Color.BLACK);
    }
}
