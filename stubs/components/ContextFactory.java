// Stand-in for Firebase's LibraryVersionComponent context factory.
package components;

import versioning.VersionExtractor;

public final class ContextFactory {
    public final String name;
    public final VersionExtractor extractor;

    public ContextFactory(String name, int kind, VersionExtractor extractor) {
        this.name = name;
        this.extractor = extractor;
    }
}
