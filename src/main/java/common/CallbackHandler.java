/*
 * Implements many unrelated callback interfaces in one class, and the `kind` field chooses which
 * role an instance plays. `target` holds the state or delegate that role casts it to, and a
 * mismatched type fails with ClassCastException. Constructors fill `target` with a collection, a
 * latch, a counter, the settings cache file, a text view helper, or a consent status parsed from
 * one character. Storage listener callbacks put the result, or null, at index 0 of the reply's
 * results list and send that list, or pass the exception to `fail`. The session methods share a
 * SessionManager target: the two checks mark a new session in prefs and then call `startSession`.
 */
package common;

import timeline.TimelineEntry;

import measurement.ConsentParser;
import measurement.ConsentStatus;
import measurement.EventCallback;
import measurement.EventRecorder;
import measurement.MeasurementContext;
import measurement.MeasurementFlags;
import measurement.MeasurementLogger;
import measurement.MeasurementPrefs;
import measurement.ResponseCallback;
import measurement.ResponseReceiver;
import measurement.SessionManager;

import bridge.BooleanReply;
import bridge.LocationReply;
import bridge.RequestReply;
import bridge.ResultReply;
import bridge.SimpleReply;

import tasks.TaskCallback;
import tasks.TaskListener;
import tasks.TaskWatcher;

import http.CallHandle;
import http.CallListener;
import http.ConnectionRoute;
import http.ListenerFactory;

import support.OptionHolder;
import support.ServiceHolder;

