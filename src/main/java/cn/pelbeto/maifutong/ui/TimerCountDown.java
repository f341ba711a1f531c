/*
 * A 60-second countdown that ticks once per second, started with start(). Each tick disables the
 * given TextView and shows the seconds left in unchecked colours. On finish it restores the
 * verification-code text and the checked colours and makes the view clickable again.
 */
package cn.pelbeto.maifutong.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.pelbeto.maifutong.R;

/**
 * ====================================================
 * 描    述:倒计时的工具类
 * ====================================================
 */
public class TimerCountDown extends CountDownTimer {

    private TextView textView;
    private Context context;

    // 总时间60秒，每秒回调一次
    public TimerCountDown(Context context, TextView textView) {
        // Total time is 60000 ms and the tick interval is 1000 ms.
        super(60000, 1000);
        this.textView = textView;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // With a null TextView the timer still runs, but nothing is updated.
        if (textView != null) {
            textView.setClickable(false);//防止重复点击
            textView.setEnabled(false);

            //倒计时的时间
            textView.setText(context.getString(R.string.count_down_timer, millisUntilFinished / 1000));
            textView.setTextColor(ContextCompat.getColor(context, R.color.tv_ver_color_unchecked));
            textView.setBackgroundColor(ContextCompat.getColor(context, R.color.tv_ver_bg_unchecked));
            textView.setText(new SpannableString(textView.getText().toString()));
        }
    }

    @Override
    public void onFinish() {
        if (textView != null) {
            textView.setText(context.getString(R.string.register_verification_code));
            textView.setClickable(true);
            textView.setEnabled(true);
            textView.setTextColor(ContextCompat.getColor(context, R.color.tv_ver_color_checked));
            textView.setBackgroundColor(ContextCompat.getColor(context, R.color.tv_ver_bg_checked));


        }
        // Stops any further callbacks; the same instance can be started again with start().
        cancel();
    }


}
