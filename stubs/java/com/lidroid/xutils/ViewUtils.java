// Stand-in for xUtils 2.x's ViewUtils: field injection of @ViewInject views only (no event
// annotations, no resource injection).
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    private ViewUtils() {
    }

    /** Fills the activity's @ViewInject fields from its content view. */
    public static void inject(Activity activity) {
        injectObject(activity, activity, null);
    }

    /** Fills handler's @ViewInject fields (a fragment, for example) from the views under root. */
    public static void inject(Object handler, View root) {
        injectObject(handler, null, root);
    }

    private static void injectObject(Object handler, Activity activity, View root) {
        // The handler's own classes only: stop at the first framework or JDK class.
        for (Class<?> cls = handler.getClass(); cls != null && !isFrameworkClass(cls);
                cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View view = activity != null ? activity.findViewById(viewInject.value())
                        : root.findViewById(viewInject.value());
                field.setAccessible(true);
                try {
                    // A view whose type does not match the field throws IllegalArgumentException.
                    field.set(handler, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> cls) {
        String name = cls.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }
}
