/*
 * Works like LiveDataBus but hands out BusMutableLiveData channels, kept in its own singleton map,
 * so its names are separate from those in LiveDataBus.
 */
package com.taltaza.taltaza.model.view_model;

import java.util.HashMap;
import java.util.Map;

public class LiveDataBusX {

    private Map<String, BusMutableLiveData<Object>> bus;

    private static LiveDataBusX liveData = new LiveDataBusX();

    public static LiveDataBusX getInstance() {
        return liveData;
    }

    private LiveDataBusX() {
        bus = new HashMap<>();
    }

    /**
     * Removing a name only drops the map entry; holders of the old channel keep it, and the next
     * width call for that name creates a new one.
     */
    public synchronized void remove(String  inName) {
        if (bus.containsKey(inName)) {
            bus.remove(inName);
        }
    }
    public synchronized <T> BusMutableLiveData<T> width(String inName, Class<T> inClz) {
        if (!bus.containsKey(inName)) {
            bus.put(inName, new BusMutableLiveData<>());
        }
        return (BusMutableLiveData<T>) bus.get(inName);
    }
}
