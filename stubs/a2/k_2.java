// Stand-in for the transport runtime's uploader: its client health metrics store.
package a2;

public final class k_2 {
    public final b2.c_2 i;

    public k_2(b2.c_2 i) {
        this.i = i;
    }
}
