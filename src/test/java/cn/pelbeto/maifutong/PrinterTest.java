package cn.pelbeto.maifutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pelbeto.maifutong.print.PrintUtil;
import cn.pelbeto.maifutong.print.SelectPrinterActivity;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Set;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Paired printers listed, one chosen, the receipt printed through PrintUtil onto the socket. */
public class PrinterTest extends AppHost {

    static final String ORDER = "{orderTitle:'买付通销售单',orderNumber:'SO20240501001',orderCreateTime:'2024-05-01 10:20:30',"
            + "customerName:'张三商贸',orderType:'销售订单',salesMan:'李四',salesDepartment:'华东部',warehouse:'一号仓',"
            + "productBeans:[{productName:'矿泉水',productCount:'12',productUnit:'箱',productPrice:'240.00'}],"
            + "productCount:'12',productTotalPrice:'240.00',"
            + "giftBeans:[{productName:'纸杯',productCount:'2',productUnit:'包'}],giftCount:'2',totalPrice:'240.00'}";

    static int devices;

    static BluetoothDevice device(String name, int deviceClass) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(String.format("00:11:22:33:44:%02d", ++devices));
        shadowOf(device).setName(name);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class, ClassParameter.from(int.class, deviceClass)));
        return device;
    }

    static ActivityController<SelectPrinterActivity> open(String order, BluetoothDevice... bonded) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(bonded));
        return Robolectric.buildActivity(SelectPrinterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectPrinterActivity.class).putExtra("data", order)).setup();
    }

    /** Lays the list out as a frame would. */
    static RecyclerView list(SelectPrinterActivity activity) {
        RecyclerView list = activity.findViewById(R.id.devices_list);
        int exactly = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        list.measure(exactly, exactly);
        list.layout(0, 0, 1080, 1080);
        return list;
    }

    static TextView row(SelectPrinterActivity activity, int row, int view) {
        return list(activity).getChildAt(row).findViewById(view);
    }

    /** Robolectric hands every device the same socket: the one the print thread will use. */
    static BluetoothSocket socket() throws IOException {
        return device("", 0).createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    /** Chooses the row, connects, and returns what reached the printer with the ESC/POS commands named. */
    static String print(SelectPrinterActivity activity, int row) throws IOException {
        list(activity).getChildAt(row).performClick();
        list(activity);
        Button connect = activity.findViewById(R.id.btn_connect);
        connect.performClick();
        assertEquals("连接中…", connect.getText().toString());
        assertFalse(connect.isEnabled());
        String text = new String(shadowOf(socket()).getOutputStreamSink().readAllBytes(), Charset.forName("GBK"));
        await(connect::isEnabled);
        assertEquals("连接打印机", connect.getText().toString());
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        return text.replace("\u001b@", "<reset>").replace("\u001b3P", "<spacing>").replace("\u001ba\u0001", "<center>")
                .replace("\u001ba\u0000", "<left>").replace("\u001bE\u0001", "<b>").replace("\u001bE\u0000", "</b>")
                .replace("\u001d!\u0000", "<normal>");
    }

    @Test
    public void listsPairedPrintersAndPrintsTheReceiptOnTheChosenOne() throws IOException {
        ActivityController<SelectPrinterActivity> controller = open(ORDER, device("票据打印机", 0x0680), device("标签打印机", 0x0680), device("手机", 0x020C));
        SelectPrinterActivity activity = controller.get();
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals(Set.of("票据打印机", "标签打印机"), Set.of(row(activity, 0, R.id.tv_device_name).getText(), row(activity, 1, R.id.tv_device_name).getText()));
        list(activity).getChildAt(1).performClick();
        BluetoothSocket socket = socket();
        String receipt = print(activity, 0);
        assertTrue(((CheckBox) row(activity, 0, R.id.cb_connect)).isChecked());
        assertFalse(((CheckBox) row(activity, 1, R.id.cb_connect)).isChecked());
        assertEquals("""
                <reset><spacing><center><b>【 买付通销售单 】
                </b><normal>-- 已支付 --
                ----------------------------------------------
                <left>订单编号 ：SO20240501001
                下单时间 ：2024-05-01 10:20:30
                ----------------------------------------------
                客户名称 ：张三商贸
                单据类型 ：销售订单
                销售人员 ：李四
                销售部门 ：华东部
                发货仓库 ：一号仓
                ----------------------------------------------
                商品名称                  数量   单位   价格(元)
                矿泉水                      12     箱     240.00
                ----------------------------------------------
                小计：                 12                 240.00
                ----------------------------------------------
                <center>【赠送商品】
                <left>商品名称                             数量   单位
                纸杯                                    2     包
                <left>----------------------------------------------
                小计：                                  2
                ----------------------------------------------
                实付金额 ：                               240.00




                """, receipt);
        assertEquals("打印完成 ", ShadowToast.getTextOfLatestToast());
        assertTrue(socket.isConnected());
        controller.destroy();
        assertFalse(socket.isConnected());
    }

    @Test
    public void longNamesAreSplitOverLinesAndGiftsOnlyPrintWhenPresent() throws IOException {
        String p = "一二三四五六七八九十";
        String noGifts = ORDER.replace("张三商贸", p.repeat(4)).replaceFirst("productBeans:\\[.*?]",
                "productBeans:[{productName:'" + p.repeat(3) + "甲乙丙',productCount:'1000',productUnit:'箱',productPrice:'1.50'},"
                        + "{productName:'" + p + "甲乙丙丁戊己庚辛壬癸',productCount:'3',productUnit:'瓶',productPrice:'12.00'}]")
                .replaceFirst("giftBeans:\\[.*?]", "giftBeans:[]");
        String receipt = print(open(noGifts, device("票据打印机", 0x0680)).get(), 0);
        assertTrue(receipt, receipt.contains("客户名称 ：一二三四五六七八九十一二三四五六七八\n"
                + "           九十一二三四五六七八九十一二三四五六\n单据类型"));
        assertTrue(receipt, receipt.contains("价格(元)\n一二三四五六七八九十一二三四1000     箱       1.50\n五六七八九十一二三四五六七八\n九十甲乙丙\n"
                + "一二三四五六七八九十甲乙丙丁   3     瓶      12.00\n戊己庚辛壬癸\n---"));
        assertFalse(receipt.contains("赠送商品"));

        String gifts = ORDER.replace("张三商贸", "华东一号连锁超市有限公司浦东新区第一分店").replace("productName:'纸杯',productCount:'2',productUnit:'包'", "productName:'" + p.repeat(5) + "',productCount:'10',productUnit:'件'")
                .replace("giftCount:'2'", "giftCount:'10'");
        receipt = print(open(gifts, device("票据打印机", 0x0680)).get(), 0);
        assertTrue(receipt, receipt.contains("客户名称 ：华东一号连锁超市有限公司浦东新区第一\n           分店\n单据类型"));
        assertTrue(receipt, receipt.contains("单位\n一二三四五六七八九十一二三四五六七八九十一二  10     件\n"
                + "三四五六七八九十一二三四五六七八九十一二三四\n五六七八九十\n<left>---"));
        assertTrue(receipt, receipt.contains("\n小计：                                 10\n"));
    }

    @Test
    public void connectNeedsAChoiceAndAFailedConnectionResetsTheButton() throws IOException {
        SelectPrinterActivity activity = open(ORDER, device("票据打印机", 0x0680)).get();
        Button connect = activity.findViewById(R.id.btn_connect);
        connect.performClick();
        assertEquals("请选择打印设备", ShadowToast.getTextOfLatestToast());
        assertTrue(connect.isEnabled());

        BluetoothSocket socket = socket();
        shadowOf(socket).setConnectException(new IOException("连接失败"));
        socket.close();
        list(activity).getChildAt(0).performClick();
        list(activity);
        connect.performClick();
        assertFalse(connect.isEnabled());
        await(connect::isEnabled);
        assertEquals("连接打印机", connect.getText().toString());
        assertEquals("连接失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPairedPrinterTheSettingsButtonLeadsToBluetoothSettings() {
        ActivityController<SelectPrinterActivity> controller = open(ORDER, device("手机", 0x020C));
        SelectPrinterActivity activity = controller.get();
        Button settings = activity.findViewById(R.id.btn_goto_setting);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_connect).getVisibility());
        assertEquals("还未配对打印机，去设置", settings.getText().toString());
        settings.performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, nextStarted().getAction());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(device("票据打印机", 0x0680)));
        controller.pause().resume();
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_connect).getVisibility());
        assertEquals("配对更多设备", settings.getText().toString());
    }

    @Test
    public void printUtilPadsRowsToTheLineWidthInGbBytes() {
        PrintUtil util = new PrintUtil();
        assertEquals("Tea" + " ".repeat(40) + "12.00", util.printTwoData("Tea", "12.00"));
        assertEquals("价格" + " ".repeat(41) + "1.5", util.printTwoData("价格", "1.5"));
        assertEquals("x".repeat(45) + "12.00", util.printTwoData("x".repeat(45), "12.00"));
        assertEquals("小计：" + " ".repeat(18) + "5" + " ".repeat(18) + "9.90", util.printThreeData("小计：", "5", "9.90"));
        assertEquals(7, PrintUtil.getBytesLength("价格abc"));
    }
}
