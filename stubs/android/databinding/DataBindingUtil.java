/*
 * Replacement for the data binding runtime, which no registry serves: sets an activity's content
 * view from a layout and hands back that layout's binding class, found by data binding's naming
 * rule (layout activity_take_water in package P gives P.databinding.ActivityTakeWaterBinding,
 * made from the root view).
 */
package android.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        String name = activity.getResources().getResourceEntryName(layoutId);
        StringBuilder binding = new StringBuilder(activity.getPackageName()).append(".databinding.");
        for (String part : name.split("_")) {
            if (!part.isEmpty()) {
                binding.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        binding.append("Binding");
        try {
            return (T) Class.forName(binding.toString()).getConstructor(View.class).newInstance(root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no binding class " + binding + " for layout " + name, e);
        }
    }
}
