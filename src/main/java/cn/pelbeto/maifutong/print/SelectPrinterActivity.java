/*
 * Lets the user pick a paired Bluetooth printer and prints one order receipt to it. The order
 * arrives as JSON in the launching intent and is parsed once in onCreate. Each time the screen
 * resumes, onResume reloads the paired imaging-class devices into the nested adapter, so a pairing
 * made in system settings shows up on return. Tapping a row stores its position in the adapter,
 * and its bind step copies that position into each bound bean's selected flag, which the connect
 * handler reads. Printing runs on a background thread that opens an RFCOMM socket, writes the
 * receipt through PrintUtil commands and reports back to the main thread through updateUI.
 */
package cn.pelbeto.maifutong.print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pelbeto.maifutong.R;
import cn.pelbeto.maifutong.bean.PrintBean;

import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennotec.analytics.autotrack.aop.ViewClickHookAop;
import com.zennotec.analytics.push.aop.PushHookAop;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 选择打印机
 */
public class SelectPrinterActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the device rows and the chosen position. It is created in initView, which onCreate
     * runs before onResume first calls fillAdapter.
     */
    private SelectPrinterAdapter mAdapter;

    private Button btnSetting;
    private Button btn_connect;
    /**
     * Order data read by the print thread. It is assigned only in onCreate, so every print uses
     * the order the screen was opened with.
     */
    private PrintBean printBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_printer);
        String stringExtra = getIntent().getStringExtra("data");

        Log.e("SelectPrinterActivity", stringExtra);
        // The extra under key "data" carries the whole order as JSON, and every field printed
        // later is read from this object.
        printBean = GsonUtils.fromJson(stringExtra, PrintBean.class);
        initView();


    }

    @Override
    protected void onResume() {
        super.onResume();
        fillAdapter();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.devices_list);
        btnSetting = findViewById(R.id.btn_goto_setting);
        btn_connect = findViewById(R.id.btn_connect);
        btn_connect.setOnClickListener(this);
        btnSetting.setOnClickListener(this);

        mAdapter = new SelectPrinterAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        // Only the position is stored here. The full refresh rebinds the visible rows so convert
        // can move both the checked box and the beans' selected flags to the new row.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            mAdapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Keeps only bonded devices whose major class is imaging and wraps each in a bean, in the
     * set's iteration order. With nothing bonded, or no matching device, the list comes back
     * empty.
     */
    public List<BluetoothDeviceBean> getPairedDevices() {
        List<BluetoothDeviceBean> list = new ArrayList<>();

        Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                // 只保留设备主类为 1536（IMAGING，打印机等）的设备
                if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
                    BluetoothDeviceBean bluetoothDeviceBean = new BluetoothDeviceBean();
                    bluetoothDeviceBean.setBluetoothDevice(device);
                    list.add(bluetoothDeviceBean);
                }
            }
        }

        return list;
    }


    /**
     * Replaces the whole list on each resume. With at least one printer the connect button shows
     * and the settings button offers to pair more. With none, the connect button is GONE, so it
     * also takes no space, and the settings button asks the user to pair first.
     */
    private void fillAdapter() {

        List<BluetoothDeviceBean> deviceBeans = getPairedDevices();
        mAdapter.setNewInstance(deviceBeans);
        if (deviceBeans.size() > 0) {
            btn_connect.setVisibility(View.VISIBLE);
            btnSetting.setText("配对更多设备");
        } else {
            btn_connect.setVisibility(View.GONE);
            btnSetting.setText("还未配对打印机，去设置");
        }
    }


    @Override
    public void onClick(View view) {
        // Dispatches on view id for the three listeners set in initView.
        int id = view.getId();
        if (id == R.id.btn_connect) {

            BluetoothDevice selected = null;
            // The first bean whose flag is set wins. Flags are written only in convert, so a bean
            // never bound at the chosen position stays unselected.
            for (BluetoothDeviceBean bean : mAdapter.getData()) {
                if (bean.isSelected()) {
                    selected = bean.getBluetoothDevice();
                    break;
                }
            }
            if (selected == null) {
                Toast.makeText(this, "请选择打印设备", Toast.LENGTH_SHORT).show();
                // The click is reported before the early return, so each path reports it exactly
                // once.
                ViewClickHookAop.trackViewOnClick(view);
                return;
            }
            print(selected);
        } else if (id == R.id.btn_goto_setting) {  //蓝牙设置界面
            // Opens the system Bluetooth screen. The list is refilled in onResume when the user
            // comes back.
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            startActivity(intent);

        } else if (id == R.id.tv_back) {
            finish();

        }
        ViewClickHookAop.trackViewOnClick(view);
    }

    /**
     * The field is kept so onDestroy can close a socket that the print thread opened. Volatile,
     * because the print thread sets it and onDestroy reads it on the main thread.
     */
    private volatile BluetoothSocket bluetoothSocket;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The socket is closed whether or not it is connected, which also aborts a connect
            // still blocking the print thread. The reference is dropped.
            if (bluetoothSocket != null) {
                bluetoothSocket.close();
                bluetoothSocket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * The button is disabled so a second tap cannot start a parallel print while this thread runs.
     * updateUI re-enables it on both success and failure.
     */
    private void print(BluetoothDevice bluetoothDevice) {
        btn_connect.setText(R.string.bt_connecting);
        btn_connect.setEnabled(false);

        new Thread() {
            @Override
            public void run() {
                try {
                    // The socket goes into the field before connect, so onDestroy can close it
                    // even while connect is still blocking.
                    bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(UUID
                            .fromString("00001101-0000-1000-8000-00805F9B34FB"));
                    if (bluetoothSocket.isConnected()) {
                        bluetoothSocket.close();
                    }
                    // Blocks until the link is made or fails. A failure throws and skips the whole
                    // receipt, landing in the catch below.
                    bluetoothSocket.connect();
                    PrintUtil printUtil = new PrintUtil();
                    // Every later command and line of text is written to this stream, so it must
                    // be set before the first selectCommand.
                    printUtil.setOutputStream(bluetoothSocket.getOutputStream());
                    // 复位打印机
                    printUtil.selectCommand(PrintUtil.RESET);
                    // 设置行间距
                    printUtil.selectCommand(PrintUtil.LINE_SPACING);
                    // 设置打印居中
                    printUtil.selectCommand(PrintUtil.ALIGN_CENTER);
                    // Bold applies only to the title line and is cancelled right after it.
                    printUtil.selectCommand(PrintUtil.BOLD);
                    printUtil.printText("【 " + printBean.getOrderTitle() + " 】");
                    printUtil.selectCommand(PrintUtil.BOLD_CANCEL);

                    printUtil.selectCommand(PrintUtil.NORMAL);
                    printUtil.printText("-- 已支付 --");
                    printUtil.printText("----------------------------------------------");
                    // 设置打印左对齐
                    printUtil.selectCommand(PrintUtil.ALIGN_LEFT);
                    printUtil.printText("订单编号 ：" + printBean.getOrderNumber());

                    printUtil.printText("下单时间 ：" + printBean.getOrderCreateTime());
                    printUtil.printText("----------------------------------------------");
                    // Customer names wrap at 18 chars. The continuation line is indented with
                    // spaces and holds at most chars 18 to 35. For example, a 40-char name prints
                    // chars 0–17, then 18–35, and the last four are not printed. A 20-char name
                    // prints 0–17, then 18–19.
                    if (printBean.getCustomerName().length() > 18) {
                        printUtil.printText("客户名称 ：" + printBean.getCustomerName().substring(0, 18));
                        if (printBean.getCustomerName().length() > 36) {
                            printUtil.printText("           " + printBean.getCustomerName().substring(18, 36));

                        } else {
                            printUtil.printText("           " + printBean.getCustomerName().substring(18, printBean.getCustomerName().length()));
                        }
                    } else {
                        printUtil.printText("客户名称 ：" + printBean.getCustomerName());
                    }
                    printUtil.printText("单据类型 ：" + printBean.getOrderType());
                    printUtil.printText("销售人员 ：" + printBean.getSalesMan());
                    printUtil.printText("销售部门 ：" + printBean.getSalesDepartment());
                    printUtil.printText("发货仓库 ：" + printBean.getWarehouse());
                    printUtil.printText("----------------------------------------------");
                    printUtil.printText("商品名称                  数量   单位   价格(元)");

                    for (PrintBean.ProductBean productBean : printBean.getProductBeans()) {
                        String productBeanProductName1 = "";
                        String productBeanProductName2 = "";
                        String productBeanProductName3 = "";
                        StringBuffer productDetail = new StringBuffer();
                        // Lengths here count chars, while the column widths below count what
                        // getBytesLength returns.
                        int productNameLen = productBean.getProductName().length();
                        // 如果商品名太长，分成多行打印（最多3行）
                        if (productNameLen > 30) {
                            // Names of 31 or more chars are cut at 14 and 28, and the third piece
                            // stops at 42. So a 50-char name prints chars 0–13, 14–27 and 28–41. A
                            // 29- or 30-char name takes the middle branch instead, and its second
                            // line holds 15 or 16 chars.
                            productBeanProductName3 = productBean.getProductName().substring(28, Math.min(productNameLen, 42));
                            productBeanProductName2 = productBean.getProductName().substring(14, 28);
                            productBeanProductName1 = productBean.getProductName().substring(0, 14);
                        } else if (productNameLen > 14) {
                            productBeanProductName2 = productBean.getProductName().substring(14, productNameLen);
                            productBeanProductName1 = productBean.getProductName().substring(0, 14);
                        } else {
                            productBeanProductName1 = productBean.getProductName();
                        }

                        // Only the first piece shares the row with count, unit and price. Any
                        // other pieces follow on their own lines, unpadded.
                        productDetail.append(productBeanProductName1);
                        // 商品名列占26个字节，不足的补空格
                        int nameBytesLength = PrintUtil.getBytesLength(productDetail.toString());
                        // Pads the name column to 26 bytes. If the piece already has 26 or more,
                        // the loop runs zero times and the later columns shift right.
                        for (int i = 0; i < 26 - nameBytesLength; i++) {
                            productDetail.append(" ");
                        }

                        // Right-aligns the count in 4 bytes, followed by three spaces. For
                        // example, "12" at 2 bytes gets two leading spaces.
                        for (int i = 0; i < 4 - PrintUtil.getBytesLength(productBean.getProductCount()); i++) {
                            productDetail.append(" ");
                        }
                        productDetail.append(productBean.getProductCount()).append("   ");

                        // The unit is right-aligned in 4 bytes, the same way as the count.
                        for (int i = 0; i < 4 - PrintUtil.getBytesLength(productBean.getProductUnit()); i++) {
                            productDetail.append(" ");
                        }
                        productDetail.append(productBean.getProductUnit()).append("   ");

                        // Right-aligns the price in 8 bytes. For example, "15.00" at 5 bytes gets
                        // three leading spaces.
                        for (int i = 0; i < 8 - PrintUtil.getBytesLength(productBean.getProductPrice()); i++) {
                            productDetail.append(" ");
                        }
                        productDetail.append(productBean.getProductPrice());
                        printUtil.printText(productDetail.toString());
                        if (!TextUtils.isEmpty(productBeanProductName2))
                            printUtil.printText(productBeanProductName2);
                        if (!TextUtils.isEmpty(productBeanProductName3))
                            printUtil.printText(productBeanProductName3);

                    }
                    // The subtotal row that follows passes the order-level count as a String, made
                    // by concatenating it with "", together with the total price, to
                    // printThreeData.
                    printUtil.printText("----------------------------------------------");
                    // 求和项小计
                    printUtil.printText(printUtil.printThreeData("小计：", printBean.getProductCount() + "", printBean.getProductTotalPrice()));

                    printUtil.printText("----------------------------------------------");

                    // 赠送商品
                    if (!(printBean.getGiftBeans() == null || printBean.getGiftBeans().size() <= 0)) {
                        // The gift block prints only when the list is non-null and non-empty. With
                        // no price column, its name column is wider.
                        printUtil.selectCommand(PrintUtil.ALIGN_CENTER);
                        printUtil.printText("【赠送商品】");
                        printUtil.selectCommand(PrintUtil.ALIGN_LEFT);
                        printUtil.printText("商品名称                             数量   单位");

                        for (PrintBean.ProductBean productBean : printBean.getGiftBeans()) {
                            String productBeanProductName1 = "";
                            String productBeanProductName2 = "";
                            String productBeanProductName3 = "";
                            StringBuffer productDetail = new StringBuffer();
                            int productNameLen = productBean.getProductName().length();
                            // 如果商品名太长，分成多行打印（最多3行）
                            if (productNameLen > 46) {
                                // Gift names wrap at 22 chars. Names of 47 or more chars are cut
                                // at 22 and 44, with the third piece ending at 66. Names of 23–46
                                // chars take two lines.
                                productBeanProductName3 = productBean.getProductName().substring(44, Math.min(productNameLen, 66));
                                productBeanProductName2 = productBean.getProductName().substring(22, 44);
                                productBeanProductName1 = productBean.getProductName().substring(0, 22);
                            } else if (productNameLen > 22) {
                                productBeanProductName2 = productBean.getProductName().substring(22, productNameLen);
                                productBeanProductName1 = productBean.getProductName().substring(0, 22);
                            } else {
                                productBeanProductName1 = productBean.getProductName();
                            }

                            productDetail.append(productBeanProductName1);
                            // 商品名列占37个字节，不足的补空格
                            int nameBytesLength = PrintUtil.getBytesLength(productDetail.toString());
                            // Pads the gift name column to 37 bytes. A longer piece gets no
                            // padding and pushes count and unit right.
                            for (int i = 0; i < 37 - nameBytesLength; i++) {
                                productDetail.append(" ");
                            }

                            for (int i = 0; i < 4 - PrintUtil.getBytesLength(productBean.getProductCount()); i++) {
                                productDetail.append(" ");
                            }
                            productDetail.append(productBean.getProductCount()).append("   ");

                            for (int i = 0; i < 4 - PrintUtil.getBytesLength(productBean.getProductUnit()); i++) {
                                productDetail.append(" ");
                            }
                            productDetail.append(productBean.getProductUnit());
                            printUtil.printText(productDetail.toString());
                            if (!TextUtils.isEmpty(productBeanProductName2))
                                printUtil.printText(productBeanProductName2);
                            if (!TextUtils.isEmpty(productBeanProductName3))
                                printUtil.printText(productBeanProductName3);

                        }
                        // 设置打印左对齐
                        printUtil.selectCommand(PrintUtil.ALIGN_LEFT);
                        printUtil.printText("----------------------------------------------");
                        // 求和项，数量右对齐到第41个字节
                        StringBuffer giftTotal = new StringBuffer();
                        giftTotal.append("小计：");
                        int labelBytesLength = PrintUtil.getBytesLength(giftTotal.toString());
                        int giftCountBytesLength = PrintUtil.getBytesLength(printBean.getGiftCount());
                        // With a label of L bytes and a count of C bytes, 41 − L − C spaces go
                        // between them, so the count's last byte lands at position 41. When L + C
                        // is 41 or more, no spaces are added.
                        for (int i = 0; i < 41 - labelBytesLength - giftCountBytesLength; i++) {
                            giftTotal.append(" ");
                        }
                        printUtil.printText(giftTotal.append(printBean.getGiftCount()).toString());
                        printUtil.printText("----------------------------------------------");
                    }
                    // The amount paid prints after the gift block, whether or not any gifts exist.
                    printUtil.printText(printUtil.printTwoData("实付金额 ：", printBean.getTotalPrice()));
                    printUtil.printLine();
                    printUtil.printLine();
                    printUtil.printLine();
                    printUtil.printLine();
                    // Closes only the output stream. The socket reference stays in the field, for
                    // onDestroy to close.
                    printUtil.getOutputStream().close();
                    // Posts the success toast and resets the button on the main thread.
                    updateUI("打印完成 ");

                } catch (Exception e) {
                    // getMessage() may be null. updateUI then shows no toast but still resets the
                    // button. The socket of a failed attempt is closed here, as onDestroy sees only
                    // the last one.
                    updateUI(e.getMessage());
                    e.printStackTrace();
                    CloseUtils.closeIOQuietly(bluetoothSocket);
                }
            }
        }.start();

    }


    /**
     * This is called from the print thread, so all view work is posted to the main thread. A null
     * or empty message skips the toast, but the button is always reset.
     */
    private void updateUI(String str) {
        runOnUiThread(() -> {
            if (!TextUtils.isEmpty(str))
                Toast.makeText(SelectPrinterActivity.this, str, Toast.LENGTH_LONG).show();
            btn_connect.setText(R.string.bt_connect_printer);
            btn_connect.setEnabled(true);
        });

    }

    /**
     * The adapter keeps a single chosen position. The starting value of -1 matches no row, so
     * nothing is selected until a tap.
     */
    public static class SelectPrinterAdapter extends BaseQuickAdapter<BluetoothDeviceBean, BaseViewHolder> {
        private int mSelectedPosition = -1;

        public SelectPrinterAdapter() {
            super(R.layout.item_select_printer);
        }

        @Override
        protected void convert(BaseViewHolder helper, BluetoothDeviceBean item) {
            helper.setText(R.id.tv_device_name, item.getBluetoothDevice().getName());
            CheckBox view = helper.getView(R.id.cb_connect);
            // The checkbox and the bean flag are written from the same comparison, so what a bound
            // row shows and what onClick reads agree.
            view.setChecked(helper.getAbsoluteAdapterPosition() == mSelectedPosition);
            item.setSelected(helper.getAbsoluteAdapterPosition() == mSelectedPosition);
        }

        public void setSelectedPosition(int position) {
            mSelectedPosition = position;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Each intent delivered to the running activity is passed to the push hook. Because
        // setIntent is not called, getIntent still returns the launching intent, and printBean is
        // not reparsed.
        PushHookAop.onNewIntent(this, intent);
    }

}
