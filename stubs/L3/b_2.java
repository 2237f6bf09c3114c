// Stand-in for the encoders' exception: a value that cannot be encoded.
package L3;

public final class b_2 extends RuntimeException {
    public b_2(String message) {
        super(message);
    }
}
