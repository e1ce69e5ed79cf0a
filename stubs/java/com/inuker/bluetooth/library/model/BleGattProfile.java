// Stand-in for BluetoothKit's BleGattProfile (com.inuker.bluetooth.library.model): the services and characteristics
// found on a connected device.
package com.inuker.bluetooth.library.model;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;

public class BleGattProfile {
    private final List<BleGattService> services = new ArrayList<>();

    public BleGattProfile(List<BluetoothGattService> gattServices) {
        for (BluetoothGattService service : gattServices) {
            List<BleGattCharacter> characters = new ArrayList<>();
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                characters.add(new BleGattCharacter(characteristic.getUuid()));
            }
            services.add(new BleGattService(service.getUuid(), characters));
        }
    }

    public List<BleGattService> getServices() {
        return services;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (BleGattService service : services) {
            sb.append("Service: ").append(service.getUUID()).append('\n');
            for (BleGattCharacter character : service.getCharacters()) {
                sb.append("  Character: ").append(character.getUuid()).append('\n');
            }
        }
        return sb.toString();
    }
}
