/*
 * Lets the user choose which backend environment the app talks to. It shows the current
 * ServerManager.SERVER value and offers three buttons, each opening a confirmation dialog that
 * carries a fixed environment token. Confirming applies the choice through ServerManager, saves it
 * with SpUtils, opens the login screen and closes this one; the remaining lifecycle and tip
 * callbacks are empty or only call super.
 */
package cn.pelbeto.maifutong.ui.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.pelbeto.maifutong.R;
import cn.pelbeto.maifutong.api.ServerManager;
import cn.pelbeto.maifutong.base.BaseActivity;
import cn.pelbeto.maifutong.base.OnTipItemClickListener;
import cn.pelbeto.maifutong.util.SpUtils;

import com.zennotec.analytics.autotrack.aop.ViewClickHookAop;

public class ServerListActivity extends BaseActivity implements OnTipItemClickListener {

    @BindView(R.id.tv_name)
    TextView tvName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server;
    }

    @Override
    protected void initView() {
        // Shows the value current when initView runs; the label is set again only in the confirm
        // handler.
        tvName.setText("当前环境：" + ServerManager.SERVER);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void destroyView() {

    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void cancelClick() {

    }

    @Override
    public void sureClick() {

    }

    @Override
    public void userClick() {

    }

    @Override
    public void termsClick() {

    }

    private void showDialog(String msg, String server) {
        // setCancelable(false) means back or an outside tap cannot close the dialog, so the user
        // must pick confirm or cancel; both buttons report the click through trackDialog.
        new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The token is applied first, and the resulting ServerManager.SERVER, not the raw
                // token, is what gets saved under the key SERVER and shown in the label.
                ServerManager.getInstance().setServer(server);
                SpUtils.encode("SERVER",ServerManager.SERVER);
                startActivity(new Intent(mContext, LoginActivity.class));
                tvName.setText("当前环境：" + ServerManager.SERVER);
                finish();
                ViewClickHookAop.trackDialog(dialogInterface, i);
            }
        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ViewClickHookAop.trackDialog(dialogInterface, i);
            }
        }).setCancelable(false).show();
    }

    @OnClick({R.id.btn_add_dev, R.id.btn_add_prod,R.id.btn_add_test})
    public void onViewClicked(View view) {
        // Each button maps to one token: btn_add_dev to dev, btn_add_test to test, btn_add_prod to
        // pro; any other id is ignored.
        switch (view.getId()) {
            case R.id.btn_add_dev:
                showDialog("确认将切换到开发环境","dev");
                break;
            case R.id.btn_add_test:
                showDialog("确认将切换测试环境","test");
                break;
            case R.id.btn_add_prod:
                showDialog("确认将切换生产环境","pro");
                break;
        }
    }
}
