// Stand-in for the robot-pen SDK (cn.renrador, a BLE pen device SDK not served anywhere): links a
// screen to the pen service. No pen can be reached here: init reports the service as started and
// no pen ever connects.
package cn.renrador.pen.adapter;

import android.content.Context;
import android.os.Handler;

public abstract class RenraDorAdapter<A, T> {

    protected final Context context;
    protected final OnPenConnectListener<T> listener;
    private Handler handler;

    public RenraDorAdapter(Context context, OnPenConnectListener<T> listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean init(Handler handler) {
        this.handler = handler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPenServiceStarted();
                }
            }
        });
        return true;
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    protected abstract T convert(byte[] data);

    public abstract void onPageNumberAndCategory(int pageNumber, int category);

    public abstract void onSupportPenPressureCheck(boolean support);

    public abstract void onCheckPressureing();

    public abstract void onCheckPressurePen();

    public abstract void onCheckPressureFinish(int pressureValue);

    public abstract void onCheckModuleUpdate();

    public abstract void onCheckModuleUpdateFinish(byte[] versionByte);
}
