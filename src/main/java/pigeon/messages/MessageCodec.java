/*
 * Extends Flutter's StandardMessageCodec with eight message types. Each is written as a one-byte
 * tag from 128 to 135, followed by its fields packed into a list, and read back by matching that
 * tag. For each type, the writer and reader must use the same field order, because fields are
 * matched only by position. Reading throws IllegalStateException when a required field is null and
 * leaves optional fields null. Values of any other type, and any other tag, are handled by the
 * standard codec.
 */
package pigeon.messages;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;

public final class MessageCodec extends StandardMessageCodec {
    /**
     * The single instance handed to channels, such as the one FlutterCosApi opens.
     */
    public static final MessageCodec instance = new MessageCodec();

    @Override // io.flutter.plugin.common.StandardMessageCodec
    public final Object readValueOfType(byte type, ByteBuffer byteBuffer) {
        // Tags arrive as signed bytes: the written value 128 reads as -128, 129 as -127, and so on
        // up to 135 as -121.
        switch (type) {
            case -128:
                // r_2 and e0_2 are rebuilt by their own static a from the decoded list, which must
                // match what their b() produced on the writing side.
                return r_2.a((ArrayList) readValue(byteBuffer));
            case -127:
                ArrayList arrayList = (ArrayList) readValue(byteBuffer);
                s_2 s = new s_2();
                // Index 0 must hold what writeValue adds first, here s.a.
                s.a = (String) arrayList.get(0);
                s.b = (String) arrayList.get(1);
                return s;
            case -126:
                ArrayList errorFields = (ArrayList) readValue(byteBuffer);
                ErrorMessage error = new ErrorMessage();
                Object errorCodeValue = errorFields.get(0);
                // The code accepts the number as either an Integer or a Long and widens an
                // Integer, so Integer 7 becomes 7L. Any other type throws ClassCastException.
                Long errorCode = errorCodeValue == null ? null : errorCodeValue instanceof Integer ? Long.valueOf(((Integer) errorCodeValue).longValue()) : (Long) errorCodeValue;
                if (errorCode == null) {
                    // errorCode is required; b and c may be null.
                    throw new IllegalStateException("Nonnull field \"errorCode\" is null.");
                }
                error.errorCode = errorCode.longValue();
                error.b = (String) errorFields.get(1);
                error.c = (String) errorFields.get(2);
                return error;
            case -125:
                ArrayList paramsFields = (ArrayList) readValue(byteBuffer);
                ResultSuccessParams params = new ResultSuccessParams();
                params.a = (String) paramsFields.get(0);
                params.b = (String) paramsFields.get(1);
                Object nested = paramsFields.get(2);
                // The nested value is optional: null stays null, and anything else must be a list
                // for r_2.a.
                params.c = nested == null ? null : r_2.a((ArrayList) nested);
                return params;
            case -124:
                ArrayList responseFields = (ArrayList) readValue(byteBuffer);
                Response response = new Response();
                Object statusCodeValue = responseFields.get(0);
                Long statusCode = statusCodeValue == null ? null : statusCodeValue instanceof Integer ? Long.valueOf(((Integer) statusCodeValue).longValue()) : (Long) statusCodeValue;
                // statusCode is the only required field of Response; the six strings after it may
                // be null.
                if (statusCode == null) {
                    throw new IllegalStateException("Nonnull field \"statusCode\" is null.");
                }
                response.statusCode = statusCode.longValue();
                response.b = (String) responseFields.get(1);
                response.c = (String) responseFields.get(2);
                response.d = (String) responseFields.get(3);
                response.e = (String) responseFields.get(4);
                response.f = (String) responseFields.get(5);
                response.g = (String) responseFields.get(6);
                return response;
            case -123:
                ArrayList logEntryFields = (ArrayList) readValue(byteBuffer);
                LogEntry logEntry = new LogEntry();
                Object timestampValue = logEntryFields.get(0);
                Long timestamp = timestampValue == null ? null : timestampValue instanceof Integer ? Long.valueOf(((Integer) timestampValue).longValue()) : (Long) timestampValue;
                if (timestamp == null) {
                    throw new IllegalStateException("Nonnull field \"timestamp\" is null.");
                }
                logEntry.timestamp = timestamp.longValue();
                Object levelIndex = logEntryFields.get(1);
                // level travels as an index into the array from N.i_2.c(5). A result of 0 is
                // rejected, whether it comes from a null index or from the array. An index outside
                // the array throws ArrayIndexOutOfBoundsException.
                int level = levelIndex == null ? 0 : N.i_2.c(5)[((Integer) levelIndex).intValue()];
                if (level == 0) {
                    throw new IllegalStateException("Nonnull field \"level\" is null.");
                }
                logEntry.level = level;
                Object categoryIndex = logEntryFields.get(2);
                // category is looked up in the same array as level and is rejected on 0 in the
                // same way.
                int category = categoryIndex == null ? 0 : N.i_2.c(5)[((Integer) categoryIndex).intValue()];
                if (category == 0) {
                    throw new IllegalStateException("Nonnull field \"category\" is null.");
                }
                logEntry.category = category;
                String tag = (String) logEntryFields.get(3);
                // tag, message and threadName are all required, while g and h at positions 6 and 7
                // may be null.
                if (tag == null) {
                    throw new IllegalStateException("Nonnull field \"tag\" is null.");
                }
                logEntry.tag = tag;
                String message = (String) logEntryFields.get(4);
                if (message == null) {
                    throw new IllegalStateException("Nonnull field \"message\" is null.");
                }
                logEntry.message = message;
                String threadName = (String) logEntryFields.get(5);
                if (threadName == null) {
                    throw new IllegalStateException("Nonnull field \"threadName\" is null.");
                }
                logEntry.threadName = threadName;
                // Position 6 must decode to a Map or null, or the cast throws ClassCastException.
                logEntry.g = (Map) logEntryFields.get(6);
                logEntry.h = (String) logEntryFields.get(7);
                return logEntry;
            case -122:
                ArrayList actionRequestFields = (ArrayList) readValue(byteBuffer);
                ActionRequest actionRequest = new ActionRequest();
                String action = (String) actionRequestFields.get(0);
                if (action == null) {
                    throw new IllegalStateException("Nonnull field \"action\" is null.");
                }
                actionRequest.action = action;
                String region = (String) actionRequestFields.get(1);
                if (region == null) {
                    throw new IllegalStateException("Nonnull field \"region\" is null.");
                }
                actionRequest.region = region;
                // action and region are required; c and d may be null.
                actionRequest.c = (String) actionRequestFields.get(2);
                actionRequest.d = (String) actionRequestFields.get(3);
                return actionRequest;
            case -121:
                return e0_2.a((ArrayList) readValue(byteBuffer));
            default:
                // Any tag outside -128 to -121 is read by the standard codec.
                return super.readValueOfType(type, byteBuffer);
        }
    }

