/*
 * Looks up the binding constructor registered for a layout resource id and runs it on the inflated
 * root view, returning null for layouts that are not registered. The table is filled once in the
 * static block, keyed by LayoutRes or R.layout ids. Both getDataBinder overloads and getLayoutId
 * read that same table, so a layout gets a binding, or a nonzero id from its tag, only once an
 * entry is added there.
 */
package androidx.databinding;

import android.util.SparseArray;
import android.view.View;

import java.lang.reflect.Field;

import app.ui.LayoutRes;
import app.ui.R;

/**
 * Maps each layout to its binding class, as data binding's generated mapper does. DataBindingUtil
 * loads this class by name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Matches the two-argument constructors of the binding classes, so each table entry can be a
     * constructor reference.
     */
    private interface Factory {
        ViewDataBinding create(DataBindingComponent component, View root);
    }

    /**
     * Keyed by layout resource id; written only in the static initializer and only read
     * afterwards.
     */
    private static final SparseArray<Factory> BINDINGS = new SparseArray<>();

    static {
        // SparseArray.put overwrites by key, so if two entries share an id, the later line wins.
        BINDINGS.put(LayoutRes.activity_main, databinding.ActivityMainBinding::new);
        BINDINGS.put(LayoutRes.dialog_single, app.binding.SingleDialogBindingImpl::new);
        BINDINGS.put(LayoutRes.activity_scan, app.binding.ActivityScanBinding::new);
        BINDINGS.put(LayoutRes.activity_new_group, app.binding.NewGroupBinding::new);
        BINDINGS.put(LayoutRes.dialog_add_fixtures, app.binding.AddFixturesDialogBinding::new);
        BINDINGS.put(LayoutRes.dialog_modify_scene, binding.DialogModifySceneBinding::new);
        BINDINGS.put(LayoutRes.fragment_scene_fixtures, app.binding.FragmentSceneFixturesBinding::new);
        BINDINGS.put(LayoutRes.dialog_qrcode, binding.DialogQrcodeBinding::new);
        BINDINGS.put(LayoutRes.dialog_nfc, binding.DialogNfcBinding::new);
        BINDINGS.put(LayoutRes.dialog_modify_fixtures, binding.DialogModifyFixturesBinding::new);
        BINDINGS.put(LayoutRes.dialog_modify_group, binding.DialogModifyGroupBinding::new);
        BINDINGS.put(LayoutRes.dialog_fan_mode, binding.DialogFanModeBinding::new);
        BINDINGS.put(R.layout.activity_setting, app.binding.ActivitySettingBinding::new);
        BINDINGS.put(LayoutRes.activity_language, app.binding.LanguageBinding::new);
        BINDINGS.put(LayoutRes.activity_privacy_policy, app.binding.PrivacyPolicyBinding::new);
        BINDINGS.put(R.layout.activity_support, app.binding.ActivitySupportBinding::new);
        BINDINGS.put(LayoutRes.activity_about, app.binding.AboutBinding::new);
        BINDINGS.put(LayoutRes.dialog_privacy_policy, binding.DialogPrivacyPolicyBinding::new);
        BINDINGS.put(R.layout.activity_upgrade, app.binding.ActivityUpgradeBinding::new);
        BINDINGS.put(LayoutRes.fragment_fixtures, binding.FragmentFixturesBinding::new);
        BINDINGS.put(LayoutRes.fragment_group, binding.FragmentGroupBinding::new);
        BINDINGS.put(LayoutRes.fragment_device_list, binding.FragmentDeviceListBinding::new);
        BINDINGS.put(LayoutRes.fragment_fixtures_int, app.binding.FixturesFragmentBinding::new);
        BINDINGS.put(LayoutRes.fragment_group_int, app.binding.GroupFragmentBinding::new);
        BINDINGS.put(LayoutRes.item_fixtures, binding.FixturesBinding::new);
        BINDINGS.put(LayoutRes.item_group, binding.GroupBinding::new);
        BINDINGS.put(LayoutRes.fragment_gel, app.binding.GelFragmentBindingImpl::new);
        BINDINGS.put(LayoutRes.fragment_effect, app.binding.FragmentEffectBinding::new);
        BINDINGS.put(LayoutRes.item_effect, binding.EffectBinding::new);
        BINDINGS.put(LayoutRes.item_effect_all, binding.EffectAllBinding::new);
        BINDINGS.put(LayoutRes.fragment_device, binding.FragmentDeviceBinding::new);
        BINDINGS.put(LayoutRes.fragment_int, app.binding.IntensityBinding::new);
        BINDINGS.put(LayoutRes.fragment_cct_mode, app.binding.FragmentCctModeBinding::new);
        BINDINGS.put(LayoutRes.item_function_seekbar, binding.SeekbarBinding::new);
        BINDINGS.put(LayoutRes.item_function_color, binding.ColorBinding::new);
        BINDINGS.put(LayoutRes.item_function_police_light, binding.PoliceLightBinding::new);
        BINDINGS.put(LayoutRes.item_function_gel, app.binding.FunctionColorBinding::new);
        BINDINGS.put(LayoutRes.item_preset_value, binding.PresetValueBinding::new);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseArray.get returns null for an id with no entry, which becomes the null result
        // below instead of an exception.
        Factory factory = BINDINGS.get(layoutId);
        return factory == null ? null : factory.create(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A layout with several root views passes only the first one to the factory; a null or
        // empty array gives null without a lookup.
        return views == null || views.length == 0 ? null : getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        // Tags have the form "layout/name_0".
        if (tag == null || !tag.startsWith("layout/")) return 0;
        // Drops the prefix and everything from the last underscore on: "layout/activity_main_0"
        // gives "activity_main".
        String name = tag.substring("layout/".length(), tag.lastIndexOf('_'));
        try {
            // Resolves the name by reflection against the public static fields of R.layout; an
            // unknown name throws NoSuchFieldException, which the catch turns into 0.
            Field field = R.layout.class.getField(name);
            // Returns the id only when the table has a factory for it, so a layout that exists but
            // has no binding gives 0, the same as an unknown tag.
            return BINDINGS.get(field.getInt(null)) == null ? 0 : field.getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // No BR ids are mapped here, so every local id gives null.
        return null;
    }
}
