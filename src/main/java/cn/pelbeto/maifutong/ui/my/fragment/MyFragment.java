/*
 * Shows the user's profile page: avatar, name, a masked phone number with a show/hide toggle, a
 * grid of shortcut cards and a wallet area whose layout follows the payment card status. Layout
 * and view fields are bound by annotations, and the presenter named in the class annotation
 * answers through the contract's view callbacks. initEvent asks for the card flag and, like
 * onResume, requests user and card info when more than 1000 ms have passed since the last request.
 * The flag and the card info come through separate callbacks, and both lead to
 * initPaymentCardInfo, which renders only once both are present. Most taps open a web page in
 * SubPageActivity with the stored user token in its query.
 */
package cn.pelbeto.maifutong.ui.my.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.pelbeto.maifutong.MainActivity;
import cn.pelbeto.maifutong.R;
import cn.pelbeto.maifutong.SubPageActivity;
import cn.pelbeto.maifutong.adapter.MyCardAdapter;
import cn.pelbeto.maifutong.api.ServerManager;
import cn.pelbeto.maifutong.base.BaseFragment;
import cn.pelbeto.maifutong.base.user.MyPageCardBean;
import cn.pelbeto.maifutong.base.user.PaymentCardInfo;
import cn.pelbeto.maifutong.base.user.UserInfo;
import cn.pelbeto.maifutong.presenter.anno.CreatePresenter;
import cn.pelbeto.maifutong.ui.login.LoginActivity;
import cn.pelbeto.maifutong.ui.my.contract.MyContract;
import cn.pelbeto.maifutong.ui.my.presenter.MyPresenter;
import cn.pelbeto.maifutong.util.DataBurialPointUtils;
import cn.pelbeto.maifutong.util.SpUtils;
import cn.pelbeto.maifutong.util.VersionUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.zennotec.analytics.autotrack.aop.ViewClickHookAop;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The annotation names the presenter type; mPresenter comes from BaseFragment and is checked for
 * null before the calls made in initEvent and refreshContent.
 */
@CreatePresenter(presenter = MyPresenter.class)
public class MyFragment extends BaseFragment<MyPresenter> implements MyContract.View {

    @BindView(R.id.my_user_photo)
    ImageView mIVUserPhoto;
    @BindView(R.id.my_user_name)
    TextView mTVUserName;
    @BindView(R.id.my_user_phone_hide_img)
    ImageView mIVUserPhoneHide;
    @BindView(R.id.my_user_phone_show_img)
    ImageView mIVUserPhoneShow;
    @BindView(R.id.my_user_phone_tv)
    TextView mTVUserPhone;
    @BindView(R.id.ll_payment_card_not_open)
    LinearLayout mLLNotOpen;
    @BindView(R.id.ll_payment_card_open)
    LinearLayout mLLOpen;
    @BindView(R.id.ll_payment_card_audit)
    LinearLayout mLLAudit;
    @BindView(R.id.ll_payment_card_fail)
    LinearLayout mLLFail;
    @BindView(R.id.payment_card_total_amount)
    TextView mTVPaymentCardTotalAmount;
    @BindView(R.id.payment_card_used_amount)
    TextView mTVPaymentCardUsedAmount;
    @BindView(R.id.payment_card_unused_amount)
    TextView mTVPaymentCardUnusedAmount;
    @BindView(R.id.my_wallet_layout)
    LinearLayout mLLWallet;
    @BindView(R.id.my_card_rec)
    RecyclerView myCardRec;
    /**
     * Adapter for the shortcut grid; it holds the same list object that initPaymentCardInfo later
     * inserts the bill card into.
     */
    private MyCardAdapter myCardAdapter;
    private List<MyPageCardBean> list;

    /**
     * Latest results of the two presenter callbacks; initPaymentCardInfo touches the wallet
     * layouts only when paymentCardInfo is non-null and this flag is true.
     */
    PaymentCardInfo paymentCardInfo;
    UserInfo userInfo;
    boolean isShowPaymentCard = false;
    /**
     * Starts at zero, so the first needRefresh call returns true whatever the clock reads.
     */
    private long lastRefreshTime;
    /**
     * Minimum gap in milliseconds between two refreshes.
     */
    private final long REFRESH_INTERVAL = 1000;

