package cn.pelbeto.maifutong.print;

import android.bluetooth.BluetoothDevice;

/**
 * A paired printer in the printer list, and whether it is the selected one.
 */
public class BluetoothDeviceBean {

    private BluetoothDevice bluetoothDevice;
    private boolean selected;

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
