// Stand-in for a media extractor's track output: a sample's bytes at a time.
package E0;

public interface o_2 {
    void a(long timeUs, byte[] data);
}
