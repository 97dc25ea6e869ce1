package com.pelronor;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Indexes a module's public (String, String) methods by name: the actions a page may call.
 */
public class f {

    private final Map<String, h> actions = new HashMap<>();

    public f(Object module) {
        for (Method method : module.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!Modifier.isStatic(method.getModifiers()) && types.length == 2
                    && types[0] == String.class && types[1] == String.class) {
                actions.put(method.getName(), new h(module, method));
            }
        }
    }

    /**
     * The action of that name, or null.
     */
    public h a(String name) {
        return actions.get(name);
    }
}
