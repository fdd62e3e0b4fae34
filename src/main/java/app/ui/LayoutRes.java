/*
 * Exposes each layout id as a public static field copied from R.layout when the class initialises.
 * Callers can inflate through LayoutRes, as DeviceAdapter does with item_device, or through
 * R.layout directly, as DeviceListAdapter does, and get the same number. The fields are not final,
 * so none is a compile-time constant: none can serve as a switch case label or an annotation
 * argument, and any code could reassign one.
 */
package app.ui;

/* Layout resource ids, read from the aapt-made R. */
public abstract class LayoutRes {

    /**
     * Each field keeps its resource name unchanged, so renaming a layout file means renaming its
     * reference here too, or this class no longer compiles.
     */
    public static int activity_start = R.layout.activity_start;
    public static int activity_main = R.layout.activity_main;
    public static int layout_main_content = R.layout.layout_main_content;
    public static int dialog_general = R.layout.dialog_general;
    public static int dialog_edit = R.layout.dialog_edit;
    public static int dialog_loading = R.layout.dialog_loading;
    public static int activity_scan = R.layout.activity_scan;
    public static int activity_new_group = R.layout.activity_new_group;
    public static int recyclerview_loading_view = R.layout.recyclerview_loading_view;
    public static int item_device_list = R.layout.item_device_list;
    public static int dialog_modify_fixtures = R.layout.dialog_modify_fixtures;
    public static int dialog_modify_group = R.layout.dialog_modify_group;
    public static int dialog_fan_mode = R.layout.dialog_fan_mode;
    public static int activity_language = R.layout.activity_language;
    public static int activity_privacy_policy = R.layout.activity_privacy_policy;
    public static int activity_about = R.layout.activity_about;
    public static int dialog_privacy_policy = R.layout.dialog_privacy_policy;
    public static int dialog_add_fixtures = R.layout.dialog_add_fixtures;
    public static int fragment_device_list = R.layout.fragment_device_list;
    public static int fragment_fixtures = R.layout.fragment_fixtures;
    public static int fragment_group = R.layout.fragment_group;
    public static int fragment_fixtures_int = R.layout.fragment_fixtures_int;
    public static int fragment_group_int = R.layout.fragment_group_int;
    public static int item_fixtures = R.layout.item_fixtures;
    public static int item_group = R.layout.item_group;
    public static int dialog_modify_scene = R.layout.dialog_modify_scene;
    /**
     * item_device is the row DeviceAdapter inflates through this class; item_device_list, above,
     * is the same resource DeviceListAdapter reaches through R.layout.
     */
    public static int item_device = R.layout.item_device;
    public static int fragment_scene_fixtures = R.layout.fragment_scene_fixtures;
    public static int fragment_device = R.layout.fragment_device;
    public static int fragment_int = R.layout.fragment_int;
    public static int fragment_cct_mode = R.layout.fragment_cct_mode;
    public static int layout_cct_operation_board = R.layout.layout_cct_operation_board;
    public static int layout_cct_camera_board = R.layout.layout_cct_camera_board;
    public static int item_function_seekbar = R.layout.item_function_seekbar;
    public static int item_function_color = R.layout.item_function_color;
    public static int item_function_police_light = R.layout.item_function_police_light;
    public static int item_function_gel = R.layout.item_function_gel;
    public static int item_preset_value = R.layout.item_preset_value;
    public static int fragment_gel = R.layout.fragment_gel;
    public static int fragment_effect = R.layout.fragment_effect;
    public static int item_effect = R.layout.item_effect;
    public static int item_effect_all = R.layout.item_effect_all;
    public static int dialog_effect_all = R.layout.dialog_effect_all;
    public static int dialog_effect_hsi = R.layout.dialog_effect_hsi;
    public static int dialog_qrcode = R.layout.dialog_qrcode;
    public static int dialog_nfc = R.layout.dialog_nfc;
    public static int dialog_single = R.layout.dialog_single;
}
