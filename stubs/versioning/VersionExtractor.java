// Stand-in for Firebase's LibraryVersionComponent.VersionExtractor.
package versioning;

/**
 * Empty here; Firebase's declares extract.
 */
public interface VersionExtractor {
}
