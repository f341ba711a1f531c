/*
 * Builds its content in code: a spinner above a white label, inside a vertical box with a rounded,
 * translucent dark background. Back and taps outside do not close it, so only a dismiss call does.
 */
package cn.pelbeto.maifutong.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal "上传中..." dialog shown while files upload; the upload callbacks dismiss it.
 */
public class WaitDialog extends Dialog {

    public WaitDialog(Context context) {
        super(context);
        // Android requires window features to be requested before the content is set, so this line
        // has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 20 dp converted to pixels; at density 3 this gives 60 px of padding, a 30 px corner
        // radius and 30 px above the label.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);

        GradientDrawable background = new GradientDrawable();
        // An alpha of 0x99 makes the black about 60% opaque.
        background.setColor(0x99000000);
        background.setCornerRadius(pad / 2f);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.setBackground(background);
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("上传中...");
        text.setTextColor(Color.WHITE);
        text.setPadding(0, pad / 2, 0, 0);
        box.addView(text);

        setContentView(box);
        setCancelable(false);
        // The transparent window background hides the default dialog frame, so only the rounded
        // box shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
