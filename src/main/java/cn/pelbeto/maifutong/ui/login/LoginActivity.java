/*
 * Runs a login screen that takes an 11-digit phone number and a 4-digit SMS code, requires the
 * agreement checkbox, and posts them on a worker thread to the server's mobileLogin endpoint.
 * Asking for a code first opens a slider-puzzle captcha popup, and one second after it is solved
 * the presenter's sendCode is called. An SMS receiver registered in initData fills the code field
 * through onReceived and is unregistered in onDestroy. Worker threads report failures through
 * toastHandler, whose messages are shown on the main thread. A shared text watcher and the
 * checkbox listener keep the login button's look in step with the inputs.
 */
package cn.pelbeto.maifutong.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Telephony;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import cn.pelbeto.maifutong.MainActivity;
import cn.pelbeto.maifutong.R;
import cn.pelbeto.maifutong.SubPageActivity;
import cn.pelbeto.maifutong.api.ServerManager;
import cn.pelbeto.maifutong.base.BaseActivity;
import cn.pelbeto.maifutong.base.Constants;
import cn.pelbeto.maifutong.base.OnTipItemClickListener;
import cn.pelbeto.maifutong.captcha.Captcha;
import cn.pelbeto.maifutong.event.AddServerUrlEvent;
import cn.pelbeto.maifutong.presenter.anno.CreatePresenter;
import cn.pelbeto.maifutong.receiver.SMSBroadcastReceiver;
import cn.pelbeto.maifutong.ui.TimerCountDown;
import cn.pelbeto.maifutong.ui.dialog.PrivacyDialog;
import cn.pelbeto.maifutong.ui.login.contract.LoginContract;
import cn.pelbeto.maifutong.ui.login.presenter.LoginPresenter;
import cn.pelbeto.maifutong.util.CommonUtils;
import cn.pelbeto.maifutong.util.DataBurialPointUtils;
import cn.pelbeto.maifutong.util.Encryption;
import cn.pelbeto.maifutong.util.MD5Utils;
import cn.pelbeto.maifutong.util.PopupWindowUtil;
import cn.pelbeto.maifutong.util.SpUtils;

import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.zennotec.analytics.HinaCloudSDK;
import com.zennotec.analytics.autotrack.aop.ViewClickHookAop;
import com.jaeger.library.StatusBarUtil;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the login contract's view, the privacy dialog's tip listener (cancel, accept and the two
 * agreement links) and the SMS receiver's code listener.
 */
