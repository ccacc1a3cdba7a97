/*
 * Carries an action string and a BluetoothDevice, readable through getters and never changed after
 * construction. Events compare by value over both fields, so equal events also hash alike.
 */
package com.github.ivbaranov.rxbluetooth.events;

import android.bluetooth.BluetoothDevice;

public final class AclEvent {
    private String action;
    private BluetoothDevice bluetoothDevice;

    public AclEvent(String action, BluetoothDevice bluetoothDevice) {
        this.action = action;
        this.bluetoothDevice = bluetoothDevice;
    }

    public String getAction() {
        return action;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AclEvent aclEvent = (AclEvent) o;

        // A null action matches only a null action. Otherwise String equals decides.
        if (action != null
                ? !action.equals(aclEvent.action)
                : aclEvent.action != null) {
            return false;
        }
        return bluetoothDevice != null
                ? bluetoothDevice.equals(aclEvent.bluetoothDevice)
                : aclEvent.bluetoothDevice == null;
    }

    @Override
    public int hashCode() {
        int result = action != null ? action.hashCode() : 0;
        // Combines the two hashes with the usual 31 multiplier. With both fields null the hash is
        // 0, and with only a null device it is the action's hash times 31.
        result = 31 * result + (bluetoothDevice != null ? bluetoothDevice.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AclEvent{"
                + "action="
                + action
                + ", bluetoothDevice="
                + bluetoothDevice
                + '}';
    }
}
