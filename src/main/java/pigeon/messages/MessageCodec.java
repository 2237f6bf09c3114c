package pigeon.messages;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;

/**
 * Custom types are written with tags 128 to 135 and read back as the signed bytes -128 to -121,
 * which are the same byte values. Each type travels as a list of fields by position, so reading
 * and writing must keep the same order. Any other value goes to StandardMessageCodec.
 */
public final class MessageCodec extends StandardMessageCodec {
    public static final MessageCodec instance = new MessageCodec();

    @Override // io.flutter.plugin.common.StandardMessageCodec
    public final Object readValueOfType(byte type, ByteBuffer byteBuffer) {
        switch (type) {
            case -128:
                return r_2.a((ArrayList) readValue(byteBuffer));
            case -127:
                ArrayList arrayList = (ArrayList) readValue(byteBuffer);
                s_2 s = new s_2();
                s.a = (String) arrayList.get(0);
                s.b = (String) arrayList.get(1);
                return s;
            case -126:
                ArrayList arrayList2 = (ArrayList) readValue(byteBuffer);
                ErrorMessage error = new ErrorMessage();
                Object obj = arrayList2.get(0);
                // A whole number may decode as Integer or Long depending on its size, so both are
                // accepted and widened to Long. A list shorter than expected throws
                // IndexOutOfBoundsException.
                Long errorCode = obj == null ? null : obj instanceof Integer ? (Long) (long) ((Integer) obj).intValue() : (Long) obj;
                if (errorCode == null) {
                    throw new IllegalStateException("Nonnull field \"errorCode\" is null.");
                }
                error.errorCode = errorCode.longValue();
                error.b = (String) arrayList2.get(1);
                error.c = (String) arrayList2.get(2);
                return error;
            case -125:
                ArrayList arrayList3 = (ArrayList) readValue(byteBuffer);
                ResultSuccessParams params = new ResultSuccessParams();
                params.a = (String) arrayList3.get(0);
                params.b = (String) arrayList3.get(1);
                Object obj2 = arrayList3.get(2);
                // c is optional: a null list stays null rather than being decoded.
                params.c = obj2 == null ? null : r_2.a((ArrayList) obj2);
                return params;
            case -124:
                ArrayList arrayList4 = (ArrayList) readValue(byteBuffer);
                Response response = new Response();
                Object obj3 = arrayList4.get(0);
                Long statusCode = obj3 == null ? null : obj3 instanceof Integer ? (Long) (long) ((Integer) obj3).intValue() : (Long) obj3;
                if (statusCode == null) {
                    throw new IllegalStateException("Nonnull field \"statusCode\" is null.");
                }
                response.statusCode = statusCode.longValue();
                response.b = (String) arrayList4.get(1);
                response.c = (String) arrayList4.get(2);
                response.d = (String) arrayList4.get(3);
                response.e = (String) arrayList4.get(4);
                response.f = (String) arrayList4.get(5);
                response.g = (String) arrayList4.get(6);
                return response;
            case -123:
                ArrayList arrayList5 = (ArrayList) readValue(byteBuffer);
                LogEntry logEntry = new LogEntry();
                Object obj4 = arrayList5.get(0);
                Long timestamp = obj4 == null ? null : obj4 instanceof Integer ? (Long) (long) ((Integer) obj4).intValue() : (Long) obj4;
                if (timestamp == null) {
                    throw new IllegalStateException("Nonnull field \"timestamp\" is null.");
                }
                logEntry.timestamp = timestamp.longValue();
                Object obj5 = arrayList5.get(1);
                // A null index becomes 0, which is rejected below. A present index is looked up in
                // the array from N.i_2.c(5), so an index outside that array throws
                // ArrayIndexOutOfBoundsException.
                int level = obj5 == null ? 0 : N.i_2.c(5)[((Integer) obj5).intValue()];
                if (level == 0) {
                    throw new IllegalStateException("Nonnull field \"level\" is null.");
                }
                logEntry.level = level;
                Object obj6 = arrayList5.get(2);
                int category = obj6 == null ? 0 : N.i_2.c(5)[((Integer) obj6).intValue()];
                if (category == 0) {
                    throw new IllegalStateException("Nonnull field \"category\" is null.");
                }
                logEntry.category = category;
                String str = (String) arrayList5.get(3);
                if (str == null) {
                    throw new IllegalStateException("Nonnull field \"tag\" is null.");
                }
                logEntry.tag = str;
                String str2 = (String) arrayList5.get(4);
                if (str2 == null) {
                    throw new IllegalStateException("Nonnull field \"message\" is null.");
                }
                logEntry.message = str2;
                String str3 = (String) arrayList5.get(5);
                if (str3 == null) {
                    throw new IllegalStateException("Nonnull field \"threadName\" is null.");
                }
                logEntry.threadName = str3;
                // g and h are optional and may be null.
                logEntry.g = (Map) arrayList5.get(6);
                logEntry.h = (String) arrayList5.get(7);
                return logEntry;
            case -122:
                ArrayList arrayList6 = (ArrayList) readValue(byteBuffer);
                ActionRequest actionRequest = new ActionRequest();
                String str4 = (String) arrayList6.get(0);
                if (str4 == null) {
                    throw new IllegalStateException("Nonnull field \"action\" is null.");
                }
                actionRequest.action = str4;
                String str5 = (String) arrayList6.get(1);
                if (str5 == null) {
                    throw new IllegalStateException("Nonnull field \"region\" is null.");
                }
                actionRequest.region = str5;
                actionRequest.c = (String) arrayList6.get(2);
                actionRequest.d = (String) arrayList6.get(3);
                return actionRequest;
            case -121:
                return e0_2.a((ArrayList) readValue(byteBuffer));
            default:
                return super.readValueOfType(type, byteBuffer);
        }
    }

