// Stand-in for the Firebase core plugin's pigeon API: the result of a call that returns nothing.
package io.flutter.plugins.firebase.core;

public final class GeneratedAndroidFirebaseCore {
    public interface VoidResult {
        void success();

        void error(Throwable error);
    }
}
