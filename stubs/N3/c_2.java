// Stand-in for a JSON encoder of one type: writes a value's fields (object encoders) or the value
// itself (value encoders) to the writer.
package N3;

import java.io.IOException;

public interface c_2 {
    void a(Object value, e_2 out) throws IOException;
}
