/*
 * Callback that returns an entered PIN string, or reports cancellation.
 */
package com.calroro.ubuntu.callback;

public interface ResultCallback {
    void onSuccess(String pin);

    void onCancel();
}
