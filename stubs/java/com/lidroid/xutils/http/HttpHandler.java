// Stand-in for xUtils 2's HttpHandler: what HttpUtils.send returns; after cancel() the answer reaches the callback as onCancelled.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
