/*
 * Joins the parts of an incoming SMS and passes the first standalone four-digit number to the
 * listener; other actions, or no listener, do nothing.
 */
package cn.pelbeto.maifutong.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Picks the 4-digit verification code out of an incoming SMS and hands it to the listener.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {
    /**
     * Four digits with no digit directly before or after, so "code 4821." yields 4821 while
     * "123456" yields nothing.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4}(?!\\d)");
    private OnReceiveSMSListener listener;

    public void setOnReceiveSMSListener(OnReceiveSMSListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction()) || listener == null) {
            return;
        }
        // A long SMS arrives in parts; joining them first finds a code split across parts.
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            body.append(message.getMessageBody());
        }
        Matcher matcher = CODE.matcher(body);
        if (matcher.find()) {
            listener.onReceived(matcher.group());
        }
    }

    public interface OnReceiveSMSListener {
        void onReceived(String code);
    }
}
