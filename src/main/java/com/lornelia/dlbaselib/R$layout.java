/*
 * Layout resource id constants for this package, in a class that cannot be instantiated.
 */
package com.lornelia.dlbaselib;

public final class R$layout {
    public static final int dialog_dl_hint_base = 2131558513;
    public static final int dialog_dl_permission = 2131558514;
    public static final int dialog_dl_permission_setting = 2131558515;
    public static final int layout_load_more_view = 2131558623;

    private R$layout() {
    }
}
