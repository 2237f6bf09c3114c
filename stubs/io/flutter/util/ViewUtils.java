// Stand-in for Flutter's view utilities: a visitor of views and the check for views of some classes.
package io.flutter.util;

import android.view.View;
import android.view.ViewGroup;

public final class ViewUtils {
    public interface ViewVisitor {
        boolean run(View view);
    }

    /** Whether view or one of its children, at any depth, is of one of the classes. */
    public static boolean b(Class<?>[] classes, View view) {
        for (Class<?> type : classes) {
            if (type.isInstance(view)) {
                return true;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (b(classes, group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
