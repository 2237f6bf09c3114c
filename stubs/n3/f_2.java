// Stand-in for the app's client instance: its persistence key.
package n3;

public final class f_2 {
    private final String persistenceKey;

    public f_2(String persistenceKey) {
        this.persistenceKey = persistenceKey;
    }

    public String f() {
        return persistenceKey;
    }
}