    @Override // io.flutter.plugin.common.StandardMessageCodec
    public final void writeValue(ByteArrayOutputStream byteArrayOutputStream, Object obj) {
        if (obj instanceof r_2) {
            // write(int) keeps only the low byte, so 128 arrives as -128 in readValueOfType.
            byteArrayOutputStream.write(128);
            writeValue(byteArrayOutputStream, ((r_2) obj).b());
            return;
        }
        if (obj instanceof s_2) {
            byteArrayOutputStream.write(129);
            s_2 s = (s_2) obj;
            s.getClass();
            ArrayList arrayList = new ArrayList(2);
            arrayList.add(s.a);
            arrayList.add(s.b);
            writeValue(byteArrayOutputStream, arrayList);
            return;
        }
        if (obj instanceof ErrorMessage) {
            byteArrayOutputStream.write(130);
            ErrorMessage error = (ErrorMessage) obj;
            error.getClass();
            ArrayList arrayList2 = new ArrayList(3);
            arrayList2.add(error.errorCode);
            arrayList2.add(error.b);
            arrayList2.add(error.c);
            writeValue(byteArrayOutputStream, arrayList2);
            return;
        }
        if (obj instanceof ResultSuccessParams) {
            byteArrayOutputStream.write(131);
            ResultSuccessParams params = (ResultSuccessParams) obj;
            params.getClass();
            ArrayList arrayList3 = new ArrayList(3);
            arrayList3.add(params.a);
            arrayList3.add(params.b);
            r_2 nested = params.c;
            arrayList3.add(nested == null ? null : nested.b());
            writeValue(byteArrayOutputStream, arrayList3);
            return;
        }
        if (obj instanceof Response) {
            byteArrayOutputStream.write(132);
            Response response = (Response) obj;
            response.getClass();
            ArrayList arrayList4 = new ArrayList(7);
            arrayList4.add(response.statusCode);
            arrayList4.add(response.b);
            arrayList4.add(response.c);
            arrayList4.add(response.d);
            arrayList4.add(response.e);
            arrayList4.add(response.f);
            arrayList4.add(response.g);
            writeValue(byteArrayOutputStream, arrayList4);
            return;
        }
        if (obj instanceof LogEntry) {
            byteArrayOutputStream.write(133);
            LogEntry logEntry = (LogEntry) obj;
            logEntry.getClass();
            ArrayList arrayList5 = new ArrayList(8);
            arrayList5.add(logEntry.timestamp);
            int level = logEntry.level;
            // A level or category of 0 is written as null, which the reading side rejects, so such
            // an entry cannot round-trip.
            arrayList5.add(level == 0 ? null : Integer.valueOf(N.i_2.b(level)));
            int category = logEntry.category;
            arrayList5.add(category != 0 ? Integer.valueOf(N.i_2.b(category)) : null);
            arrayList5.add(logEntry.tag);
            arrayList5.add(logEntry.message);
            arrayList5.add(logEntry.threadName);
            arrayList5.add(logEntry.g);
            arrayList5.add(logEntry.h);
            writeValue(byteArrayOutputStream, arrayList5);
            return;
        }
        if (obj instanceof ActionRequest) {
            byteArrayOutputStream.write(134);
            ActionRequest actionRequest = (ActionRequest) obj;
            actionRequest.getClass();
            ArrayList arrayList6 = new ArrayList(4);
            arrayList6.add(actionRequest.action);
            arrayList6.add(actionRequest.region);
            arrayList6.add(actionRequest.c);
            arrayList6.add(actionRequest.d);
            writeValue(byteArrayOutputStream, arrayList6);
            return;
        }
        if (!(obj instanceof e0_2)) {
            super.writeValue(byteArrayOutputStream, obj);
        } else {
            byteArrayOutputStream.write(135);
            writeValue(byteArrayOutputStream, ((e0_2) obj).b());
        }
    }
}
