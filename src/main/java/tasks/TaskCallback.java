/*
 * Receives the exception that ended a failed task.
 */
package tasks;

public interface TaskCallback {
    void onFailure(Exception error);
}
