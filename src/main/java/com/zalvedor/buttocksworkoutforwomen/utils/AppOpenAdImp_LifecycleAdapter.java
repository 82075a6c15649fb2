/*
 * Forwards Lifecycle events to an AppOpenAdImp. Calls made for any-event dispatch are ignored, and
 * only ON_START reaches receiver.onStart; when a MethodCallsLogger is supplied, the call runs only
 * if the logger approves onStart.
 */
package com.zalvedor.buttocksworkoutforwomen.utils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenAdImp_LifecycleAdapter implements GeneratedAdapter {

    public final AppOpenAdImp receiver;

    public AppOpenAdImp_LifecycleAdapter(AppOpenAdImp receiver) {
        this.receiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                receiver.onStart();
            }
            return;
        }
    }

}