import crashsettings.Settings;
import crashsettings.SettingsTransform;
import defaults.DefaultTransform;
import encoding.JsonEncoderConfig;
import encoding.JsonEncoderContext;
import files.FileStore;
import ioutil.StreamUtils;
import provision.ComponentProvider;
import provision.ContextHolder;
import runtime.RuntimeContext;
import transforms.SettingsV3Transform;
import widget.TextViewHelper;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlBooleanListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.listener.CosXmlResultSimpleListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.bucket.GetBucketLocationResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class CallbackHandler implements ResponseCallback, EventCallback, CosXmlResultListener, CosXmlBooleanListener, CosXmlResultSimpleListener, TaskListener, TaskCallback, TaskWatcher, ListenerFactory, ComponentProvider {
    public static volatile CallbackHandler instance;

    // Selects which role this instance plays; target holds the matching state or delegate.
    public final int kind;

    /**
     * Cast back to the role's type at each use; the (int, boolean) constructor leaves it null.
     */
    public Object target;

    /**
     * Gives kinds 1, 4, 19, 20, 22 and 24 a specific container and every other kind a HashSet. For
     * example, kind 20 gets a latch that `onFailure`, `onCanceled` and `onSuccess(Object)` count
     * down.
     */
    public CallbackHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.target = new CopyOnWriteArrayList();
                return;
            case 4:
                this.target = new LinkedHashMap();
                return;
            case 19:
                this.target = new ConcurrentHashMap(16);
                return;
            case 20:
                // With a count of one, the first of those callbacks releases any waiter, and later
                // calls leave it at zero.
                this.target = new CountDownLatch(1);
                return;
            case 22:
                this.target = new AtomicInteger(0);
                return;
            case 24:
                this.target = new LinkedHashSet();
                return;
            default:
                this.target = new HashSet();
                return;
        }
    }

    public CallbackHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The boolean only selects this overload; `target` stays null, so only methods that never read
     * `target` fit this instance.
     */
    public CallbackHandler(int kind, boolean ignored) {
        this.kind = kind;
    }

    /**
     * Kind 12 points at the settings cache file in the store's files directory, which
     * `readCachedSettings` reads back.
     */
    public CallbackHandler(FileStore fileStore) {
        this.kind = 12;
        this.target = new File(fileStore.filesDir, "com.crashlytics.settings.json");
    }

    public CallbackHandler(TextView textView) {
        this.kind = 28;
        this.target = new TextViewHelper(textView);
    }

    /**
     * Only a string of exactly one character is parsed; null, empty or longer input gives
     * UNINITIALIZED. For example, "a" passes 'a' to `ConsentParser.fromCode`, while "ab" yields
     * UNINITIALIZED.
     */
    public static CallbackHandler fromFirstChar(String code) {
        ConsentStatus status = (TextUtils.isEmpty(code) || code.length() > 1) ? ConsentStatus.UNINITIALIZED : ConsentParser.fromCode(code.charAt(0));
        return new CallbackHandler(7, status);
    }

    @Override
    public final void onFailure(Exception error) {
        ((CountDownLatch) this.target).countDown();
    }

    /**
     * Keeps the first entry seen for each first timestamp, so a later entry with the same first
     * timestamp is dropped. An entry with no timestamps is ignored, and the LinkedHashMap iterates
     * in insertion order.
     */
    public final void addEntry(TimelineEntry entry) {
        Map entries = (LinkedHashMap) this.target;
        long[] timestamps = entry.timestamps;
        if (timestamps.length > 0) {
            long first = timestamps[0];
            if (!entries.containsKey(Long.valueOf(first))) {
                entries.put(Long.valueOf(first), entry);
            }
        }
    }

    @Override
    public final void onCanceled() {
        ((CountDownLatch) this.target).countDown();
    }

    @Override
    public final void onResponse(String appId, int status, Throwable error, byte[] body, Map headers) {
        ((ResponseReceiver) this.target).handleResponse(appId, status, error, body, headers);
    }

    /**
     * Ignores the call handle and returns the same listener from `target` on every call.
     */
    @Override
    public final CallListener create(CallHandle callHandle) {
        return (CallListener) this.target;
    }

    /**
     * Only an empty or null origin is accepted; such a call is recorded as an "_err" event with
     * origin "auto" and the given params.
     */
    @Override
    public final void onEvent(String origin, String name, Bundle params) {
        EventRecorder recorder = (EventRecorder) this.target;
        if (!TextUtils.isEmpty(origin)) {
            recorder.getClass();
            throw new IllegalStateException("Unexpected call on client side");
        }
        recorder.logEvent("auto", "_err", params);
    }

    /**
     * Removal holds this handler's monitor, because LinkedHashSet has no locking of its own.
     */
    public final synchronized void removeRoute(ConnectionRoute route) {
        ((LinkedHashSet) this.target).remove(route);
    }

    /**
     * Builds a fresh encoder context from the config's encoders on each call, then writes the
     * value, closes and flushes. It returns whatever text reached the writer; an IOException is
     * swallowed, so the result can be partial or empty.
     */
    public final String serializeToString(Object value) {
        StringWriter stringWriter = new StringWriter();
        try {
            JsonEncoderConfig config = (JsonEncoderConfig) this.target;
            JsonEncoderContext encoderContext = new JsonEncoderContext(stringWriter, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
            encoderContext.add(value);
            encoderContext.close();
            encoderContext.jsonWriter.flush();
        } catch (IOException ignored) {
        }
        return stringWriter.toString();
    }

    /**
     * Kind 16 reports to a BooleanReply and any other kind to a SimpleReply. The client exception
     * wins when both are given, and the service exception is used only when the client one is
     * null.
     */
    @Override
    public final void onFail(CosXmlClientException cosXmlClientException, CosXmlServiceException cosXmlServiceException) {
        switch (this.kind) {
            case 16:
                if (cosXmlClientException != null) {
                    cosXmlClientException.printStackTrace();
                    ((BooleanReply) this.target).fail(cosXmlClientException);
                    return;
                } else {
                    cosXmlServiceException.printStackTrace();
                    ((BooleanReply) this.target).fail(cosXmlServiceException);
                    return;
                }
            default:
                if (cosXmlClientException != null) {
                    cosXmlClientException.printStackTrace();
                    ((SimpleReply) this.target).fail(cosXmlClientException);
                    return;
                } else {
                    cosXmlServiceException.printStackTrace();
                    ((SimpleReply) this.target).fail(cosXmlServiceException);
                    return;
                }
        }
    }

    /**
     * Reads "settings_version", and a missing key throws JSONException. Only version 3 gets the v3
     * transform; any other version logs an error and falls back to the default transform. Both
     * transforms build from the ServiceHolder held in `target`.
     */
    public final Settings parseSettings(JSONObject json) throws JSONException {
        SettingsTransform transform;
        int settingsVersion = json.getInt("settings_version");
        if (settingsVersion != 3) {
            Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + settingsVersion + ". Using default settings values.", null);
            transform = new DefaultTransform(26);
        } else {
            transform = new SettingsV3Transform(27);
        }
        return transform.buildFromJson((ServiceHolder) this.target, json);
    }

    /**
     * Each call builds a new RuntimeContext from the held context with fresh option and service
     * holders.
     */
    @Override
    public final Object get() {
        Context context = ((ContextHolder) this.target).context;
        OptionHolder optionHolder = new OptionHolder(4);
        ServiceHolder serviceHolder = new ServiceHolder(4);
        return new RuntimeContext(context, optionHolder, serviceHolder);
    }

    /**
     * Returns the parsed JSON from the cache file. It returns null when the file is missing or
     * when reading or parsing throws, and the finally block runs on every path.
     */
    public final JSONObject readCachedSettings() {
        // Each message is only logged when its level, DEBUG or VERBOSE, is enabled.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null);
        }
        FileInputStream fileInputStream = null;
        try {
            File file = (File) this.target;
            if (!file.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null);
                }
                return null;
            }
            fileInputStream = new FileInputStream(file);
            String content = StreamUtils.readFully(fileInputStream);
            return new JSONObject(content);
        } catch (Exception e) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e);
            return null;
        } finally {
            StreamUtils.closeQuietly(fileInputStream, "Error while closing settings cache file.");
        }
    }

    /**
     * Tests expiry against the current wall clock. If the session has expired, it sets
     * `newSession`, but starts the session here only in the foreground. Otherwise the flag stays
     * set, so a later `restartSessionIfExpired` call starts it.
     */
    public final void checkForegroundSession() {
        SessionManager sessionManager = (SessionManager) this.target;
        sessionManager.checkThread();
        MeasurementContext measurementContext = (MeasurementContext) sessionManager.host;
        MeasurementPrefs prefs = measurementContext.prefs;
        MeasurementContext.verifyPrefs(prefs);
        if (prefs.isSessionExpired(System.currentTimeMillis())) {
            MeasurementContext.verifyPrefs(prefs);
            prefs.newSession.setBoolean(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            // Only at Android's foreground importance level does the session start at once.
            if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                MeasurementLogger logger = measurementContext.logger;
                MeasurementContext.verifyLogger(logger);
                logger.verbose.log("Detected application was in foreground");
                // The elapsed-realtime value is passed only when the flag is enabled; otherwise 0
                // is passed.
                startSession(System.currentTimeMillis(), measurementContext.config.isFlagEnabled(null, MeasurementFlags.elapsedRealtimeFlag) ? SystemClock.elapsedRealtime() : 0);
            }
        }
    }

    /**
     * activityTimeMillis is the wall-clock time of the activity in milliseconds, and
     * eventElapsedRealtime is passed through to startSession.
     */
    public final void restartSessionIfExpired(long activityTimeMillis, long eventElapsedRealtime) {
        SessionManager sessionManager = (SessionManager) this.target;
        sessionManager.checkThread();
        sessionManager.checkStarted();
        MeasurementContext measurementContext = (MeasurementContext) sessionManager.host;
        MeasurementPrefs prefs = measurementContext.prefs;
        MeasurementContext.verifyPrefs(prefs);
        // Expiry is tested before lastActivity is overwritten with activityTimeMillis below.
        if (prefs.isSessionExpired(activityTimeMillis)) {
            MeasurementContext.verifyPrefs(prefs);
            prefs.newSession.setBoolean(true);
            // The state holder is reset only when the old session has expired, not on every
            // activity.
            measurementContext.stateHolder().reset();
        }
        MeasurementContext.verifyPrefs(prefs);
        prefs.lastActivity.setLong(activityTimeMillis);
        // Also starts a session whose flag was left set by an earlier `checkForegroundSession`
        // call made while in the background.
        if (prefs.newSession.getBoolean()) {
            startSession(activityTimeMillis, eventElapsedRealtime);
        }
    }

    /**
     * Does nothing while the measurement context is disabled. Otherwise it records `lastActivity`
     * and derives the session id in whole seconds. It writes that id as the "_sid" user property
     * and to prefs, clears `newSession`, and logs "_s", plus "_ssr" when a non-empty `ffr` string
     * is stored.
     */
    public final void startSession(long startTimeMillis, long eventElapsedRealtime) {
        SessionManager sessionManager = (SessionManager) this.target;
        sessionManager.checkThread();
        MeasurementContext measurementContext = (MeasurementContext) sessionManager.host;
        if (measurementContext.isEnabled()) {
            MeasurementPrefs prefs = measurementContext.prefs;
            MeasurementContext.verifyPrefs(prefs);
            prefs.lastActivity.setLong(startTimeMillis);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            MeasurementLogger logger = measurementContext.logger;
            MeasurementContext.verifyLogger(logger);
            logger.verbose.logValue(Long.valueOf(elapsedRealtime), "Session started, time");
            // Integer division truncates, so a start time of 5999 ms gives session id 5.
            long sessionId = startTimeMillis / 1000;
            EventRecorder recorder = measurementContext.recorder;
            MeasurementContext.verifyRecorder(recorder);
            recorder.setUserProperty(startTimeMillis, Long.valueOf(sessionId), "auto", "_sid");
            MeasurementContext.verifyPrefs(prefs);
            prefs.sessionId.setLong(sessionId);
            // Clearing the flag stops `restartSessionIfExpired` from starting the same session
            // again.
            prefs.newSession.setBoolean(false);
            Bundle sessionParams = new Bundle();
            sessionParams.putLong("_sid", sessionId);
            MeasurementContext.verifyRecorder(recorder);
            recorder.logTimedEvent(startTimeMillis, eventElapsedRealtime, sessionParams, "auto", "_s");
            String ffr = prefs.ffr.getString();
            if (!TextUtils.isEmpty(ffr)) {
                Bundle ssrParams = new Bundle();
                ssrParams.putString("_ffr", ffr);
                MeasurementContext.verifyRecorder(recorder);
                recorder.logTimedEvent(startTimeMillis, eventElapsedRealtime, ssrParams, "auto", "_ssr");
            }
        }
    }

    /**
     * Inserts null at index 0, which shifts any earlier elements right before the list is sent.
     */
    @Override
    public final void onSuccess() {
        SimpleReply simpleReply = (SimpleReply) this.target;
        ArrayList results = simpleReply.results;
        results.add(0, null);
        simpleReply.channelReply.reply(results);
    }

    /**
     * Counts down the latch whatever the result.
     */
    @Override
    public final void onSuccess(Object result) {
        ((CountDownLatch) this.target).countDown();
    }

    /**
     * Kind 14 replies with the bucket's location constraint, while kind 15 and the default reply
     * with null; each inserts at index 0 of its results list. In kind 14 a failed cast or a
     * missing location object is caught and sent to `fail` instead.
     */
    @Override
    public final void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
        switch (this.kind) {
            case 14: {
                LocationReply locationReply = (LocationReply) this.target;
                try {
                    String location = ((GetBucketLocationResult) cosXmlResult).locationConstraint.location;
                    ArrayList results = locationReply.results;
                    results.add(0, location);
                    locationReply.channelReply.reply(results);
                } catch (Exception e) {
                    e.printStackTrace();
                    locationReply.fail(e);
                }
                return;
            }
            case 15: {
                RequestReply requestReply = (RequestReply) this.target;
                ArrayList results = requestReply.results;
                results.add(0, null);
                requestReply.channelReply.reply(results);
                return;
            }
            default: {
                ResultReply resultReply = (ResultReply) this.target;
                ArrayList results = resultReply.results;
                results.add(0, null);
                resultReply.channelReply.reply(results);
                return;
            }
        }
    }

    /**
     * Boxes the result and inserts it at index 0 before sending the list.
     */
    @Override
    public final void onSuccess(boolean result) {
        BooleanReply booleanReply = (BooleanReply) this.target;
        ArrayList results = booleanReply.results;
        results.add(0, Boolean.valueOf(result));
        booleanReply.channelReply.reply(results);
    }

    /**
     * Uses the same client-first choice as the two-argument `onFail`. Kind 14 goes to
     * LocationReply, kind 15 to RequestReply and any other kind to ResultReply; the request
     * argument is unused.
     */
    @Override
    public final void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException cosXmlClientException, CosXmlServiceException cosXmlServiceException) {
        switch (this.kind) {
            case 14:
                if (cosXmlClientException != null) {
                    cosXmlClientException.printStackTrace();
                    ((LocationReply) this.target).fail(cosXmlClientException);
                    return;
                } else {
                    cosXmlServiceException.printStackTrace();
                    ((LocationReply) this.target).fail(cosXmlServiceException);
                    return;
                }
            case 15:
                if (cosXmlClientException != null) {
                    cosXmlClientException.printStackTrace();
                    ((RequestReply) this.target).fail(cosXmlClientException);
                    return;
                } else {
                    cosXmlServiceException.printStackTrace();
                    ((RequestReply) this.target).fail(cosXmlServiceException);
                    return;
                }
            default:
                if (cosXmlClientException != null) {
                    cosXmlClientException.printStackTrace();
                    ((ResultReply) this.target).fail(cosXmlClientException);
                    return;
                } else {
                    cosXmlServiceException.printStackTrace();
                    ((ResultReply) this.target).fail(cosXmlServiceException);
                    return;
                }
        }
    }
}
