package com.taltaza.taltaza.model.view_model;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * The LiveData handed out by LiveDataBusX. Unlike a plain MutableLiveData it does not replay
 * the value posted before an observer subscribed: observe() marks the new observer as having
 * seen the current version, so it only gets values set after it subscribed.
 * This reaches into LiveData's private fields (mObservers, mVersion, mDispatchingValue,
 * mDispatchInvalidated, ObserverWrapper.mLastVersion).
 * If they cannot be found the observer is kept as registered and behaves like plain LiveData.
 */
public class BusMutableLiveData<T> extends MutableLiveData<T> {

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        Field dispatchingField = null;
        Field invalidatedField = null;
        boolean wasDispatching = false;
        boolean wasInvalidated = false;
        try {
            dispatchingField = LiveData.class.getDeclaredField("mDispatchingValue");
            invalidatedField = LiveData.class.getDeclaredField("mDispatchInvalidated");
            dispatchingField.setAccessible(true);
            invalidatedField.setAccessible(true);
            wasDispatching = dispatchingField.getBoolean(this);
            wasInvalidated = invalidatedField.getBoolean(this);
            // holds back the immediate dispatch until the current version has been skipped
            dispatchingField.setBoolean(this, true);
        } catch (Exception e) {
            e.printStackTrace();
            dispatchingField = null;
        }
        try {
            super.observe(owner, observer);
            try {
                skipCurrentVersion(observer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (dispatchingField != null) {
                try {
                    dispatchingField.setBoolean(this, wasDispatching);
                    invalidatedField.setBoolean(this, wasInvalidated);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void skipCurrentVersion(Observer<? super T> observer) throws Exception {
        Field observersField = LiveData.class.getDeclaredField("mObservers");
        observersField.setAccessible(true);
        Object observers = observersField.get(this);
        Method get = observers.getClass().getDeclaredMethod("get", Object.class);
        get.setAccessible(true);
        Object entry = get.invoke(observers, observer);
        if (!(entry instanceof Map.Entry)) {
            return;
        }
        Object wrapper = ((Map.Entry<?, ?>) entry).getValue();
        if (wrapper == null) {
            return;
        }
        Field lastVersionField = findField(wrapper.getClass(), "mLastVersion");
        lastVersionField.setAccessible(true);
        Field versionField = LiveData.class.getDeclaredField("mVersion");
        versionField.setAccessible(true);
        lastVersionField.set(wrapper, versionField.get(this));
    }

    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
