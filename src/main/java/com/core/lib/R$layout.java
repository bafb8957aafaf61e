/*
 * Layout resource id constant for this package, in a class that cannot be instantiated.
 */
package com.core.lib;

public final class R$layout {
    public static final int matisse_base_progress = 2131558640;

    private R$layout() {
    }
}
