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

    private interface Factory {
        ViewDataBinding create(DataBindingComponent component, View root);
    }

    private static final SparseArray<Factory> BINDINGS = new SparseArray<>();

    static {
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Factory factory = BINDINGS.get(layoutId);
        return factory == null ? null : factory.create(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return views == null || views.length == 0 ? null : getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        // Tags have the form "layout/name_0".
        if (tag == null || !tag.startsWith("layout/")) return 0;
        String name = tag.substring("layout/".length(), tag.lastIndexOf('_'));
        try {
            Field field = R.layout.class.getField(name);
            return BINDINGS.get(field.getInt(null)) == null ? 0 : field.getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
