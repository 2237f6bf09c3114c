package support;

/** Services of a runtime context, the clock among them; kind selects their set. */
public final class ServiceHolder {
    public final int kind;

    public ServiceHolder(int kind) {
        this.kind = kind;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
