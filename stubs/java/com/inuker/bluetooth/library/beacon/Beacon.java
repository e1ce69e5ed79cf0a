// Stand-in for BluetoothKit's Beacon (com.inuker.bluetooth.library.beacon): the advertising structures of a scan
// record, one line each.
package com.inuker.bluetooth.library.beacon;

import com.inuker.bluetooth.library.utils.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Beacon {
    private final List<String> items = new ArrayList<>();

    public Beacon(byte[] scanRecord) {
        int i = 0;
        while (i < scanRecord.length) {
            int len = scanRecord[i] & 0xff;
            if (len == 0 || i + len >= scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xff;
            byte[] data = Arrays.copyOfRange(scanRecord, i + 2, i + 1 + len);
            items.add(String.format("@Len = %02X, @Type = 0x%02X, @Bytes = %s", len, type, ByteUtils.byteToString(data)));
            i += len + 1;
        }
    }

    @Override
    public String toString() {
        return String.join("\n", items);
    }
}
