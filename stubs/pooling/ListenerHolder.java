// Stand-in for androidx.customview.poolingcontainer's PoolingContainerListenerHolder.
package pooling;

import java.util.ArrayList;

public final class ListenerHolder {
    public final ArrayList listeners = new ArrayList();
}
