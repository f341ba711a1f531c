/*
 * Hosts a Captcha view and answers its success, failure and max-failure callbacks with toasts,
 * resetting the captcha after each failure so it can be retried. It also handles a contact-pick
 * result under request code 1 by reading the first row's display name and phone number.
 */
package cn.pelbeto.maifutong;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pelbeto.maifutong.captcha.Captcha;

public class TestActivity extends AppCompatActivity {
    private static final int PICK_CONTACT_REQUEST = 1;
    private Captcha captcha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        captcha = findViewById(R.id.captcha);

        captcha.setCaptchaListener(new Captcha.CaptchaListener() {
            // Each callback returns a string to the Captcha view after showing a toast.
            @Override
            public String onAccess(long time) {
                Toast.makeText(TestActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
                return "验证通过";
            }

            @Override
            public String onFailed(int count) {
                Toast.makeText(TestActivity.this, "验证失败,失败次数" + count, Toast.LENGTH_SHORT).show();
                //重置验证
                captcha.reset(false);
                return "验证失败";
            }

            @Override
            public String onMaxFailed() {
                Toast.makeText(TestActivity.this, "验证超过次数，你的帐号被封锁", Toast.LENGTH_SHORT).show();
                return "可以走了";
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_CONTACT_REQUEST && resultCode == RESULT_OK) {
            Uri contactUri = data.getData();
            // A null projection returns all columns; only the first row is read, and the cursor is
            // closed whether or not a row was found.
            Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                String contactName = cursor.getString(nameIndex);

                int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String contactNumber = cursor.getString(numberIndex);

                Log.d("ContactPicker", "Selected contact: " + contactName + ", " + contactNumber);
                Toast.makeText(this, "Selected contact: " + contactName + " (" + contactNumber + ")", Toast.LENGTH_LONG).show();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
