// Stand-in for a media extractor's reader: the track outputs its SEI messages go to.
package Y0;

public final class m_2 {
    public final E0.o_2[] L;

    public m_2(E0.o_2[] L) {
        this.L = L;
    }
}
