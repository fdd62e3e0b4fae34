/*
 * Copies drawable ids from R into static fields when the class loads, so other code can refer to
 * them through this class. Most come in pairs, one image per state, such as normal and selected or
 * on and off.
 */
package app.ui;

/* Drawable resource ids, read from the aapt-made R. */
public abstract class DrawableRes {

    /**
     * The fields are not final, so they are not compile-time constants: they cannot be switch case
     * labels, and any code may reassign them.
     */
    public static int selector_item_scenes = R.drawable.selector_item_scenes;
    /**
     * Control buttons come as a normal and a selected drawable for each of up, all and down; the
     * all-normal id keeps the spelling noraml that R uses.
     */
    public static int btn_control_up_normal = R.drawable.btn_control_up_normal;
    public static int btn_control_all_noraml = R.drawable.btn_control_all_noraml;
    public static int btn_control_down_normal = R.drawable.btn_control_down_normal;
    public static int btn_control_up_selected = R.drawable.btn_control_up_selected;
    public static int btn_control_all_selected = R.drawable.btn_control_all_selected;
    public static int btn_control_down_selected = R.drawable.btn_control_down_selected;
    /**
     * Switch and locate icons each pair on with off, and the row backgrounds pair selected with
     * normal.
     */
    public static int hlists_switch_on = R.drawable.hlists_switch_on;
    public static int hlists_switch_off = R.drawable.hlists_switch_off;
    public static int hlists_locate_on = R.drawable.hlists_locate_on;
    public static int hlists_locate_off = R.drawable.hlists_locate_off;
    public static int hlists_row_selected = R.drawable.hlists_row_selected;
    public static int hlists_row_normal = R.drawable.hlists_row_normal;
    /**
     * The intensity, cct and gr control buttons each pair normal with selected; btn_control_gel
     * has a single drawable.
     */
    public static int btn_control_intensity_normal = R.drawable.btn_control_intensity_normal;
    public static int btn_control_intensity_selected = R.drawable.btn_control_intensity_selected;
    public static int btn_control_cct_normal = R.drawable.btn_control_cct_normal;
    public static int btn_control_cct_selected = R.drawable.btn_control_cct_selected;
    public static int btn_control_gr_normal = R.drawable.btn_control_gr_normal;
    public static int btn_control_gr_selected = R.drawable.btn_control_gr_selected;
    public static int icon_peripheral_detail_image_picker_focus = R.drawable.icon_peripheral_detail_image_picker_focus;
    public static int btn_control_gel = R.drawable.btn_control_gel;
    public static int bg_periphral_detail_circle_panel = R.drawable.bg_periphral_detail_circle_panel;
    /**
     * Effect function icons pair normal with selected for cct, dim, rate, color and police.
     */
    public static int heffect_fn_cct_normal = R.drawable.heffect_fn_cct_normal;
    public static int heffect_fn_cct_selected = R.drawable.heffect_fn_cct_selected;
    public static int heffect_fn_dim_normal = R.drawable.heffect_fn_dim_normal;
    public static int heffect_fn_dim_selected = R.drawable.heffect_fn_dim_selected;
    public static int heffect_fn_rate_normal = R.drawable.heffect_fn_rate_normal;
    public static int heffect_fn_rate_selected = R.drawable.heffect_fn_rate_selected;
    public static int heffect_fn_color_normal = R.drawable.heffect_fn_color_normal;
    public static int heffect_fn_color_selected = R.drawable.heffect_fn_color_selected;
    public static int heffect_fn_police_normal = R.drawable.heffect_fn_police_normal;
    public static int heffect_fn_police_selected = R.drawable.heffect_fn_police_selected;
}
