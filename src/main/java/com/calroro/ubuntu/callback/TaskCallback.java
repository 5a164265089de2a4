/*
 * Generic callback: onSuccess returns a T, onFailure receives the Throwable.
 */
package com.calroro.ubuntu.callback;

public interface TaskCallback<T> {
    T onSuccess();

    void onFailure(Throwable t);
}
