package com.eva.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * A list of data whose observers hear of each change made with notify set.
 */
public class ArrayListObservable<T> extends Observable {
    private final ArrayList<T> dataList = new ArrayList<>();

    public ArrayList<T> getDataList() {
        return dataList;
    }

    public void addList(List<T> list, boolean notify) {
        dataList.addAll(list);
        changed(notify);
    }

    public void removeList(List<T> list, boolean notify) {
        dataList.removeAll(list);
        changed(notify);
    }

    private void changed(boolean notify) {
        if (notify) {
            setChanged();
            notifyObservers();
        }
    }
}