    @Override
    protected int getLayoutId() {
        return R.layout.my_activity;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // Each URL is built once, here, so it carries the token stored at this moment and its own
        // t value; for example a random value of 0.5 gives (0.5 * 9 + 1) * 100000 = 550000.0,
        // appended as a double.
        list = new ArrayList<>();
        list.add(new MyPageCardBean(1, R.mipmap.my_bank_card_management, "银行卡管理",
                ServerManager.getInstance().getServer().getFrontUrl() + "/pages/home/bankCard?t=" + (Math.random() * 9 + 1) * 100000 + "&isBack=1&token=" + SpUtils.decodeString("userToken")));
        list.add(new MyPageCardBean(1, R.mipmap.my_id_card_management, "身份证管理",
                ServerManager.getInstance().getServer().getFrontUrl() + "/pages/my/authenticationInfo?t=" + (Math.random() * 9 + 1) * 100000 + "&isBack=1&token=" + SpUtils.decodeString("userToken")));
        list.add(new MyPageCardBean(1, R.mipmap.my_agreement, "我的协议",
                ServerManager.getInstance().getServer().getFrontUrl() + "/pages/my/loanOrder?t=" + (Math.random() * 9 + 1) * 100000 + "&isBack=1&token=" + SpUtils.decodeString("userToken")));
        // The service card uses the chat URL as it is, with no t value and no token.
        list.add(new MyPageCardBean(1, R.mipmap.my_service, "联系客服",
                ServerManager.getInstance().getServer().getChatUrl()
        ));
        list.add(new MyPageCardBean(1, R.mipmap.my_privacy_center, "隐私中心",
                ServerManager.getInstance().getServer().getFrontUrl() + "/pages/my/privacy?t=" + (Math.random() * 9 + 1) * 100000 + "&token=" + SpUtils.decodeString("userToken")));
        list.add(new MyPageCardBean(1, R.mipmap.my_system_settings, "系统设置",
                ServerManager.getInstance().getServer().getFrontUrl() + "/pages/my/config?t=" + (Math.random() * 9 + 1) * 100000 + "&token=" + SpUtils.decodeString("userToken")));
        myCardAdapter = new MyCardAdapter(getActivity());
        myCardAdapter.setList(list);
        myCardRec.setAdapter(myCardAdapter);
        // With four columns the six starting cards fill one row and leave two on the second; the
        // bill card added for an open card makes seven.
        myCardRec.setLayoutManager(new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false));
    }


    @Override
    protected void initEvent() {
        if (mPresenter != null) {
            // Sends the phone brand and the app's version name; the answer arrives later through
            // getCardFlag.
            mPresenter.selectCardFlag(VersionUtils.getPhoneBrand(), VersionUtils.getVersionName(getActivity()));
            // Skipped when a refresh already ran within the last 1000 ms, for example from
            // onResume.
            if (needRefresh()) {
                refreshContent();
            }
        }
    }

    @Override
    public void error(String message) {
        // Only this exact message is handled; every other error message is ignored.
        if (message.equals("签名过期")) {
            // The token and its head are cleared before the login screen opens, so URLs built
            // after this carry an empty token.
            SpUtils.encode("userToken", "");
            SpUtils.encode("tokenHead", "");
            Intent intent = new Intent(mContext, LoginActivity.class);
            // The login activity is not kept in the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
    }

    @Override
    public void getCardFlag(Boolean flag) {
        Log.d("首页混合接口返回=====> 接口返回", "（是否显示卡片）" + GsonUtils.toJson(flag));
        // This flag only ever shows the wallet area and never hides it. initPaymentCardInfo reads
        // it, so card info that came before this flag is shown now.
        isShowPaymentCard = flag;
        if (isShowPaymentCard) {
            mLLWallet.setVisibility(View.VISIBLE);
        }
        initPaymentCardInfo();

    }

    @Override
    public void userInfo(UserInfo userInfo) {
        Log.i("用户信息 =====> ", GsonUtils.toJson(userInfo));
        this.userInfo = userInfo;
        // Caches the user as JSON together with the time of this update.
        SpUtils.encode("USER_INFO", GsonUtils.toJson(userInfo));
        SpUtils.encode("LAST_UPDATE_INFO", System.currentTimeMillis());
        // Each new user info also resets the phone toggle to the masked state.
        initUserInfo();
    }

    public void initUserInfo() {
        Glide.with(this).load(userInfo.getPhoto()).circleCrop().into(mIVUserPhoto);
        mTVUserName.setText(userInfo.getNickname());
        mIVUserPhoneHide.setVisibility(View.VISIBLE);
        mIVUserPhoneShow.setVisibility(View.GONE);
        if (null != userInfo) {
            // For example 13812345678 is shown as 138****5678.
            mTVUserPhone.setText(desensitizedMobilePhone(userInfo.getMobile()));
        }
    }

    @Override
    public void paymentCardInfo(PaymentCardInfo paymentCardInfo) {
        Log.i("买付卡额度 =====> ", GsonUtils.toJson(paymentCardInfo));
        this.paymentCardInfo = paymentCardInfo;
        // Cached as JSON before rendering, like the user info.
        SpUtils.encode("PAYMENT_CARD_INFO", GsonUtils.toJson(paymentCardInfo));
        initPaymentCardInfo();
    }

    public void initPaymentCardInfo() {
        // All four layouts are hidden first and each branch makes its own visible, so a status
        // that changed since the last refresh leaves no other. Any other status shows none.
        if (paymentCardInfo != null && isShowPaymentCard) {
            mLLNotOpen.setVisibility(View.GONE);
            mLLAudit.setVisibility(View.GONE);
            mLLOpen.setVisibility(View.GONE);
            mLLFail.setVisibility(View.GONE);
            // NotOpen and Expired share one layout and one button target.
            if (paymentCardInfo.getStatus().equals("NotOpen")
                    || paymentCardInfo.getStatus().equals("Expired")) {
                mLLNotOpen.setVisibility(View.VISIBLE);
                // The button is looked up in the activity's view tree, not the fragment's; if it
                // is not found, no listener is set. Each render replaces the earlier listener
                // rather than adding another.
                Button btnOpen = getActivity().findViewById(R.id.btn_payment_card);
                if (btnOpen != null) {
                    btnOpen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String cardUrl = ServerManager.getInstance().getServer().getFrontUrl() + "/pages/home/authentication1?t=" + (Math.random() * 9 + 1) * 100000 + "&token=" + SpUtils.decodeString("userToken");
                            startActivity(new Intent(mContext, SubPageActivity.class).putExtra("intent_web", cardUrl).putExtra("title", "开通买付卡"));
                            // The click is reported to the tracking hook after the page is
                            // started.
                            ViewClickHookAop.trackViewOnClick(v);
                        }
                    });
                }
            } else if (paymentCardInfo.getStatus().equals("AuditIng")) {
                mLLAudit.setVisibility(View.VISIBLE);
                Button btnPaymentCard2 = getActivity().findViewById(R.id.btn_payment_card2);
                if (btnPaymentCard2 != null) {
                    btnPaymentCard2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both the audit and the open layouts send the user to MainActivity
                            // with page_type classify.
                            startActivity(new Intent(getActivity(), MainActivity.class).putExtra("page_type", "classify"));
                            ViewClickHookAop.trackViewOnClick(v);
                        }
                    });
                }
            } else if (paymentCardInfo.getStatus().equals("Open")) {
                //判断 是否已添加了 我的账单
                if(!list.get(0).getCardName().equals("我的账单")){
                    // Only the first card is checked, so rendering an open card again does not add
                    // a second bill card.
                    list.add(0,new MyPageCardBean(1, R.mipmap.my_bill, "我的账单",
                            ServerManager.getInstance().getServer().getFrontUrl() + "/pages/my/bill?t=" + (Math.random() * 9 + 1) * 100000 + "&token=" + SpUtils.decodeString("userToken")));
                }
                // The grown list is handed to the adapter again after the insert.
                myCardAdapter.setList(list);
                mLLOpen.setVisibility(View.VISIBLE);
                // Each amount is turned into text by appending it to an empty string, without any
                // number formatting.
                mTVPaymentCardUnusedAmount.setText(paymentCardInfo.getUnusedAmount() + "");
                mTVPaymentCardTotalAmount.setText(paymentCardInfo.getGiveAmount() + "");
                mTVPaymentCardUsedAmount.setText(paymentCardInfo.getUsedAmount() + "");
                Button btnPaymentCard1 = getActivity().findViewById(R.id.payment_card_button);
                if (btnPaymentCard1 != null) {
                    btnPaymentCard1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), MainActivity.class).putExtra("page_type", "classify"));
                            ViewClickHookAop.trackViewOnClick(v);
                        }
                    });
                }
            } else if (paymentCardInfo.getStatus().equals("OpenFail")) {
                mLLFail.setVisibility(View.VISIBLE);
                try {
                    //计算重新申请时间
                    Date nowDate = new Date();
                    // The reapply time must match yyyy-MM-dd HH:mm:ss; on a ParseException the
                    // fail layout stays visible and the reason text keeps what it held before.
                    Date reapplyDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(paymentCardInfo.getReapplyTime());
                    long millisLeft = reapplyDate.getTime() - nowDate.getTime();
                    // Integer division drops the remainder: 216,000,000 ms left is 2.5 days and
                    // shows as 2, and a reapply time already past gives zero or a negative number.
                    // 1000 * 60 * 60 * 24 is 86,400,000, which fits in an int.
                    int day = (int) (millisLeft / (1000 * 60 * 60 * 24));
                    TextView tvPaymentCardFailReason = getActivity().findViewById(R.id.tv_payment_card_fail_reason);
                    tvPaymentCardFailReason.setText("可" + day + "天后再次申请，多购物提高信用，可提升通过率");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Button btnPaymentCard3 = getActivity().findViewById(R.id.btn_payment_card3);
                if (btnPaymentCard3 != null) {
                    btnPaymentCard3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the review result page titled 审核结果.
                            String cardUrl = ServerManager.getInstance().getServer().getFrontUrl() + "/pages/home/authenticationResult?t=" + (Math.random() * 9 + 1) * 100000 + "&token=" + SpUtils.decodeString("userToken");
                            startActivity(new Intent(mContext, SubPageActivity.class).putExtra("intent_web", cardUrl).putExtra("title", "审核结果"));
                            ViewClickHookAop.trackViewOnClick(v);
                        }
                    });
                }
            }
        }
    }


    @OnClick({R.id.my_order_all_layout, R.id.my_order_right_img, R.id.my_order_2_layout, R.id.my_order_3_layout, R.id.my_order_4_layout,
            R.id.my_order_5_layout, R.id.my_wallet_right_img, R.id.my_user_phone_hide_img, R.id.my_user_phone_show_img})
    public void onViewClicked(View view) {
        // Every order entry builds the same order URL and differs only in its status value and
        // page title; each tap also posts a click event with that title and this page's name.
        switch (view.getId()) {
            case R.id.my_wallet_right_img:
                String cardUrl = ServerManager.getInstance().getServer().getFrontUrl() + "/pages/my/wallet?t=" + (Math.random() * 9 + 1) * 100000 + "&token=" + SpUtils.decodeString("userToken");
                startActivity(new Intent(mContext, SubPageActivity.class).putExtra("intent_web", cardUrl).putExtra("title", "我的钱包"));
                DataBurialPointUtils.postClickEvent("我的钱包", "我的", "");
                break;
            case R.id.my_order_all_layout:
            case R.id.my_order_right_img:
                // status 0 is all orders; the entries below use 1 to 4.
                String url = ServerManager.getInstance().getServer().getFrontUrl() + "/pages/my/order?t=" + (Math.random() * 9 + 1) * 100000 + "&status=0&token=" + SpUtils.decodeString("userToken");
                startActivity(new Intent(mContext, SubPageActivity.class).putExtra("intent_web", url).putExtra("title", "全部订单"));
                DataBurialPointUtils.postClickEvent("全部订单", "我的", "");
                break;
            case R.id.my_order_2_layout:
                String url2 = ServerManager.getInstance().getServer().getFrontUrl() + "/pages/my/order?t=" + (Math.random() * 9 + 1) * 100000 + "&status=1&token=" + SpUtils.decodeString("userToken");
                startActivity(new Intent(mContext, SubPageActivity.class).putExtra("intent_web", url2).putExtra("title", "待支付订单"));
                DataBurialPointUtils.postClickEvent("待支付订单", "我的", "");
                break;
            case R.id.my_order_3_layout:
                String url3 = ServerManager.getInstance().getServer().getFrontUrl() + "/pages/my/order?t=" + (Math.random() * 9 + 1) * 100000 + "&status=2&token=" + SpUtils.decodeString("userToken");
                startActivity(new Intent(mContext, SubPageActivity.class).putExtra("intent_web", url3).putExtra("title", "待发货订单"));
                DataBurialPointUtils.postClickEvent("待发货订单", "我的", "");
                break;
            case R.id.my_order_4_layout:
                String url4 = ServerManager.getInstance().getServer().getFrontUrl() + "/pages/my/order?t=" + (Math.random() * 9 + 1) * 100000 + "&status=3&token=" + SpUtils.decodeString("userToken");
                startActivity(new Intent(mContext, SubPageActivity.class).putExtra("intent_web", url4).putExtra("title", "待收货订单"));
                DataBurialPointUtils.postClickEvent("待收货订单", "我的", "");
                break;
            case R.id.my_order_5_layout:
                String url5 = ServerManager.getInstance().getServer().getFrontUrl() + "/pages/my/order?t=" + (Math.random() * 9 + 1) * 100000 + "&status=4&token=" + SpUtils.decodeString("userToken");
                startActivity(new Intent(mContext, SubPageActivity.class).putExtra("intent_web", url5).putExtra("title", "已完成订单"));
                DataBurialPointUtils.postClickEvent("已完成订单", "我的", "");
                break;
            // The two icons act as a toggle. Tapping the visible one swaps them and switches the
            // number between plain and masked text; before the user info arrives it does nothing.
            case R.id.my_user_phone_hide_img:
                // The toggle does nothing until the first user info has arrived.
                if (null == userInfo) {
                    break;
                }
                mIVUserPhoneHide.setVisibility(View.GONE);
                mIVUserPhoneShow.setVisibility(View.VISIBLE);
                //显示明文
                mTVUserPhone.setText(userInfo.getMobile());
                break;
            case R.id.my_user_phone_show_img:
                if (null == userInfo) {
                    break;
                }
                mIVUserPhoneHide.setVisibility(View.VISIBLE);
                mIVUserPhoneShow.setVisibility(View.GONE);
                //隐藏明文
                mTVUserPhone.setText(desensitizedMobilePhone(userInfo.getMobile()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped when the last refresh ran less than or exactly 1000 ms ago, so calls that come
        // close together produce one pair of requests.
        if (needRefresh()) {
            refreshContent();
        }
    }

    private boolean needRefresh() {
        // Strictly greater: a refresh at time 5000 makes calls up to 6000 return false and a call
        // at 6001 return true.
        return System.currentTimeMillis() - lastRefreshTime > REFRESH_INTERVAL;
    }

    private void refreshContent() {
        if (null != mPresenter) {
            // User info and card info are requested together; their answers come through userInfo
            // and paymentCardInfo.
            mPresenter.userInfo();
            mPresenter.paymentCardInfo();
        }
        // The time is recorded even when there is no presenter, so the next second of calls is
        // skipped either way.
        lastRefreshTime = System.currentTimeMillis();
    }

    private String desensitizedMobilePhone(String mobilePhone) {
        //手机号脱敏
        return mobilePhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }
}
