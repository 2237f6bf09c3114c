package host;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.*;

import bridge.*;
import com.jieli.jl_bt_ota.interfaces.bt.OnBtAssistantCallback;
import com.tencent.cos.xml.exception.*;
import com.tencent.cos.xml.model.bucket.GetBucketLocationResult;
import common.*;
import datastore.*;
import encoding.*;
import measurement.*;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.*;

import java.io.*;
import java.util.*;

/**
 * The host example's part for common, datastore and B1: each flag builds a role as its caller does
 * from its value and prints what it gives, or the exception.
 */
final class CommonHost {
    static final List<String> FLAGS = List.of("--session", "--on-event", "--settings", "--consent", "--timeline", "--libraries", "--cos-outcome", "--collect", "--assistant-events");

    static int run(Context context, String flag, List<String> args, int i) {
        try {
            handle(context, flag, args.get(i));
        } catch (Exception e) {
            print(flag + " " + args.get(i) + " -> " + e);
        }
        return i + 1;
    }

    private static void handle(Context context, String flag, String value) throws Exception {
        String[] v = value.split(",", -1);
        switch (flag) {
            case "--session" -> {
                var measurement = new MeasurementContext(context);
                var manager = new SessionManager(measurement);
                manager.start();
                for (String t : v) {
                    if (t.startsWith("ffr=")) context.getSharedPreferences("measurement.prefs", 0).edit().putString("ffr", t.substring(4)).commit();
                    else new CallbackHandler(0, manager).restartSessionIfExpired(Long.parseLong(t), SystemClock.elapsedRealtime());
                }
                measurement.recorder.events.forEach(e -> print(e.name + " at " + e.timestamp + " " + e.params));
                print("_sid " + measurement.recorder.userProperties.get("_sid"));
            }
            case "--on-event" -> {
                String[] e = value.split(":", 2);
                var recorder = new EventRecorder();
                var params = new Bundle();
                params.putString("_ev", e[1]);
                new CallbackHandler(0, recorder).onEvent(e[0], e[1], params);
                print("logged " + recorder.events.get(0).name + " " + params);
            }
            case "--settings" -> {
                var json = new CallbackHandler(12, new File(value)).readCachedSettings();
                var s = json == null ? null : new CallbackHandler(0, new support.ServiceHolder(4)).parseSettings(json);
                print(s == null ? "null" : "cache " + s.cacheDurationSeconds + " s, reports " + s.collectReports + ", ANRs " + s.collectAnrs);
            }
            case "--consent" -> {
                for (String code : v) print("'" + code + "' -> " + CallbackHandler.fromFirstChar(code).target);
            }
            case "--timeline" -> {
                var timeline = new CallbackHandler(4);
                for (String e : v) timeline.addEntry(new timeline.TimelineEntry(Long.parseLong(e)));
                print("entries " + ((Map<?, ?>) timeline.target).keySet());
            }
            case "--libraries" -> {
                var set = new LinkedHashSet<LibraryVersion>();
                for (String pair : v) set.add(new LibraryVersion(pair.split("/")[0], pair.contains("/") ? pair.split("/")[1] : null));
                print('"' + new LibraryInfo(set, null).libraryVersions + "\" " + set);
                ObjectEncoder<LibraryVersion> encoder = (l, c) -> c.add("libraryName", l.libraryName).add("version", l.version);
                print(new CallbackHandler(0, new JsonEncoderConfig(Map.of(LibraryVersion.class, encoder), Map.of(), null, true)).serializeToString(set));
            }
            case "--cos-outcome" -> {
                String[] o = value.split(":", 3);
                int kind = Integer.parseInt(o[0]);
                String detail = o.length > 2 ? o[2] : null;
                io.flutter.plugin.common.BasicMessageChannel.Reply<Object> r = reply -> print("reply " + String.valueOf(reply).split("\n")[0]);
                var h = new CallbackHandler(kind, kind == 14 ? new LocationReply(r) : kind == 15 ? new RequestReply(r)
                        : kind == 16 ? new BooleanReply(r) : new ResultReply(r));
                var client = o[1].contains("client") ? new CosXmlClientException(detail) : null;
                var service = o[1].contains("service") ? new CosXmlServiceException(detail) : null;
                var result = new GetBucketLocationResult();
                result.locationConstraint = new GetBucketLocationResult.LocationConstraint();
                result.locationConstraint.location = detail;
                if (!o[1].equals("success")) {
                    if (kind == 16) h.onFail(client, service);
                    else h.onFail(null, client, service);
                } else if (kind == 16) h.onSuccess(Boolean.parseBoolean(detail));
                else h.onSuccess(null, result);
            }
            case "--collect" -> {
                Object[] values = List.of(v).toArray();
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new CollectLambda(FlowKt.flowOf(values), x -> print("consumer <- " + x)));
                for (int k = 0; k < v.length; k++) values[k] = v[k].startsWith("error:") ? new K.o0_2(new IOException(v[k].substring(6)))
                        : v[k].equals("unread") ? new K.a0_2() : new K.d_2(v[k]);
                FlowCollector<Object> downstream = (x, c) -> print("downstream <- " + x);
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> FlowKt.flowOf(values).collect(new CollectorAdapter(1, downstream), c));
            }
            default -> {
                var device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(v[0]);
                var m = new com.jieli.jl_bt_ota.tool.callback.BtAssistantCallbackManager();
                m.addListener((OnBtAssistantCallback) java.lang.reflect.Proxy.newProxyInstance(CommonHost.class.getClassLoader(),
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

    private static Unit print(String line) {
        System.out.println(line);
        return Unit.INSTANCE;
    }
}
