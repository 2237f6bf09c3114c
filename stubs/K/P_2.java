// Stand-in for the data store's update check: h holds the current state (g() reads it), and
// f(true) marks that an update is due, which updateDue shows.
package K;

public class P_2 {
    public final State h = new State();
    public boolean updateDue;

    public void f(boolean due) {
        updateDue = due;
    }

    public static final class State {
        public x0_2 value = new a0_2();

        public x0_2 g() {
            return value;
        }
    }
}
