// Stand-in for the media library's parsable byte array: its data, read position and limit.
package c0;

public final class q_2 {
    public final byte[] a;
    public int b;
    public final int c;

    public q_2(byte[] a) {
        this.a = a;
        this.c = a.length;
    }
}
