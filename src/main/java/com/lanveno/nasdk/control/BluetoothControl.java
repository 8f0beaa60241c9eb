/*
 * Searches for nearby Bluetooth devices through the platform's default adapter and reports them to
 * one listener. startDiscovery first reports every bonded device and then starts a fresh scan. The
 * scan's results arrive through the broadcast receiver, which reports only unbonded devices, each
 * address once per scan, using the address set that both startDiscovery and cancelDiscovery clear.
 * The receiver is registered when a scan starts while the cached adapter is null. cancelDiscovery
 * unregisters it and drops the adapter, so the next start registers it again. getInstance hands
 * out the single shared instance.
 */
package com.lanveno.nasdk.control;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.lanveno.nasdk.listener.IBluetoothDeviceFound;

import java.util.HashSet;
import java.util.Set;

/**
 * 蓝牙相关控制
 */
public class BluetoothControl {

    /**
     * Also used as the lock object in getInstance.
     */
    private static final String TAG = BluetoothControl.class.getSimpleName();

    /**
     * Null until the first startDiscovery and null again after cancelDiscovery, so it also marks
     * whether the receiver is currently registered.
     */
    private BluetoothAdapter adapter;
    private static BluetoothControl bluetoothControl;
    /**
     * 以设备的物理地址Mac地址做过滤去重
     */
    private Set<String> addressSet = new HashSet<>();
    /**
     * Replaced on every startDiscovery call and read by the receiver, so only the latest caller
     * gets scan results.
     */
    private IBluetoothDeviceFound mIBluetoothDeviceFound;

    public static BluetoothControl getInstance() {
        // Creates the instance lazily inside the lock, so concurrent first calls still share one
        // object.
        synchronized (TAG) {
            if (bluetoothControl == null) {
                bluetoothControl = new BluetoothControl();
            }
            return bluetoothControl;
        }
    }

    /**
     * 开始搜索用户的蓝牙
     * @param context
     * @param iBluetoothDeviceFound
     */
    public void startDiscovery(Context context, IBluetoothDeviceFound iBluetoothDeviceFound) {
        // Cleared at every start so that a device seen in an earlier scan is reported again in
        // this one.
        addressSet.clear();
        mIBluetoothDeviceFound = iBluetoothDeviceFound;
        if (adapter == null){
            adapter = BluetoothAdapter.getDefaultAdapter();
            register(context);
        }
        // When Bluetooth is off, the listener only gets onBTClose and no scan starts, although the
        // receiver registered just above stays registered.
        if (!adapter.isEnabled()){
            if (iBluetoothDeviceFound != null) {
                iBluetoothDeviceFound.onBTClose();
            }
            return;
        }
        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
        if (bondedDevices != null) {
            for (BluetoothDevice device : bondedDevices) {
                if (iBluetoothDeviceFound != null) {
                    // Bonded devices are reported immediately with the bonded flag true and an
                    // RSSI of 0, because no signal reading is taken here.
                    iBluetoothDeviceFound.onBTFound(true, device.getName(), (short)0, device.getAddress());
                }
            }
        }
        // A scan that is already running is cancelled first, so startDiscovery always begins a new
        // one.
        boolean discovering = adapter.isDiscovering();
        if (discovering) {
            adapter.cancelDiscovery();
        }
        adapter.startDiscovery();
    }

    public boolean isBluetoothOn(){
        // Reads the default adapter directly instead of the cached field, so it works before any
        // scan and after cancelDiscovery.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 蓝牙停止搜索
     *
     * @param context
     */
    public void cancelDiscovery(Context context) {
        // Does nothing but clear the set when no scan has been started, so calling it twice never
        // unregisters the receiver twice.
        if (adapter != null) {
            adapter.cancelDiscovery();
            unregister(context);
            adapter = null;
        }
        addressSet.clear();
    }

    private void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(receiver, filter);
    }

    private void unregister(Context context) {
        context.unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null){
                return;
            }
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                Log.i(TAG, BluetoothDevice.ACTION_FOUND);
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                final String address = bluetoothDevice.getAddress();
                // Falls back to Short.MIN_VALUE (-32768) when the broadcast carries no RSSI extra.
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);   // Get the RSSI value
                String deviceName = bluetoothDevice.getName();
                String found = deviceName + "\n[RSSI : " + rssi + "dBm] " + bluetoothDevice.getAddress();
                Log.i(TAG, found);
                // Bonded devices are skipped here because startDiscovery has already reported them
                // from getBondedDevices.
                if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED){
                    // Only the first sighting of an address in a scan reaches the listener, since
                    // repeated broadcasts for the same device are dropped.
                    if (!addressSet.contains(address)){
                        addressSet.add(address);

                        if (mIBluetoothDeviceFound != null) {
                            mIBluetoothDeviceFound.onBTFound(false, deviceName, rssi, bluetoothDevice.getAddress());
                        }
                    }
                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Log.i(TAG, BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                // Tells the listener the scan has ended, whether it ran its course or was
                // cancelled by a restart.
                if (mIBluetoothDeviceFound != null) {
                    mIBluetoothDeviceFound.onBTDiscoveryFinished();
                }
            }
        }
    };

}
