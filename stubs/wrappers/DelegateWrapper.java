// Stand-in for Google Maps' UiSettings wrapper: holds its delegate.
package wrappers;

public final class DelegateWrapper {
    public final Object delegate;

    public DelegateWrapper(int kind, Object delegate) { this.delegate = delegate; }
}
