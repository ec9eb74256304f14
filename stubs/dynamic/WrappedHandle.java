// Stand-in for Google Play services' IObjectWrapper handle.
package dynamic;

public interface WrappedHandle extends wrapper.RemoteObject {
}
