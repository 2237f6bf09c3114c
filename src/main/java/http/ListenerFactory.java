/*
 * Makes a CallListener for each CallHandle it is given.
 */
package http;

public interface ListenerFactory {
    CallListener create(CallHandle call);
}