@CreatePresenter(presenter = LoginPresenter.class)
public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginContract.View, OnTipItemClickListener, SMSBroadcastReceiver.OnReceiveSMSListener {
    /**
     * Length of the reset window for the triple-click counter: each click on change_tv pushes the
     * reset this far ahead, so every click must come within 500 ms of the one before.
     */
    private final long CLICK_INTERVAL = 500; // 点击间隔时间（毫秒）

    /**
     * Number of consecutive quick clicks on change_tv so far; it goes back to 0 when the delayed
     * reset runs or when the count reaches 3.
     */
    private int clickCount = 0;

    /**
     * Created on the main thread and used only for the counter-reset callbacks, so
     * removeCallbacksAndMessages(null) clears exactly those pending resets.
     */
    private Handler handler = new Handler();

    /**
     * Five captcha background images; randomImageIndex returns 0 to 4, so that range must match
     * this array's length.
     */
    private int[] imgArray = new int[]{R.mipmap.captcha_img, R.mipmap.captcha_img1, R.mipmap.captcha_img2, R.mipmap.captcha_img3, R.mipmap.captcha_img4};

    private int captchaImgIndex = 0;


    @BindView(R.id.btn_login)
    Button btnLogin;//登录

    @BindView(R.id.ver_tv)
    TextView tvGetCode;//获取验证码

    @BindView(R.id.et_account)
    EditText mEtAct;

    @BindView(R.id.et_ver)
    EditText mEtver;

    @BindView(R.id.ver_layout)
    LinearLayout mVerLayout;

    @BindView(R.id.box_login_agree)
    CheckBox loginCheck;

    @BindView(R.id.change_tv)
    TextView mTVchange;

    /**
     * Created on the first successful sendCodeV2 and then reused, so later successes restart the
     * same countdown.
     */
    private TimerCountDown timer;
    /**
     * The same instance is registered in initData and unregistered in onDestroy; both calls must
     * refer to this one object.
     */
    private SMSBroadcastReceiver mSMSBroadcastReceiver = new SMSBroadcastReceiver();

    private void resetClickCounter() {
        clickCount = 0;
    }

    @Override
    protected int getLayoutId() {
        Log.d("登录页面", "getLayoutId ==============> start");
        return R.layout.activity_login;
    }

    @Override
    protected void initImmersionBar() {
        Log.d("登录页面", "initImmersionBar ==============> start");
        ImmersionBar.with(mContext).init();
    }

    @Override
    protected void destroyView() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerUrlEvent(AddServerUrlEvent event) {

    }

    /**
     * Sends one analytics event stamped with the current time, styles the status bar, then wires
     * the input fields, checkbox and hidden triple-click before hooking keyboard dismissal across
     * the whole view tree.
     */
    @Override
    protected void initView() {
        Log.d("登录页面", "initView ==============> start");
        try {
            JSONObject properties = new JSONObject();

            properties.put("onCreate", System.currentTimeMillis());

            HinaCloudSDK.getInstance().track("test", properties);

            HinaCloudSDK.getInstance().flush();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatusBarUtil.setColor(this, 0, 0);

        StatusBarUtil.setDarkMode(this);

        // Both fields share one watcher that rereads both fields on every edit, so it does not
        // matter which field changed.
        mEtAct.addTextChangedListener(mTextWatcher);
        mEtver.addTextChangedListener(mTextWatcher);


        mEtAct.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                DataBurialPointUtils.postInputStartTime("登录", System.currentTimeMillis(), "手机号");

            } else {
                // Losing focus reports the phone field's full text together with the stop time.
                DataBurialPointUtils.postInputStopTime("登录", System.currentTimeMillis(), mEtAct.getText().toString() + "", "手机号");
            }
        });
        mEtver.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                DataBurialPointUtils.postInputStartTime("登录", System.currentTimeMillis(), "验证码");
            } else {
                // 验证码是登录凭据，不上报其内容
                DataBurialPointUtils.postInputStopTime("登录", System.currentTimeMillis(), "", "验证码");
            }
        });
        // Checking the box styles the button as active whatever the fields hold; the full length
        // rule is applied again only by the text watcher on the next edit.
        loginCheck.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                handleCheckBoxChecked();

            } else {
                handleCheckBoxUnchecked();
            }
            ViewClickHookAop.trackViewOnClick(compoundButton);
        });
        // Each click cancels the pending reset and counts up. For example, clicks at 0, 300 and
        // 700 ms reach 3 and open the server list. With clicks at 0 and 600 ms, the reset runs at
        // 500 ms, so the second click counts as 1 again.
        mTVchange.setOnClickListener(view -> {
            handler.removeCallbacksAndMessages(null);
            if (++clickCount == 3) {
                resetClickCounter();
                onTripleClick();
            } else {
                handler.postDelayed(this::resetClickCounter, CLICK_INTERVAL);
            }
        });
        // Starts at the content root so every non-EditText view in the layout gets the
        // hide-keyboard touch listener.
        setupUI(findViewById(android.R.id.content));

    }

    private void onTripleClick() {
        // 跳转到新页面
        startActivity(new Intent(mContext, ServerListActivity.class));
    }


    @Override
    protected void initEvent() {
        Log.d("登录页面", "getFragments ==============> start");
        // Registers this activity for EventBus delivery, which includes the empty onServerUrlEvent
        // subscriber.
        EventBus.getDefault().register(this);
        PrivacyDialog.getInstance().setOnTipItemClickListener(this);

    }

    @Override
    protected void onResume() {
        Log.d("登录页面", "onResume ==============> start");
        super.onResume();
    }


    @Override
    protected void initData() {
        Log.d("登录页面", "initData ==============> start");
        // Listens for incoming SMS broadcasts; the receiver passes a code back through onReceived.
        IntentFilter receiverFilter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // The largest int priority asks for this receiver to be placed as early as possible in the
        // order of the SMS broadcast.
        receiverFilter.setPriority(Integer.MAX_VALUE);
        mSMSBroadcastReceiver.setOnReceiveSMSListener(this);
        registerReceiver(mSMSBroadcastReceiver, receiverFilter);
    }

    /**
     * 勾选协议成功之后改变按钮的颜色
     */
    private void handleCheckBoxChecked() {
        btnLogin.setBackground(mContext.getResources().getDrawable(R.drawable.shape_btn_login));
        btnLogin.setTextColor(mContext.getResources().getColor(R.color.white));
    }

    /**
     * 勾选协议未勾选时改变按钮的颜色
     */
    private void handleCheckBoxUnchecked() {
        btnLogin.setBackground(mContext.getResources().getDrawable(R.drawable.btn_login_not));
        btnLogin.setTextColor(mContext.getResources().getColor(R.color.btn_login_not));
    }


    /**
     * Applies one rule in both callbacks. The button looks active only when the phone has exactly
     * 11 characters, the code exactly 4 and the box is checked. For example, 10 digits with a
     * 4-digit code leaves it inactive.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.i("beforeText------>", s.toString() + "");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 处理文本框内容变化时的逻辑
            Log.i("CharSequence------>", s.toString() + "");
            String phoneNumber = mEtAct.getText().toString(), code = mEtver.getText().toString();
            if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11 && !TextUtils.isEmpty(code) && code.length() == 4 && loginCheck.isChecked()) {
                handleCheckBoxChecked();
            } else {
                handleCheckBoxUnchecked();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 处理文本框内容变化后的逻辑
            Log.i("afterTextChanged------>", s.toString() + "");
            String phoneNumber = mEtAct.getText().toString(), code = mEtver.getText().toString();
            if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11 && !TextUtils.isEmpty(code) && code.length() == 4 && loginCheck.isChecked()) {
                handleCheckBoxChecked();
            } else {
                handleCheckBoxUnchecked();
            }
        }
    };

    /**
     * ButterKnife routes these four view ids here, and the switch dispatches on the clicked view's
     * id.
     */
    @OnClick({R.id.btn_login, R.id.ver_tv, R.id.tvService, R.id.tvPrivacy})
    public void onViewClicked(View view) {
        Log.d("登录页面", "onViewClicked ==============> start");
        switch (view.getId()) {
            case R.id.btn_login:
                Log.d("登录页面", "登录按钮");
                // Stops before any input check when the agreement is unchecked; login checks the
                // box again itself.
                if (!loginCheck.isChecked()) {
                    toastInfo("请先勾选同意用户注册协议与隐私政策");
                    break;
                }
                login(mEtAct.getText().toString(), mEtver.getText().toString(), CommonUtils.getAndroidID());
                break;
            case R.id.tvPrivacy:
                Log.d("登录页面", "隐私协议");

                String frontUrl = ServerManager.getInstance().getServer().getFrontUrl();
                // Math.random() in [0,1) maps to [100000, 1000000), so each URL gets a different t
                // value. For example, 0.5 gives (4.5 + 1) * 100000 = 550000.0, appended as
                // "550000.0".
                double random = (Math.random() * 9 + 1) * 100000;
                // type=2 opens the privacy agreement, while the service link and userClick use
                // type=1.
                String url = frontUrl + "/pages/my/agreement?t=" + random + "&type=2";


                startActivity(new Intent(mContext, SubPageActivity.class).putExtra("intent_web", url).putExtra("title", "隐私协议"));
                break;
            case R.id.tvService:
                Log.d("登录页面", "用户注册协议");
                String serviceFrontUrl = ServerManager.getInstance().getServer().getFrontUrl();
                double serviceRandom = (Math.random() * 9 + 1) * 100000;
                String userUrl = serviceFrontUrl + "/pages/my/agreement?t=" + serviceRandom + "&type=1";

                startActivity(new Intent(mContext, SubPageActivity.class).putExtra("intent_web", userUrl).putExtra("title", "用户注册协议"));
                break;
            case R.id.ver_tv:
                Log.d("登录页面", "获取验证码");
                // Checks only that the phone field is not empty; the 11-digit length is enforced
                // later in login.
                if (StringUtils.isEmpty(mEtAct.getText().toString())) {
                    toastInfo("手机号不能为空");
                    break;
                }
                captchaPopupWindow();

                break;
        }
    }

    /**
     * Validates before any network call. The mobile must be exactly 11 characters and the code
     * exactly 4, and any other length shows the "cannot be empty" toast. Then the request runs on
     * a new thread because OkHttp's execute blocks.
     */
    private void login(String mobile, String code, String androidId) {
        Log.d("登录页面", "getData ==============> start");

        if (!StringUtils.isEmpty(mobile) && mobile.length() == 11) {

        } else {
            toastInfo("手机号不能为空");
            return;
        }
        if (!StringUtils.isEmpty(code) && code.length() == 4) {

        } else {
            toastInfo("验证码不能为空");
            return;
        }
        if (!loginCheck.isChecked()) {
            toastInfo("请先勾选同意用户注册协议与隐私政策");
            return;
        }

        new Thread(new Runnable() {


            @Override
            public void run() {
                String apiUrl = ServerManager.getInstance().getServer().getApiUrl();
                // The path is appended directly, so the configured API URL must end with a slash.
                String loginUrl = apiUrl + "api/v1/user/mobileLogin";
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("mobile", mobile);
                    jsonObject.put("code", code);
                    jsonObject.put("androidId", androidId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                    OkHttpClient client = new OkHttpClient();

                    Request request = new Request.Builder()
                            .url(loginUrl)
                            .post(body)
                            .build();

                    // Blocking call; this is why the whole request runs on its own thread.
                    okhttp3.Response response = client.newCall(request).execute();
                    String res = response.body().string();
                    JSONObject json = new JSONObject(res);
                    // 响应中含登录令牌，只记录状态码和提示信息
                    Log.e("mobileLogin =====> ", "code=" + json.optInt("code") + ", msg=" + json.optString("msg"));
                    // On the success code, the mobile and the token from "result" are stored, the
                    // analytics user id is set, and MainActivity is opened. A sticky Boolean true
                    // is then posted, so a subscriber that registers later still receives it,
                    // before this screen finishes.
                    if (json.getInt("code") == Constants.HTTP_SUCCESS) {
                        SpUtils.encode("mobile", mobile);
                        SpUtils.encode("userToken", json.getString("result"));
                        HinaCloudSDK.getInstance().setUserUId(mobile);
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        EventBus.getDefault().postSticky(true);
                        finish();
                    } else {
                        // A Message carries the server's msg text to toastHandler, because the
                        // toast has to be shown from the main thread.
                        Message msg = new Message();
                        msg.obj = json.getString("msg");
                        toastHandler.sendMessage(msg);
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.obj = "登录失败，请检查网络";
                    toastHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * @param result 异常信息
     */
    @Override
    public void error(String result) {
        // Only logs the error, with no message to the user.
        Log.e("接口异常", result);
    }

    @Override
    public void sendCode(String result) {


    }

    @Override
    public void cancelClick() {
        // Declining the privacy dialog ends the whole process.
        System.exit(0);
    }

    @Override
    public void sureClick() {
        // Stores isFirst as false in shared storage when the dialog is confirmed.
        SpUtils.encode("isFirst", false);
    }

    @Override
    public void userClick() {
        Log.d("登录页面--------》", "打开用户注册协议");

        // Builds the same type=1 agreement URL as the tvService branch, with its own random t.
        String frontUrl = ServerManager.getInstance().getServer().getFrontUrl();
        double random = (Math.random() * 9 + 1) * 100000;
        String userUrl = frontUrl + "/pages/my/agreement?t=" + random + "&type=1";

        startActivity(new Intent(mContext, SubPageActivity.class).putExtra("intent_web", userUrl).putExtra("title", "用户注册协议"));
    }

    @Override
    public void termsClick() {
        Log.d("登录页面--------》", "打开隐私政策");
        // Builds the same type=2 privacy URL as the tvPrivacy branch.
        String frontUrl = ServerManager.getInstance().getServer().getFrontUrl();
        double random = (Math.random() * 9 + 1) * 100000;
        String privacyUrl = frontUrl + "/pages/my/agreement?t=" + random + "&type=2";

        startActivity(new Intent(mContext, SubPageActivity.class).putExtra("intent_web", privacyUrl).putExtra("title", "隐私协议"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


    }

    @Override
    public void onReceived(String code) {
        Log.d("登录页面", "onReceived监听");
        // setText triggers mTextWatcher, so a received 4-digit code can switch the login button to
        // active right away.
        mEtver.setText(code + "");

    }

    @Override
    protected void onDestroy() {
        Log.d("登录页面", "onDestroy监听");
        super.onDestroy();
        // Undoes the registerReceiver made in initData.
        unregisterReceiver(mSMSBroadcastReceiver);

    }

    /**
     * Walks the view tree depth-first from the given root. Views that are not EditText get a touch
     * listener that clears focus and hides the keyboard when an EditText holds focus. The listener
     * returns false, so each touch still reaches the view's normal handling. Setting it replaces
     * any touch listener those views already had.
     */
    private void setupUI(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                View currentFocus = getCurrentFocus();
                if (currentFocus instanceof EditText) {
                    currentFocus.clearFocus();
                    hideKeyboard(currentFocus);
                }
                return false;
            });
        }

        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Flag 0 hides the keyboard with no extra conditions, using the token of the field
            // that had focus.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 拼图验证码的弹框
     */
    @SuppressLint("SetTextI18n")
    private void captchaPopupWindow() {
        // Shows the puzzle centered over the decor view and loads a random image. It wires
        // refresh, close, retry and the captcha callbacks, then dims the window to half alpha
        // until the popup is dismissed.
        PopupWindowUtil popupWindowUtil = new PopupWindowUtil(this);
        popupWindowUtil.showInCenter(R.layout.pop_captcha_layout, getWindow().getDecorView());
        View popupView = popupWindowUtil.getContentView();

        Captcha loginCaptcha = popupView.findViewById(R.id.login_captcha);
        ImageView loginCaptchaRefresh = popupView.findViewById(R.id.login_captcha_refres);
        ImageView loginCaptchaDismiss = popupView.findViewById(R.id.login_captcha_dismis);

        loginCaptcha.setBitmap(imgArray[randomImageIndex()]);

        //刷新拼图
        loginCaptchaRefresh.setOnClickListener(view -> {
            loginCaptcha.setBitmap(imgArray[randomImageIndex()]);
            ViewClickHookAop.trackViewOnClick(view);
        });
        //关闭拼图
        loginCaptchaDismiss.setOnClickListener(view -> {
            popupWindowUtil.dismiss();
            ViewClickHookAop.trackViewOnClick(view);
        });

        //验证拼图回调
        loginCaptcha.setCaptchaListener(new Captcha.CaptchaListener() {
            // Schedules the popup's dismissal and the code request one second later on the main
            // looper. Right away it returns the elapsed-time text using integer division, so 3450
            // ms gives "验证成功用时3秒".
            @Override
            public String onAccess(long time) {
                // 创建一个延迟为 1000 毫秒的Handler
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupWindowUtil.dismiss();
                        if (mPresenter != null) {
                            try {

                                Encryption.encryptBase64(mEtAct.getText().toString(), "ENCRYPTION_KEY_PLACEHOLDER");
                                // Passes the phone text and the get-code view to the presenter;
                                // any exception from this block is rethrown unchecked from the
                                // posted Runnable.
                                mPresenter.sendCode(mEtAct.getText().toString(), tvGetCode);

                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }, 1000); // 延迟 1000 毫秒执行延迟的操作
                return "验证成功用时" + time / 1000 + "秒";
            }

            @Override
            public String onFailed(int failCount) {
                // Reaches Captcha's private accessFailedText field by reflection and overwrites
                // its text on the UI thread. If that field is renamed, the exception is caught and
                // only printed.
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Field field = Captcha.class.getDeclaredField("accessFailedText");
                            field.setAccessible(true);
                            TextView mAccessFailedText = (TextView) field.get(loginCaptcha);
                            mAccessFailedText.setText("请正确拼合图像");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // 创建一个延迟为 1000 毫秒的Handler
                Handler handler = new Handler(Looper.getMainLooper());
                // After one second the puzzle is reset with false, leaving the user to try again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // 设置要执行的操作
                        loginCaptcha.reset(false);
                    }
                }, 1000); // 延迟 1000 毫秒执行延迟的操作
                return "请正确拼合图像";
            }

            @Override
            public String onMaxFailed() {
                // Swaps the slider for the retry button; the retry listener below reverses this
                // swap.
                loginCaptcha.resetBtn.setVisibility(View.VISIBLE);
                loginCaptcha.seekbar.setVisibility(View.GONE);
                return "失败过多,点击重试";
            }
        });

        //重试拼图
        loginCaptcha.resetBtn.setOnClickListener(view -> {
            // Loads a new random image, resets with true and restores the slider, undoing
            // onMaxFailed.
            loginCaptcha.setBitmap(imgArray[randomImageIndex()]);
            loginCaptcha.reset(true);
            loginCaptcha.resetBtn.setVisibility(View.GONE);
            loginCaptcha.seekbar.setVisibility(View.VISIBLE);
            ViewClickHookAop.trackViewOnClick(view);
        });

        //弹框关闭时恢复背景透明度，显示时背景变暗
        popupWindowUtil.mPopupWindow.setOnDismissListener(() -> setWindowBackgroundAlpha(1f));
        setWindowBackgroundAlpha(0.5f);
    }

    private int randomImageIndex() {
        // Truncates a value in [0,5) to 0 to 4; for example 0.99 * 5 = 4.95 gives index 4.
        return (int) (Math.random() * 5);
    }

    //设置窗口背景透明度
    private void setWindowBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the alpha of the whole window, from 0 (transparent) to 1 (opaque); 0.5 dims it
        // while the captcha shows.
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    //dp 转 px
    public int dpToPx(Context context, float dp) {
        // The result is truncated, not rounded; for example 10 dp at density 2.75 gives 27.5,
        // which becomes 27 px.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so toastInfo runs there. Every sender must put a String in msg.obj.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            Log.d("登录页面", "handleMessage ==============> start");
            super.handleMessage(msg);
            toastInfo((String) msg.obj);
        }
    };

    /**
     * Requests a code without the captcha path. It signs the mobile with the current timestamp,
     * posts both, and on a true "result" starts or restarts the countdown on ver_tv from the UI
     * thread.
     */
    public void sendCodeV2(String mobile) {
        new Thread(new Runnable() {


            @Override
            public void run() {
                String apiUrl = ServerManager.getInstance().getServer().getApiUrl();
                String sendCodeUrl = apiUrl + "api/v1/user/sendCodeV2";

                long timestamp = System.currentTimeMillis();
                // The sign is the MD5 digest of the mobile followed by the decimal digits of the
                // timestamp.
                String sign = MD5Utils.digest(mobile + timestamp);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("mobile", mobile);
                    jsonObject.put("sign", sign);
                } catch (JSONException e) {
                    // Unlike login, a failure while building the JSON is rethrown on the worker
                    // thread instead of being shown as a toast.
                    throw new RuntimeException(e);
                }
                try {
                    RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                    HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                    // 设置日志拦截的级别，BODY 显示请求/响应行 + 头 + Body
                    logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                    OkHttpClient client = new OkHttpClient.Builder()
                            .addInterceptor(logging)
                            .build();
                    Request.Builder requestBuilder = new Request.Builder().url(sendCodeUrl).post(body);

                    // Sends the same timestamp used in the sign, so the header and the sign always
                    // match.
                    requestBuilder.addHeader("timestamp", String.valueOf(timestamp));
                    Request request = requestBuilder.build();


                    okhttp3.Response response = client.newCall(request).execute();
                    String res = response.body().string();
                    JSONObject json = new JSONObject(res);
                    // getBoolean throws if "result" is missing or not a boolean, which ends in the
                    // catch below and its "获取失败" toast.
                    if (json.getBoolean("result")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The timer is built once and bound to ver_tv; later calls only
                                // call start again.
                                if (timer == null) {
                                    timer = new TimerCountDown(LoginActivity.this, findViewById(R.id.ver_tv));
                                    timer.start();
                                } else {
                                    // 重新开始倒计时
                                    timer.start();
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LoginActivity.this, "获取失败", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.obj = "获取失败";
                    toastHandler.sendMessage(msg);
                }
            }
        }).start();
    }


}
