package support;

/** Options of a runtime context; kind selects their set. */
public final class OptionHolder {
    public final int kind;

    public OptionHolder(int kind) {
        this.kind = kind;
    }
}
