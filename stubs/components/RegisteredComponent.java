// Stand-in for Firebase's Component.
package components;

import java.util.List;

public final class RegisteredComponent {
    public final Class type;
    public final List<ComponentDependency> dependencies;
    public final Object factory;

    RegisteredComponent(Class type, List<ComponentDependency> dependencies, Object factory) {
        this.type = type;
        this.dependencies = dependencies;
        this.factory = factory;
    }

    public static ComponentBuilder builder(Class type) { return new ComponentBuilder(type); }
}
