package com.eva.android;

import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A map of data by key whose observers hear of each change made with notify set.
 */
public class MapObservable<T> extends Observable {
    private final Map<String, T> dataMap = new ConcurrentHashMap<>();

    public Map<String, T> getDataMap() {
        return dataMap;
    }

    public void put(String key, T value, boolean notify) {
        dataMap.put(key, value);
        changed(notify);
    }

    public void putAll(Map<String, T> values, boolean notify) {
        dataMap.clear();
        dataMap.putAll(values);
        changed(notify);
    }

    private void changed(boolean notify) {
        if (notify) {
            setChanged();
            notifyObservers();
        }
    }
}
