/*
 * Lets a caller stop work that is still running.
 */
package app.callback;

public interface Cancellable {

    void cancel();
}
