/*
 * Has no members; the private constructor prevents creating instances.
 */
package com.calvirix.jl_ota;

public final class JlOtaUtil {

    private JlOtaUtil() {
    }

}
