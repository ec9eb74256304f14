// Stand-in for Firebase's Component.Builder.
package components;

import java.util.ArrayList;
import java.util.List;

public final class ComponentBuilder {
    public final Class provided;
    public final List<ComponentDependency> dependencies = new ArrayList<>();
    public int type;
    public Object factory;

    ComponentBuilder(Class provided) { this.provided = provided; }

    public void add(ComponentDependency dependency) { dependencies.add(dependency); }

    /**
     * Unlike Firebase's build, accepts a null factory without throwing.
     */
    public RegisteredComponent build() { return new RegisteredComponent(provided, dependencies, factory); }
}
