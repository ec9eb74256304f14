// Stand-in for Firebase's Dependency.
package components;

public final class ComponentDependency {
    public final Class type;

    ComponentDependency(Class type) { this.type = type; }

    /**
     * Keeps only the class, not Firebase's required kind or injection mode.
     */
    public static ComponentDependency required(Class type) { return new ComponentDependency(type); }
}
