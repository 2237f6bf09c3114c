/*
 * Exercises CallbackHandler against Robolectric's application. It is built from a number and, for
 * most uses, a target object, and each test gives it the target its use reads: a SessionManager
 * for session start and expiry, an EventRecorder for events, a FileStore for cached crash
 * settings, an encoder config, a latch, a map, a set, or pigeon reply objects for COS outcomes.
 * Assertions then read what the target recorded or what the handler returned. Session tests go
 * through a MeasurementContext whose recorder, prefs and config the handler writes and the test
 * inspects.
 */
package common;

import static android.app.ActivityManager.RunningAppProcessInfo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.*;
import android.os.*;
import android.os.Process;

import bridge.*;
import com.tencent.cos.xml.exception.*;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.bucket.GetBucketLocationResult;
import crashsettings.Settings;
import encoding.*;
import files.FileStore;
import http.*;
import measurement.*;
import provision.ContextHolder;
import runtime.RuntimeContext;
import support.ServiceHolder;
import timeline.TimelineEntry;

import org.json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class CallbackHandlerTest {
    /**
     * One minute in milliseconds, used to place calls relative to the session timeout.
     */
    private static final long MIN = 60_000;
    private final Application app = RuntimeEnvironment.getApplication();

    // The session roles take a SessionManager whose host is the measurement context.
    private MeasurementContext measurement;
    /**
     * Builds a fresh MeasurementContext on each call and starts the manager; tests read
     * measurement only after calling this.
     */
    private CallbackHandler sessions() {
        measurement = new MeasurementContext(app);
        SessionManager manager = new SessionManager(measurement);
        manager.start();
        return new CallbackHandler(0, manager);
    }

    /**
     * Names of the recorded events, in the order they were logged.
     */
    private List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (EventRecorder.Event e : measurement.recorder.events) names.add(e.name);
        return names;
    }

    @Test
    public void firstActivityStartsSession() {
        // 5,250,000 ms is 5250 s, which becomes _sid; the 7 goes onto the _s event as its
        // elapsedRealtime.
        sessions().restartSessionIfExpired(5_250_000, 7);
        MeasurementPrefs prefs = measurement.prefs;
        assertEquals(5250L, measurement.recorder.userProperties.get("_sid"));
        assertEquals(5_250_000, prefs.lastActivity.getLong());
        // newSession is cleared once _s has been logged.
        assertFalse(prefs.newSession.getBoolean());
        assertEquals(List.of("_s"), eventNames());
        assertEquals(5250, measurement.recorder.events.get(0).params.getLong("_sid"));
        assertEquals(7, measurement.recorder.events.get(0).elapsedRealtime);
    }

    @Test
    public void liveSessionKeptExpiredOneRestarted() {
        CallbackHandler handler = sessions();
        long t = 100 * MIN;
        handler.restartSessionIfExpired(t, 0);
        measurement.stateHolder().values.put("engaged", true);
        // 30 minutes after the first activity the session is still live: no new _s, and its state
        // stays.
        handler.restartSessionIfExpired(t + 30 * MIN, 0);
        assertEquals(List.of("_s"), eventNames());
        assertEquals(true, measurement.stateHolder().values.get("engaged"));
        // 61 minutes after the first activity a new _s is logged and the state holder is emptied.
        handler.restartSessionIfExpired(t + 61 * MIN, 0);
        assertEquals(List.of("_s", "_s"), eventNames());
        assertTrue(measurement.stateHolder().values.isEmpty());
    }

    @Test
    public void disabledMeasurementWritesNothing() {
        CallbackHandler handler = sessions();
        // With measurement disabled, startSession logs nothing and leaves newSession as it was.
        measurement.config.settings.putBoolean(MeasurementConfig.MEASUREMENT_ENABLED, false);
        measurement.prefs.newSession.setBoolean(true);
        handler.startSession(9000, 0);
        assertTrue(measurement.recorder.events.isEmpty());
        assertTrue(measurement.prefs.newSession.getBoolean());
    }

    @Test
    public void ssrOnlyWithStoredFfr() {
        CallbackHandler handler = sessions();
        // The prefs file behind measurement.prefs, written directly to control the stored ffr.
        SharedPreferences store = app.getSharedPreferences("measurement.prefs", Context.MODE_PRIVATE);
        store.edit().putString("ffr", "").commit();
        handler.startSession(1000, 0);
        assertEquals(List.of("_s"), eventNames());
        store.edit().putString("ffr", "store").commit();
        // With an ffr stored, _s is followed by _ssr carrying that value as _ffr.
        handler.startSession(2000, 0);
        assertEquals(List.of("_s", "_s", "_ssr"), eventNames());
        assertEquals("store", measurement.recorder.events.get(2).params.getString("_ffr"));
    }

    private void importance(int importance) {
        // Gives the shadow ActivityManager one process, this app's pid, with the chosen
        // importance.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        info.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(info));
    }

    @Test
    public void foregroundCheck() {
        CallbackHandler handler = sessions();
        // A cached process is not in the foreground: no session starts and newSession stays set.
        importance(IMPORTANCE_CACHED);
        handler.checkForegroundSession();
        assertTrue(eventNames().isEmpty());
        assertTrue(measurement.prefs.newSession.getBoolean());

        importance(IMPORTANCE_FOREGROUND);
        // The flag makes _s carry SystemClock.elapsedRealtime(), which Robolectric's paused clock
        // keeps equal to the value read at the assertion.
        measurement.config.settings.putBoolean(MeasurementFlags.elapsedRealtimeFlag.name, true);
        handler.checkForegroundSession();
        assertEquals(List.of("_s"), eventNames());
        assertEquals(SystemClock.elapsedRealtime(), measurement.recorder.events.get(0).elapsedRealtime);
        assertFalse(measurement.prefs.newSession.getBoolean());
        // A live session is left alone.
        handler.checkForegroundSession();
        assertEquals(1, eventNames().size());
    }

    @Test
    public void onEventLogsErrOnlyWithoutOrigin() {
        EventRecorder recorder = new EventRecorder();
        CallbackHandler handler = new CallbackHandler(0, recorder);
        Bundle params = new Bundle();
        params.putString("_ev", "bad");
        // With origin "" the event is logged as _err and its params are kept.
        handler.onEvent("", "ignored", params);
        assertEquals("_err", recorder.events.get(0).name);
        assertEquals("bad", recorder.events.get(0).params.getString("_ev"));
        // With an origin it throws instead, and nothing more is recorded.
        assertThrows(IllegalStateException.class, () -> handler.onEvent("app", "x", params));
        assertEquals(1, recorder.events.size());
    }

    private void settingsFile(String content) throws Exception {
        // The cached-settings file sits in the app's files directory under this name.
        Files.writeString(new File(app.getFilesDir(), "com.crashlytics.settings.json").toPath(), content);
    }

    @Test
    public void cachedSettingsReadBackMissingOrUnreadableNull() throws Exception {
        CallbackHandler handler = new CallbackHandler(new FileStore(app));
        assertNull(handler.readCachedSettings());
        // Malformed JSON reads back as null, not as an exception.
        settingsFile("{not json");
        assertNull(handler.readCachedSettings());
        settingsFile("{\"settings_version\":3,\"cache_duration\":60}");
        assertEquals(60, handler.readCachedSettings().getInt("cache_duration"));
    }

    @Test
    public void settingsVersionPicksTransform() throws Exception {
        CallbackHandler handler = new CallbackHandler(0, new ServiceHolder(4));
        String body = ",\"cache_duration\":60,\"features\":{\"collect_reports\":false,\"collect_anrs\":true}}";
        // Version 3 reads cache_duration and features.collect_anrs from the body.
        Settings v3 = handler.parseSettings(new JSONObject("{\"settings_version\":3" + body));
        assertEquals(60, v3.cacheDurationSeconds);
        assertTrue(v3.collectAnrs);
        // Any other version ignores the body and gives 3600 s and no ANR collection.
        Settings other = handler.parseSettings(new JSONObject("{\"settings_version\":2" + body));
        assertEquals(3600, other.cacheDurationSeconds);
        assertFalse(other.collectAnrs);
        // Without settings_version, parsing throws JSONException.
        assertThrows(JSONException.class, () -> handler.parseSettings(new JSONObject("{" + body.substring(1))));
    }

    record Item(String name, List<Integer> sizes) {}

    @Test
    public void serializeToStringUsesEncoders() {
        Map<Class<?>, ObjectEncoder<?>> objects = new HashMap<>();
        // The encoder adds name before sizes, which fixes the key order in the output.
        objects.put(Item.class, (ObjectEncoder<Item>) (item, ctx) -> ctx.add("name", item.name()).add("sizes", item.sizes()));
        String json = new CallbackHandler(0, new JsonEncoderConfig(objects, new HashMap<>(), null, true))
                .serializeToString(new Item("cup", List.of(1, 2)));
        assertEquals("{\"name\":\"cup\",\"sizes\":[1,2]}", json);
    }

    @Test
    public void latchReleasedBySuccessFailureOrCancel() throws Exception {
        List<Consumer<CallbackHandler>> outcomes = List.of(h -> h.onSuccess((Object) "v"), h -> h.onFailure(new Exception("x")),
                CallbackHandler::onCanceled);
        for (Consumer<CallbackHandler> outcome : outcomes) {
            // Kind 20's target is a CountDownLatch; await returns false after a second if no
            // outcome released it.
            CallbackHandler handler = new CallbackHandler(20);
            outcome.accept(handler);
            assertTrue(((CountDownLatch) handler.target).await(1, TimeUnit.SECONDS));
        }
    }

    @Test
    public void consentFromFirstChar() {
        // "1" maps to GRANTED, while "10" maps to UNINITIALIZED.
        assertEquals(ConsentStatus.GRANTED, CallbackHandler.fromFirstChar("1").target);
        assertEquals(ConsentStatus.UNINITIALIZED, CallbackHandler.fromFirstChar("10").target);
    }

    @Test
    public void timelineKeepsFirstEntryPerTimestamp() {
        CallbackHandler handler = new CallbackHandler(4);
        TimelineEntry first = new TimelineEntry(5, 6);
        handler.addEntry(first);
        handler.addEntry(new TimelineEntry(3));
        // A second entry at timestamp 5 is ignored, so the first stays.
        handler.addEntry(new TimelineEntry(5, 9));
        // The no-argument entry adds no key.
        handler.addEntry(new TimelineEntry());
        Map<?, ?> map = (Map<?, ?>) handler.target;
        // Keys come back in insertion order, 5 then 3.
        assertEquals(List.of(5L, 3L), new ArrayList<>(map.keySet()));
        assertSame(first, map.get(5L));
    }

    @Test
    public void routesResponsesFactoriesAndContexts() {
        CallbackHandler routes = new CallbackHandler(24);
        ConnectionRoute route = new ConnectionRoute();
        ((Set<Object>) routes.target).add(route);
        // removeRoute takes the route out of kind 24's set.
        routes.removeRoute(route);
        assertTrue(((Set<?>) routes.target).isEmpty());

        List<Object> got = new ArrayList<>();
        // onResponse is passed to the ResponseReceiver; this lambda records id plus status,
        // "app204".
        new CallbackHandler(0, (ResponseReceiver) (id, status, error, body, headers) -> got.add(id + status))
                .onResponse("app", 204, null, null, null);
        assertEquals(List.of("app204"), got);

        // get wraps the holder's context in a RuntimeContext.
        RuntimeContext runtime = (RuntimeContext) new CallbackHandler(0, new ContextHolder(app)).get();
        assertSame(app, runtime.context);
    }

    @Test
    public void libraryVersions() {
        Set<LibraryVersion> set = new LinkedHashSet<>(List.of(new LibraryVersion("a", "1"), new LibraryVersion("b", "2")));
        LibraryInfo info = new LibraryInfo(set, null);
        // LibraryInfo formats the versions when built, so c, added afterwards, is missing from the
        // string.
        set.add(new LibraryVersion("c", "3"));
        assertEquals("a/1 b/2", info.libraryVersions);
        assertEquals(new LibraryVersion("a", "1"), new LibraryVersion("a", "1"));
        // Equality depends on which value is the name and which the version.
        assertNotEquals(new LibraryVersion("a", "1"), new LibraryVersion("1", "a"));
        assertEquals("LibraryVersion{libraryName=a, version=1}", new LibraryVersion("a", "1").toString());
    }

    // Each reply answers through the pigeon channel's reply.
    private final List<Object> answers = new ArrayList<>();

    @Test
    public void cosOutcomesBecomePigeonReplies() {
        GetBucketLocationResult location = new GetBucketLocationResult();
        location.locationConstraint = new GetBucketLocationResult.LocationConstraint();
        location.locationConstraint.location = "ap-guangzhou";
        // Each number is paired with a reply type. A location success answers with the location
        // string, a boolean with its value, and the others with null, each as a one-element list.
        new CallbackHandler(14, new LocationReply(answers::add)).onSuccess(null, location);
        new CallbackHandler(15, new RequestReply(answers::add)).onSuccess(null, new CosXmlResult());
        new CallbackHandler(3, new ResultReply(answers::add)).onSuccess(null, new CosXmlResult());
        new CallbackHandler(16, new BooleanReply(answers::add)).onSuccess(true);
        new CallbackHandler(17, new SimpleReply(answers::add)).onSuccess();
        assertEquals(Arrays.asList(List.of("ap-guangzhou"), Arrays.asList((Object) null), Arrays.asList((Object) null),
                List.of(true), Arrays.asList((Object) null)), answers);
    }

    private String failedWith() {
        // Takes the oldest answer and returns its second element, the failing exception's class
        // name.
        return (String) ((List<?>) answers.remove(0)).get(1);
    }

    @Test
    public void clientExceptionBeforeServiceOne() {
        CosXmlClientException client = new CosXmlClientException("offline");
        CosXmlServiceException service = new CosXmlServiceException("denied");
        // When both exceptions are present the client one is reported.
        new CallbackHandler(14, new LocationReply(answers::add)).onFail(null, client, service);
        new CallbackHandler(15, new RequestReply(answers::add)).onFail(null, client, null);
        new CallbackHandler(16, new BooleanReply(answers::add)).onFail(client, service);
        for (int i = 0; i < 3; i++) assertEquals("CosXmlClientException", failedWith());
        new CallbackHandler(3, new ResultReply(answers::add)).onFail(null, null, service);
        assertEquals("CosXmlServiceException", failedWith());
        new CallbackHandler(17, new SimpleReply(answers::add)).onFail(null, service);
        // A failure answer starts with the exception's toString and then its class name.
        assertEquals(List.of(service.toString(), "CosXmlServiceException"), ((List<?>) answers.get(0)).subList(0, 2));
    }

    @Test
    public void wrongBucketLocationResultFailsReply() {
        // A plain CosXmlResult is not a GetBucketLocationResult; the ClassCastException goes to
        // the reply as a failure instead of being thrown.
        new CallbackHandler(14, new LocationReply(answers::add)).onSuccess(null, new CosXmlResult());
        assertEquals("ClassCastException", failedWith());
    }
}
