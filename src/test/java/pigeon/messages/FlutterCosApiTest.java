/*
 * Tests that FlutterCosApi.resultSuccess sends its four arguments as one message and reports
 * Dart's reply to a ResultSuccessCallback. InProcessMessenger links the platform side to a peer
 * whose handler plays Dart: it decodes the message with the shared MessageCodec, keeps the values
 * in received, and replies with an encoded answer. dartAnswers has to run before resultSuccess, so
 * that the handler is registered when the message is sent.
 */
package pigeon.messages;

import static org.junit.Assert.assertEquals;

import io.flutter.plugin.common.InProcessMessenger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlutterCosApiTest {
    /**
     * This name must match the channel FlutterCosApi sends on, otherwise the peer's handler never
     * runs.
     */
    private static final String CHANNEL = "dev.flutter.pigeon.FlutterCosApi.resultSuccessCallback";
    private final InProcessMessenger platform = new InProcessMessenger();
    private final List<Object> received = new ArrayList<>();
    private final List<String> outcomes = new ArrayList<>();

    /** Dart's side: decodes the four values with the same codec and gives its answer. */
    private void dartAnswers(List<Object> answer) {
        platform.getPeer().setMessageHandler(CHANNEL, (message, reply) -> {
            received.addAll((List<?>) MessageCodec.instance.decodeMessage(message));
            reply.reply(MessageCodec.instance.encodeMessage(answer));
        });
    }

    private void resultSuccess(HashMap<String, String> header, ResultSuccessParams params) {
        new FlutterCosApi(platform).resultSuccess("upload-1", 42L, header, params, new ResultSuccessCallback() {
            @Override
            public void success() {
                outcomes.add("success");
            }

            @Override
            public void error(String code, String message, Object details) {
                outcomes.add(code + "|" + message + "|" + details);
            }
        });
    }

    @Test
    public void theFourValuesReachDartAndItsSuccessReachesTheCallback() {
        // An empty answer list is the reply that must lead to success.
        dartAnswers(new ArrayList<>());
        HashMap<String, String> header = new HashMap<>(Map.of("ETag", "\"abc\"", "Content-Type", "text/plain"));
        ResultSuccessParams params = new ResultSuccessParams();
        params.a = "bucket-1";
        params.c = new r_2();
        params.c.b = "nested";
        resultSuccess(header, params);

        // The header must arrive equal to the map sent, and 42L must stay a Long.
        assertEquals(Arrays.asList("upload-1", 42L, header), received.subList(0, 3));
        ResultSuccessParams got = (ResultSuccessParams) received.get(3);
        // Unset fields come back null, including those of the nested r_2, and its b keeps
        // "nested".
        assertEquals(Arrays.asList("bucket-1", null, null, "nested"), Arrays.asList(got.a, got.b, got.c.a, got.c.b));
        assertEquals(List.of("success"), outcomes);
    }
}
