/*
 * Splash screen that makes the status bar fully transparent with dark icons, then picks the server
 * the app talks to, then waits about one second before it opens MainActivity and closes itself.
 * The server comes from the "SERVER" preference; when that is empty, ServerManager.SERVER is used
 * and saved back. The wait is run by the handler, which keeps sending itself message 100 until
 * time reaches zero.
 */
package cn.pelbeto.maifutong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pelbeto.maifutong.api.ServerManager;
import cn.pelbeto.maifutong.util.SpUtils;
import cn.pelbeto.maifutong.util.StringUtils;

import com.jaeger.library.StatusBarUtil;

/**
 * Describe: 欢迎页
 */
public class WelcomeActivity extends AppCompatActivity {
    /*===================================界面控件==============================*/
    private TextView textView;
    /**
     * Counts down from 1: the first message drops it to 0 and waits 1000 ms, and the next message
     * navigates.
     */
    private int time = 1;//跳转主页前的倒计时（秒）


    /*===================================业务对象==============================*/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (time > 0) {
                time--;
                handler.sendEmptyMessageDelayed(100, 1000);
            } else {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);//状态栏图标色   浅色主题，深色图标
        StatusBarUtil.setColor(this, 0, 0);//状态栏颜色全透明
        setContentView(R.layout.activity_welcome);

        String server = SpUtils.decodeString("SERVER");
        if (StringUtils.isEmpty(server)) {
            server = ServerManager.SERVER;
            SpUtils.encode("SERVER", server);
        }
        ServerManager.getInstance().setServer(server);

        handler.sendEmptyMessage(100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending delayed message so it cannot start MainActivity after this screen is
        // destroyed.
        handler.removeMessages(100);
        handler = null;
    }

}
