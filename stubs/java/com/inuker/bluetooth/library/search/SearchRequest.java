// Stand-in for BluetoothKit's SearchRequest (com.inuker.bluetooth.library.search): the BLE scans to run one after
// another, each with its duration in ms.
package com.inuker.bluetooth.library.search;

import java.util.ArrayList;
import java.util.List;

public class SearchRequest {
    private final List<Integer> tasks;

    private SearchRequest(List<Integer> tasks) {
        this.tasks = tasks;
    }

    public List<Integer> getTasks() {
        return tasks;
    }

    public static class Builder {
        private final List<Integer> tasks = new ArrayList<>();

        public Builder searchBluetoothLeDevice(int duration) {
            tasks.add(duration);
            return this;
        }

        public Builder searchBluetoothLeDevice(int duration, int times) {
            for (int i = 0; i < times; i++) {
                tasks.add(duration);
            }
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(tasks);
        }
    }
}
