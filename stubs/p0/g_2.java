// Stand-in for androidx.core AccessibilityNodeInfoCompat, under the short name the unused ViewAccessibilityDelegate gives it.
package p0;

import android.view.accessibility.AccessibilityNodeInfo;

public class g_2 {
    public final AccessibilityNodeInfo a;

    public g_2(AccessibilityNodeInfo info) {
        a = info;
    }

    /** setCollectionItemInfo */
    public void j(Object collectionItemInfo) {
        a.setCollectionItemInfo((AccessibilityNodeInfo.CollectionItemInfo) collectionItemInfo);
    }

    /** addAction */
    public void b(d_2 action) {
        a.addAction(action.action);
    }
}
