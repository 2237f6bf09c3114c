/*
 * Holds one space-separated string of name/version pairs, built once from a set of LibraryVersion
 * values, along with the handler passed in.
 */
package common;

import java.util.Iterator;
import java.util.Set;

public final class LibraryInfo {
    public final String libraryVersions;
    public final CallbackHandler source;

    public LibraryInfo(Set libraries, CallbackHandler callbackHandler) {
        this.libraryVersions = joinLibraryVersions(libraries);
        this.source = callbackHandler;
    }

    /**
     * Two entries named a and b with versions 1 and 2 give "a/1 b/2", in the set's iteration
     * order. An empty set gives "".
     */
    public static String joinLibraryVersions(Set libraries) {
        StringBuilder sb = new StringBuilder();
        Iterator it = libraries.iterator();
        while (it.hasNext()) {
            LibraryVersion libraryVersion = (LibraryVersion) it.next();
            sb.append(libraryVersion.libraryName);
            sb.append('/');
            sb.append(libraryVersion.version);
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }
}
