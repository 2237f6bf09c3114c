// Stand-in for the tasks library's task, once complete: its failure, null when it succeeded.
package I2;

public final class k_2 {
    public final Exception a;

    public k_2(Exception a) {
        this.a = a;
    }
}
