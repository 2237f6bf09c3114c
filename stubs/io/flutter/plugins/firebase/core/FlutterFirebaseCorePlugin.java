// Stand-in for the Firebase core plugin: a task's outcome handed to a pigeon result.
package io.flutter.plugins.firebase.core;

public final class FlutterFirebaseCorePlugin {
    public static void h(GeneratedAndroidFirebaseCore.VoidResult result, I2.k_2 task) {
        if (task.a == null) {
            result.success();
        } else {
            result.error(task.a);
        }
    }
}
