/*
 * Tests MessageCodec.instance, which writes the pigeon message classes as a tag byte followed by a
 * list of their fields and leaves every other value to StandardMessageCodec. Most tests round-trip
 * values through encodeMessage and decodeMessage. The others write a tag and list by hand to see
 * how decoding treats required nulls and narrower integers. Objects are compared by their public
 * fields through reflection.
 */
package pigeon.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCodecTest {
    private static final MessageCodec CODEC = MessageCodec.instance;

    private static Object roundTrip(Object value) {
        return CODEC.decodeMessage(CODEC.encodeMessage(value));
    }

    /** A tag followed by a field list written by hand, as another writer could send it. */
    private static Object decodeTagged(int tag, List<?> fields) {
        // The tag goes out as one raw byte and writeValue then encodes the list. The decoder reads
        // this layout for the custom types, here tags 130 and 132.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        CODEC.writeValue(out, fields);
        return CODEC.decodeMessage(ByteBuffer.wrap(out.toByteArray()));
    }

    /**
     * Only public fields are compared, through getFields. A nested r_2 is compared field by field
     * again rather than by equals.
     */
    private static void assertSameFields(Object expected, Object actual) throws IllegalAccessException {
        assertEquals(expected.getClass(), actual.getClass());
        for (Field field : expected.getClass().getFields()) {
            Object value = field.get(expected);
            if (value instanceof r_2) {
                assertSameFields(value, field.get(actual));
            } else {
                // The message names the class and field, so a failure shows which field differed.
                assertEquals(expected.getClass().getSimpleName() + "." + field.getName(), value, field.get(actual));
            }
        }
    }

    private static LogEntry logEntry() {
        LogEntry entry = new LogEntry();
        // This value exceeds the int range, so the timestamp must travel as a long.
        entry.timestamp = 1_700_000_000_123L;
        entry.level = 1;
        entry.category = 5;
        entry.tag = "tag";
        entry.message = "message";
        entry.threadName = "main";
        entry.g = Map.of("k", "v");
        return entry;
    }

    @Test
    public void eachTagRoundTripsFieldForField() throws IllegalAccessException {
        r_2 nested = new r_2();
        nested.a = "ra";
        nested.b = "rb";
        s_2 s = new s_2();
        s.a = "sa";
        ErrorMessage error = new ErrorMessage();
        // 5,000,000,000 exceeds the int range, so errorCode must come back as a long.
        error.errorCode = 5_000_000_000L;
        error.b = "qb";
        error.c = "qc";
        ResultSuccessParams params = new ResultSuccessParams();
        params.a = "pa";
        params.b = "pb";
        params.c = nested;
        Response response = new Response();
        response.statusCode = 404;
        response.b = "ub";
        response.d = "ud";
        response.g = "ug";
        ActionRequest request = new ActionRequest();
        request.action = "put";
        request.region = "ap-guangzhou";
        request.d = "dd";
        e0_2 e = new e0_2();
        e.a = "ea";
        e.b = "eb";
        // The ResultSuccessParams with every field null is included, so null fields must
        // round-trip too.
        for (Object value : Arrays.asList(nested, s, error, params, new ResultSuccessParams(), response, logEntry(), request, e)) {
            assertSameFields(value, roundTrip(value));
        }
    }

    @Test
    public void aNullRequiredFieldIsRefusedWithItsName() {
        LogEntry noTag = logEntry();
        noTag.tag = null;
        LogEntry noLevel = logEntry();
        // Setting level to 0 draws the same "is null" error as a missing tag or region.
        noLevel.level = 0;
        ActionRequest noRegion = new ActionRequest();
        noRegion.action = "put";
        assertEquals("Nonnull field \"tag\" is null.", assertThrows(IllegalStateException.class, () -> roundTrip(noTag)).getMessage());
        assertEquals("Nonnull field \"level\" is null.", assertThrows(IllegalStateException.class, () -> roundTrip(noLevel)).getMessage());
        assertEquals("Nonnull field \"region\" is null.", assertThrows(IllegalStateException.class, () -> roundTrip(noRegion)).getMessage());
        // Tag 132 with seven nulls must fail with statusCode named in the message.
        assertEquals("Nonnull field \"statusCode\" is null.", assertThrows(IllegalStateException.class,
                () -> decodeTagged(132, Arrays.asList(null, null, null, null, null, null, null))).getMessage());
    }

    @Test
    public void anIntegerWhereALongIsExpectedIsWidened() {
        // The Integer 7 written by hand must decode into the long errorCode as 7L, and 200 into
        // statusCode as 200L.
        assertEquals(7L, ((ErrorMessage) decodeTagged(130, Arrays.asList(7, "m", "d"))).errorCode);
        assertEquals(200L, ((Response) decodeTagged(132, Arrays.asList(200, "b", null, null, null, null, "g"))).statusCode);
    }

    @Test
    public void aValueOfNoCustomTypeGoesToStandardMessageCodec() {
        Map<String, Object> plain = new HashMap<>();
        plain.put("list", Arrays.asList(1, 2L, 3.5, "x", null, true));
        plain.put("bytes", "b".getBytes());
        ByteBuffer ours = CODEC.encodeMessage(plain);
        ByteBuffer standard = new StandardMessageCodec().encodeMessage(plain);
        // rewind returns each buffer at position 0, so equality covers the whole encoding. A map
        // of plain values must encode byte for byte as StandardMessageCodec encodes it.
        assertEquals(standard.rewind(), ours.rewind());
        // The list comes back equal, and since equality is type-sensitive, 1 must stay an Integer
        // and 2L a Long.
        assertEquals(plain.get("list"), ((Map<?, ?>) CODEC.decodeMessage(ours)).get("list"));
    }
}
