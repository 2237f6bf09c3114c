/*
 * Supplies a component, untyped, on each get call.
 */
package provision;

public interface ComponentProvider {
    Object get();
}
