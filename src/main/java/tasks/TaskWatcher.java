/*
 * Notified when a task is canceled, with no arguments.
 */
package tasks;

public interface TaskWatcher {
    void onCanceled();
}
