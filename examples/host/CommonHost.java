/*
 * Runs one CommonHost flag per call. run hands the flag's single argument to handle, which builds
 * the objects that flag exercises and prints what they yield. Any exception from handle is caught
 * in run and printed with the flag and its value, so one bad value does not end the command line
 * that HostExample walks through. The cases share nothing but the Context passed in; only
 * --session writes to it, through shared preferences. print returns Unit, so it can serve as the
 * body of the Kotlin lambdas and of the proxy handler below.
 */
package host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import bridge.BooleanReply;
import bridge.LocationReply;
import bridge.RequestReply;
import bridge.ResultReply;
import com.jieli.jl_bt_ota.interfaces.bt.OnBtAssistantCallback;
import com.jieli.jl_bt_ota.tool.callback.BtAssistantCallbackManager;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.bucket.GetBucketLocationResult;
import common.CallbackHandler;
import common.LibraryInfo;
import common.LibraryVersion;
import crashsettings.Settings;
import datastore.CollectLambda;
import datastore.CollectorAdapter;
import encoding.JsonEncoderConfig;
import encoding.ObjectEncoder;
import io.flutter.plugin.common.BasicMessageChannel;
import measurement.EventRecorder;
import measurement.MeasurementContext;
import measurement.SessionManager;
import support.ServiceHolder;
import timeline.TimelineEntry;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host example's part for common, datastore and the Jieli SDK's assistant callbacks: each flag
 * builds a role as its caller does from its value and prints what it gives, or the exception.
 */
final class CommonHost {
    /**
     * HostExample checks membership here before handing a flag over, and each flag takes exactly
     * one following argument. --assistant-events has no case of its own and reaches handle's
     * default.
     */
    static final List<String> FLAGS = List.of("--session", "--on-event", "--settings", "--consent", "--timeline", "--libraries", "--cos-outcome", "--collect", "--assistant-events");

    /**
     * Returns i + 1, the index of the next unread argument, whether or not handling succeeded.
     */
    static int run(Context context, String flag, List<String> args, int i) {
        try {
            handle(context, flag, args.get(i));
        } catch (Exception e) {
            print(flag + " " + args.get(i) + " -> " + e);
        }
        return i + 1;
    }