    @Override // io.flutter.plugin.common.StandardMessageCodec
    public final void writeValue(ByteArrayOutputStream byteArrayOutputStream, Object value) {
        // The checks run in this order and the first matching type wins. Each branch writes its
        // tag, then its fields as one list through writeValue, so the list and its elements are
        // encoded by the standard codec.
        if (value instanceof r_2) {
            byteArrayOutputStream.write(128);
            // r_2 supplies its own list through b(), and the reader hands that list back to r_2.a,
            // so the two must agree on layout.
            writeValue(byteArrayOutputStream, ((r_2) value).b());
            return;
        }
        if (value instanceof s_2) {
            byteArrayOutputStream.write(129);
            s_2 s = (s_2) value;
            ArrayList arrayList = new ArrayList(2);
            arrayList.add(s.a);
            arrayList.add(s.b);
            writeValue(byteArrayOutputStream, arrayList);
            return;
        }
        if (value instanceof ErrorMessage) {
            byteArrayOutputStream.write(130);
            ErrorMessage error = (ErrorMessage) value;
            ArrayList errorFields = new ArrayList(3);
            // errorCode is a primitive long, so it is boxed and never null on the wire, which
            // satisfies the reader's required check.
            errorFields.add(error.errorCode);
            errorFields.add(error.b);
            errorFields.add(error.c);
            writeValue(byteArrayOutputStream, errorFields);
            return;
        }
        if (value instanceof ResultSuccessParams) {
            byteArrayOutputStream.write(131);
            ResultSuccessParams params = (ResultSuccessParams) value;
            ArrayList paramsFields = new ArrayList(3);
            paramsFields.add(params.a);
            paramsFields.add(params.b);
            r_2 nested = params.c;
            // Mirrors the reader: a missing nested value is sent as null, otherwise as the list
            // from b().
            paramsFields.add(nested == null ? null : nested.b());
            writeValue(byteArrayOutputStream, paramsFields);
            return;
        }
        if (value instanceof Response) {
            byteArrayOutputStream.write(132);
            Response response = (Response) value;
            ArrayList responseFields = new ArrayList(7);
            responseFields.add(response.statusCode);
            responseFields.add(response.b);
            responseFields.add(response.c);
            responseFields.add(response.d);
            responseFields.add(response.e);
            responseFields.add(response.f);
            responseFields.add(response.g);
            writeValue(byteArrayOutputStream, responseFields);
            return;
        }
        if (value instanceof LogEntry) {
            byteArrayOutputStream.write(133);
            LogEntry logEntry = (LogEntry) value;
            ArrayList logEntryFields = new ArrayList(8);
            logEntryFields.add(logEntry.timestamp);
            int level = logEntry.level;
            // A level of 0 is sent as null, which the reader rejects. Any other level is sent as
            // N.i_2.b(level), which the reader turns back through N.i_2.c(5).
            logEntryFields.add(level == 0 ? null : Integer.valueOf(N.i_2.b(level)));
            int category = logEntry.category;
            // Same encoding as level, with the condition written the other way round.
            logEntryFields.add(category != 0 ? Integer.valueOf(N.i_2.b(category)) : null);
            logEntryFields.add(logEntry.tag);
            logEntryFields.add(logEntry.message);
            logEntryFields.add(logEntry.threadName);
            logEntryFields.add(logEntry.g);
            logEntryFields.add(logEntry.h);
            writeValue(byteArrayOutputStream, logEntryFields);
            return;
        }
        if (value instanceof ActionRequest) {
            byteArrayOutputStream.write(134);
            ActionRequest actionRequest = (ActionRequest) value;
            ArrayList actionRequestFields = new ArrayList(4);
            actionRequestFields.add(actionRequest.action);
            actionRequestFields.add(actionRequest.region);
            actionRequestFields.add(actionRequest.c);
            actionRequestFields.add(actionRequest.d);
            writeValue(byteArrayOutputStream, actionRequestFields);
            return;
        }
        // A null value, or one that matches none of the custom types, goes to the standard codec.
        // e0_2 gets tag 135 and its own list from b().
        if (!(value instanceof e0_2)) {
            super.writeValue(byteArrayOutputStream, value);
        } else {
            byteArrayOutputStream.write(135);
            writeValue(byteArrayOutputStream, ((e0_2) value).b());
        }
    }
}
