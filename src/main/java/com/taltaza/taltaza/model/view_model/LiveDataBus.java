/*
 * Keeps one process-wide map from names to MutableLiveData channels, each created on first lookup,
 * so all code that asks for the same name shares one channel.
 */
package com.taltaza.taltaza.model.view_model;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

public class LiveDataBus {

    private Map<String, MutableLiveData<Object>> bus;

    private static LiveDataBus liveData = new LiveDataBus();

    public static LiveDataBus getInstance() {
        return liveData;
    }

    private LiveDataBus() {
        bus = new HashMap<>();
    }

    public synchronized void remove(String  inName) {
        if (bus.containsKey(inName)) {
            bus.remove(inName);
        }
    }
    /**
     * inClz only drives type inference; the unchecked cast means two lookups under one name with
     * different classes get the same object.
     */
    public synchronized <T> MutableLiveData<T> width(String inName, Class<T> inClz) {
        if (!bus.containsKey(inName)) {
            bus.put(inName, new MutableLiveData<>());
        }
        return (MutableLiveData<T>) bus.get(inName);
    }
}
