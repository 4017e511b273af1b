package icepick;

import android.os.Bundle;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Stand-in for Icepick (the library is not served here): saves each @State field of the target,
 * Serializable values and primitives alike, into the Bundle under its class and field name, and
 * restores them from it.
 */
public class Icepick {

    public static void saveInstanceState(Object target, Bundle state) {
        for (Field field : target.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(State.class)) {
                try {
                    field.setAccessible(true);
                    state.putSerializable(key(field), (Serializable) field.get(target));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public static void restoreInstanceState(Object target, Bundle state) {
        if (state == null) {
            return;
        }
        for (Field field : target.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(State.class) && state.containsKey(key(field))) {
                try {
                    field.setAccessible(true);
                    field.set(target, state.getSerializable(key(field)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static String key(Field field) {
        return field.getDeclaringClass().getName() + "." + field.getName();
    }
}
