/*
 * Opaque options object handed to RuntimeContext's constructor.
 */
package support;

/** Options of a runtime context; kind selects their set. */
public final class OptionHolder {
    public OptionHolder(int kind) {}
}
