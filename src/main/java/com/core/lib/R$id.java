/*
 * Integer resource id constants for this package; the names shared with
 * com.lornelia.dlbaselib.R$id carry the same values there.
 */
package com.core.lib;

public final class R$id {
    public static final int BaseQuickAdapter_databinding_support = 2131361795;
    public static final int BaseQuickAdapter_dragging_support = 2131361796;
    public static final int BaseQuickAdapter_swiping_support = 2131361797;
    public static final int BaseQuickAdapter_viewholder_support = 2131361798;
    public static final int immersion_navigation_bar_view = 2131362124;
    public static final int immersion_status_bar_view = 2131362125;
    public static final int pro = 2131362438;
    public static final int tv_loading = 2131362731;

    /**
     * Private, so this constant holder is never instantiated.
     */
    private R$id() {
    }
}
