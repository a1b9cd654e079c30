// Stand-in for the ButterKnife runtime: bind() finds the generated-style <Class>_ViewBinding of
// the target (or of its nearest superclass that has one) and runs it on the target's views.
package butterknife;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Constructor;

public final class ButterKnife {
    private ButterKnife() {
    }

    public static Unbinder bind(Activity target) {
        return bind(target, target.getWindow().getDecorView());
    }

    public static Unbinder bind(Object target, View source) {
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            try {
                Class<?> binding = Class.forName(type.getName() + "_ViewBinding", true, type.getClassLoader());
                Constructor<?> constructor = binding.getConstructor(type, View.class);
                return (Unbinder) constructor.newInstance(target, source);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                // no binding for this class: try its superclass
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Unable to bind " + target, e.getCause() != null ? e.getCause() : e);
            }
        }
        return Unbinder.EMPTY;
    }
}
