/*
 * Opaque services object handed to settings transforms and RuntimeContext.
 */
package support;

/** Services of a runtime context; kind selects their set. */
public final class ServiceHolder {
    public ServiceHolder(int kind) {}
}
