// Stand-in for Play services' TaskCompletionSource (the Play services tasks library is not served here).
package com.google.android.gms.tasks;

public class TaskCompletionSource<T> {
    public boolean complete;
    public T result;

    /**
     * A second call overwrites the result here, unlike Play services, whose setResult throws when
     * the task is already complete.
     */
    public void setResult(T result) {
        this.result = result;
        this.complete = true;
    }
}
