// Stand-in for the exception thrown when a value matches no branch of a when.
package M2;

public class k_2 extends RuntimeException {
    public k_2() {
    }
}
