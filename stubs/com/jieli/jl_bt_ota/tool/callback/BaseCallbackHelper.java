// Stand-in for the Jieli OTA SDK's listener registry (not served here): the listeners of one kind,
// and callbackEvent, which hands each of them to an event's handler, on the main looper when
// BluetoothConstant.IS_CALLBACK_IN_MAIN says so.
package com.jieli.jl_bt_ota.tool.callback;

import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_bt_ota.constant.BluetoothConstant;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseCallbackHelper<T> {
    /** One event: it delivers itself to each listener it is handed. */
    public interface ICallbackHandler {
        void onHandle(Object listener);
    }

    protected final List<T> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public boolean addListener(T listener) {
        return listener != null && !listeners.contains(listener) && listeners.add(listener);
    }

    public boolean removeListener(T listener) {
        return listeners.remove(listener);
    }

    public void release() {
        listeners.clear();
    }

    public void callbackEvent(ICallbackHandler handler) {
        if (handler == null) return;
        Runnable deliver = () -> {
            for (T listener : listeners) {
                handler.onHandle(listener);
            }
        };
        if (BluetoothConstant.IS_CALLBACK_IN_MAIN && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(deliver);
        } else {
            deliver.run();
        }
    }
}
