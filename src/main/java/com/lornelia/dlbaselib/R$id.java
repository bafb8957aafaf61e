/*
 * Integer resource id constants for this package, one per id name, used in place of literal
 * numbers when code looks up ids.
 */
package com.lornelia.dlbaselib;

public final class R$id {
    /**
     * These four values, and the two immersion_ ids further down, equal the constants of the same
     * names in com.core.lib.R$id, so code using either class gets the same id.
     */
    public static final int BaseQuickAdapter_databinding_support = 2131361795;
    public static final int BaseQuickAdapter_dragging_support = 2131361796;
    public static final int BaseQuickAdapter_swiping_support = 2131361797;
    public static final int BaseQuickAdapter_viewholder_support = 2131361798;
    public static final int action_bar_container = 2131361865;
    public static final int btn_agree = 2131361913;
    public static final int btn_disagree = 2131361918;
    public static final int btn_open_setting = 2131361925;
    public static final int dialog_hint_content = 2131361999;
    public static final int dialog_title = 2131362000;
    public static final int frame_load_more_end = 2131362075;
    public static final int frame_load_more_failed = 2131362076;
    public static final int immersion_fits_layout_overlap = 2131362123;
    public static final int immersion_navigation_bar_view = 2131362124;
    public static final int immersion_status_bar_view = 2131362125;
    public static final int iv_close = 2131362157;
    public static final int lf_view3 = 2131362228;
    public static final int ll_load_more_loading_view = 2131362274;
    public static final int ll_permission = 2131362284;
    public static final int pb_loading_view = 2131362430;
    public static final int tv_content = 2131362684;
    public static final int tv_left_btn = 2131362726;
    public static final int tv_load_more_end = 2131362729;
    public static final int tv_load_more_loading_text = 2131362730;
    public static final int tv_permission_content = 2131362755;
    public static final int tv_prompt = 2131362764;
    public static final int tv_right_btn = 2131362776;
    public static final int tv_title = 2131362796;

    /**
     * The private constructor keeps this static-only constant holder from being instantiated.
     */
    private R$id() {
    }
}
