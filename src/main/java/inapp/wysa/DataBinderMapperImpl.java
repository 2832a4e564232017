/*
 * Maps the in-app layout resource ids and root-view tags to concrete binding classes for the data
 * binding runtime. getLayoutId turns a tag into a layout id through InnerLayoutIdLookup.
 * getDataBinder turns a layout id into an internal number through INTERNAL_LAYOUT_ID_LOOKUP, then
 * checks the root view's tag before building the binding. The constants, both tables and the
 * switch must agree, so a new layout needs an entry in each. Variable ids are named through
 * InAppBR, and the library's own mapper is added by collectDependencies.
 */
package inapp.wysa;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import inapp.wysa.binding.InAppButtonCardBinding;
import inapp.wysa.binding.InAppButtonStackBinding;
import inapp.wysa.binding.InAppButtonTextBinding;
import inapp.wysa.binding.InAppLoadingBinding;
import inapp.wysa.binding.InAppModelBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The internal numbers start at 1 because SparseIntArray.get returns 0 for a missing key,
     * which both getDataBinder methods read as a layout that does not belong here.
     */
    private static final int LAYOUT_ACTIVITYINAPP = 1;
    private static final int LAYOUT_INAPPDIALOGFRAGMENT = 2;
    private static final int LAYOUT_ITEMBUTTON = 3;
    private static final int LAYOUT_ITEMBUTTONBOARDER = 4;
    private static final int LAYOUT_ITEMBUTTONPLANE = 5;

    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_in_app, LAYOUT_ACTIVITYINAPP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.in_app_dialog_fragment, LAYOUT_INAPPDIALOGFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_button, LAYOUT_ITEMBUTTON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_button_boarder, LAYOUT_ITEMBUTTONBOARDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_button_plane, LAYOUT_ITEMBUTTONPLANE);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // A layout id that is not in the table gives 0, skips the switch and reaches return null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A known layout must carry its exact tag string. A missing tag throws
            // RuntimeException, and a different tag throws IllegalArgumentException instead of
            // building a binding of the wrong type.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYINAPP: {
                    if ("layout/activity_in_app_0".equals(tag)) {
                        return new InAppModelBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_in_app is invalid. Received: " + tag);
                }
                case LAYOUT_INAPPDIALOGFRAGMENT: {
                    if ("layout/in_app_dialog_fragment_0".equals(tag)) {
                        return new InAppLoadingBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for in_app_dialog_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMBUTTON: {
                    if ("layout/item_button_0".equals(tag)) {
                        return new InAppButtonCardBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_button is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMBUTTONBOARDER: {
                    if ("layout/item_button_boarder_0".equals(tag)) {
                        return new InAppButtonStackBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_button_boarder is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMBUTTONPLANE: {
                    if ("layout/item_button_plane_0".equals(tag)) {
                        return new InAppButtonTextBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_button_plane is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null. For a known layout, this path only checks that the
        // first view has a tag, and no binding is built here.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag and any tag not in sKeys both give 0.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only the two ids in InAppBR have names, so any other id gives null.
        return localId == InAppBR._all ? "_all" : localId == InAppBR.model ? "model" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Lists the library's base adapters mapper so the runtime also looks up the layouts it
        // covers.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * A nested holder class, so sKeys is filled when getLayoutId first touches it during class
     * initialization, not when this mapper is loaded.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

        static {
            sKeys.put("layout/activity_in_app_0", R.layout.activity_in_app);
            sKeys.put("layout/in_app_dialog_fragment_0", R.layout.in_app_dialog_fragment);
            sKeys.put("layout/item_button_0", R.layout.item_button);
            sKeys.put("layout/item_button_boarder_0", R.layout.item_button_boarder);
            sKeys.put("layout/item_button_plane_0", R.layout.item_button_plane);
        }
    }
}
