/*
 * Receives a successful task's result as Object.
 */
package tasks;

public interface TaskListener {
    void onSuccess(Object result);
}
