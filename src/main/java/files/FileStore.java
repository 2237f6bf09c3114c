/*
 * Reads the context's private files directory once, when constructed, and keeps that File.
 */
package files;

import android.content.Context;

import java.io.File;

/** Where the app keeps its files: the context's files directory. */
public final class FileStore {
    public final File filesDir;

    public FileStore(Context context) {
        this.filesDir = context.getFilesDir();
    }
}
