/*
 * A static helper with a private constructor that returns the URL score a clip description
 * carries.
 */
package clipboard;

import android.content.ClipDescription;
import android.view.textclassifier.TextClassifier;

/**
 * The system's classification of a clip's text, from API 31.
 */
public final class ClipboardConfidence {

    private ClipboardConfidence() {}

    /**
     * The system's confidence, 0 to 1, that the clip's text is a URL. The system must have
     * finished classifying the clip, which the caller checks first.
     */
    public static float score(ClipDescription description) {
        // TYPE_URL picks the URL entity from the description's per-entity confidence scores.
        return description.getConfidenceScore(TextClassifier.TYPE_URL);
    }
}
