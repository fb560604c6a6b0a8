package com.elritra.ailove.livebus;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide event bus over LiveData: one channel per key, the same for with(key) (posting) and
 * with(key, type) (observing). An observer gets only the values set after it subscribed, not the
 * one a channel already holds, so an event such as CLEAR_ALL_MESSAGE or "pop_up" is not replayed
 * to a screen opened later.
 */
public class LiveDataBus {

    private static final LiveDataBus INSTANCE = new LiveDataBus();

    private final Map<String, BusLiveData<Object>> bus = new HashMap<>();

    public static LiveDataBus get() {
        return INSTANCE;
    }

    public synchronized MutableLiveData<Object> with(String key) {
        BusLiveData<Object> liveData = bus.get(key);
        if (liveData == null) {
            liveData = new BusLiveData<>();
            bus.put(key, liveData);
        }
        return liveData;
    }

    @SuppressWarnings("unchecked")
    public <T> MutableLiveData<T> with(String key, Class<T> type) {
        return (MutableLiveData<T>) (MutableLiveData<?>) with(key);
    }

    private static class BusLiveData<T> extends MutableLiveData<T> {
        /** Values set so far; setValue runs on the main thread (postValue ends there too). */
        private int version;

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<T> observer) {
            final int startVersion = version;
            super.observe(owner, new Observer<T>() {
                @Override
                public void onChanged(@Nullable T t) {
                    if (version > startVersion) {
                        observer.onChanged(t);
                    }
                }
            });
        }
    }
}