    private static void handle(Context context, String flag, String value) throws Exception {
        // The limit -1 keeps trailing empty pieces, so "a,," gives three values, while a value
        // with no comma gives a one-element array.
        String[] v = value.split(",", -1);
        switch (flag) {
            case "--session": {
                MeasurementContext measurement = new MeasurementContext(context);
                SessionManager manager = new SessionManager(measurement);
                manager.start();
                // Entries are applied in order. An "ffr=X" entry stores X under the key ffr in
                // measurement.prefs. Any other entry must parse as a long and is checked against
                // the current elapsedRealtime.
                for (String t : v) {
                    // commit writes synchronously, so the stored value is in place before the next
                    // entry is processed.
                    if (t.startsWith("ffr=")) context.getSharedPreferences("measurement.prefs", 0).edit().putString("ffr", t.substring(4)).commit();
                    else new CallbackHandler(0, manager).restartSessionIfExpired(Long.parseLong(t), SystemClock.elapsedRealtime());
                }
                // Prints every event the recorder collected from start and the restart checks,
                // then the _sid user property, which prints as "null" when it was never set.
                for (EventRecorder.Event e : measurement.recorder.events) print(e.name + " at " + e.timestamp + " " + e.params);
                print("_sid " + measurement.recorder.userProperties.get("_sid"));
                break;
            }
            case "--on-event": {
                // Limit 2 splits only at the first colon, so "name:ev:x" gives name and "ev:x". A
                // value with no colon leaves a single element, and e[1] then throws, which run
                // prints.
                String[] e = value.split(":", 2);
                EventRecorder recorder = new EventRecorder();
                Bundle params = new Bundle();
                params.putString("_ev", e[1]);
                new CallbackHandler(0, recorder).onEvent(e[0], e[1], params);
                // The Bundle is printed after the call, so it shows any keys onEvent added to it.
                // An empty event list throws here.
                print("logged " + recorder.events.get(0).name + " " + params);
                break;
            }
            case "--settings": {
                // The whole value is a file path. A null from readCachedSettings skips parsing and
                // prints "null".
                JSONObject json = new CallbackHandler(12, new File(value)).readCachedSettings();
                Settings s = json == null ? null : new CallbackHandler(0, new ServiceHolder(4)).parseSettings(json);
                print(s == null ? "null" : "cache " + s.cacheDurationSeconds + " s, reports " + s.collectReports + ", ANRs " + s.collectAnrs);
                break;
            }
            case "--consent":
                // Each code is quoted, so an empty piece from a stray comma shows up as ''.
                for (String code : v) print("'" + code + "' -> " + CallbackHandler.fromFirstChar(code).target);
                break;
            case "--timeline": {
                CallbackHandler timeline = new CallbackHandler(4);
                // Each piece must parse as a long. The printed keys are read from target, cast to
                // a Map.
                for (String e : v) timeline.addEntry(new TimelineEntry(Long.parseLong(e)));
                print("entries " + ((Map<?, ?>) timeline.target).keySet());
                break;
            }
            case "--libraries": {
                Set<LibraryVersion> set = new LinkedHashSet<>();
                // Each pair is NAME/VERSION, and a pair without a slash gets a null version:
                // "a/1,b" gives a with 1 and b with null. The LinkedHashSet keeps insertion order
                // and drops pairs that are equal as LibraryVersion values.
                for (String pair : v) set.add(new LibraryVersion(pair.split("/")[0], pair.contains("/") ? pair.split("/")[1] : null));
                print('"' + new LibraryInfo(set, null).libraryVersions + "\" " + set);
                // LibraryVersion is the only type registered in the config, and the encoder writes
                // it as an object with libraryName and version.
                ObjectEncoder<LibraryVersion> encoder = (l, c) -> c.add("libraryName", l.libraryName).add("version", l.version);
                print(new CallbackHandler(0, new JsonEncoderConfig(Map.of(LibraryVersion.class, encoder), Map.of(), null, true)).serializeToString(set));
                break;
            }
            case "--cos-outcome": {
                // The value is KIND:OUTCOME[:DETAIL]. Limit 3 keeps any colons inside DETAIL, and
                // DETAIL is null when absent.
                String[] o = value.split(":", 3);
                int kind = Integer.parseInt(o[0]);
                String detail = o.length > 2 ? o[2] : null;
                // Only the first line of the printed reply is shown.
                BasicMessageChannel.Reply<Object> r = reply -> print("reply " + String.valueOf(reply).split("\n")[0]);
                // The kind picks the reply wrapper: 14 takes LocationReply, 15 RequestReply, 16
                // BooleanReply, and any other value ResultReply.
                CallbackHandler h = new CallbackHandler(kind, kind == 14 ? new LocationReply(r) : kind == 15 ? new RequestReply(r)
                        : kind == 16 ? new BooleanReply(r) : new ResultReply(r));
                // OUTCOME is matched by substring. "client+service" builds both exceptions, and
                // any other word except success builds neither. Both exceptions are built from
                // DETAIL.
                CosXmlClientException client = o[1].contains("client") ? new CosXmlClientException(detail) : null;
                CosXmlServiceException service = o[1].contains("service") ? new CosXmlServiceException(detail) : null;
                GetBucketLocationResult result = new GetBucketLocationResult();
                result.locationConstraint = new GetBucketLocationResult.LocationConstraint();
                result.locationConstraint.location = detail;
                // Only the exact word success reaches onSuccess. Kind 16 uses the two-argument
                // callbacks and gets DETAIL as a boolean, where anything but "true" (ignoring
                // case), including null, is false. Other kinds get the result whose location is
                // DETAIL.
                if (!o[1].equals("success")) {
                    if (kind == 16) h.onFail(client, service);
                    else h.onFail(null, client, service);
                } else if (kind == 16) h.onSuccess(Boolean.parseBoolean(detail));
                else h.onSuccess(null, result);
                break;
            }
            case "--collect": {
                // First pass: the raw strings flow through CollectLambda to a consumer that prints
                // each item it is handed.
                Object[] values = List.of(v).toArray();
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new CollectLambda(FlowKt.flowOf(values), x -> print("consumer <- " + x)));
                // Second pass: the same array is refilled after the first flow has finished.
                // "error:MSG" becomes K.o0_2 holding an IOException with MSG, "unread" becomes
                // K.a0_2, and anything else becomes K.d_2 of the string. These items reach
                // downstream only through CollectorAdapter.
                for (int k = 0; k < v.length; k++) values[k] = v[k].startsWith("error:") ? new K.o0_2(new IOException(v[k].substring(6)))
                        : v[k].equals("unread") ? new K.a0_2() : new K.d_2(v[k]);
                FlowCollector<Object> downstream = (x, c) -> print("downstream <- " + x);
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> FlowKt.flowOf(values).collect(new CollectorAdapter(1, downstream), c));
                break;
            }
            default: {
                // Default handles --assistant-events with
                // ADDRESS,ADAPTER_ON,DISCOVERING,CONNECTION,A2DP,HFP. With too few pieces, the
                // callbacks before the first missing index still fire, and the
                // ArrayIndexOutOfBoundsException is then printed by run.
                BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(v[0]);
                BtAssistantCallbackManager m = new BtAssistantCallbackManager();
                // A dynamic proxy stands in for the listener: every interface method the manager
                // invokes on it prints its name and arguments.
                m.addListener((OnBtAssistantCallback) Proxy.newProxyInstance(CommonHost.class.getClassLoader(),
                        new Class<?>[] {OnBtAssistantCallback.class}, (p, method, a) -> print("heard " + method.getName() + Arrays.toString(a))));
                m.onAdapterStatus(Boolean.parseBoolean(v[1]), false);
                m.onDiscoveryStatus(Boolean.parseBoolean(v[2]), false);
                m.onDiscovery(device, null);
                m.onBtDeviceConnection(device, Integer.parseInt(v[3]));
                m.onA2dpStatus(device, Integer.parseInt(v[4]));
                m.onHfpStatus(device, Integer.parseInt(v[5]));
            }
        }
    }

    /**
     * Returns Unit so it fits Kotlin function types, such as the consumer given to CollectLambda,
     * without a separate return statement.
     */
    private static Unit print(String line) {
        System.out.println(line);
        return Unit.INSTANCE;
    }
}
