/*
 * Routes process lifecycle events to AbsWomenApplication, calling onMoveToForeground on ON_START
 * and ignoring every other event.
 */
package com.zalvedor.buttocksworkoutforwomen.utils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AbsWomenApplication_LifecycleAdapter implements GeneratedAdapter {

    public final AbsWomenApplication application;

    public AbsWomenApplication_LifecycleAdapter(AbsWomenApplication app) {
        this.application = app;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // No method is registered for ON_ANY, so those passes return at once.
        if (onAny) {
            return;
        }
        // When a logger is given, approveCall must allow the call, which stops the same method
        // running twice for one event. With no logger, the call is made directly.
        if (event == Lifecycle.Event.ON_START && (!hasLogger || logger.approveCall("onMoveToForeground", 1))) {
            this.application.onMoveToForeground();
        }
    }
}
