package analytics;

import androidx.emoji2.text.r_2;

import app.actions.e_2;

import java.util.concurrent.ConcurrentHashMap;

import v2.y_2;

/**
 * Holds at most one component per executor name, created lazily on first request.
 */
public final class ComponentRegistry implements ListenerRegistry {
    public static volatile ComponentRegistry instance;
    public final ConcurrentHashMap components;
    public final i4.a_2 context;

    public ComponentRegistry(i4.a_2 context) {
        y_2.h(context);
        this.context = context;
        this.components = new ConcurrentHashMap();
    }

    public final e_2 getComponent(String executorName, r_2 object) {
        // Names in this set are refused outright and never get a component.
        if (b5.a_2.c.contains(executorName)) {
            return null;
        }
        // A component is created only when none is stored yet, so repeated calls for the same name
        // return null after the first.
        if (executorName.isEmpty() || !components.containsKey(executorName) || components.get(executorName) == null) {
            Object newObject = null;
            if ("fiam".equals(executorName)) {
                newObject = new r_2(context, object);
            } else if ("clx".equals(executorName)) {
                newObject = new i6.c_2(context, object);
            }

            // Unknown names create nothing and return null.
            if (newObject != null) {
                components.put(executorName, newObject);
                return new e_2(1);
            }
        }
        return null;
    }
}
