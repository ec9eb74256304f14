// Stand-in for androidx.core AccessibilityNodeInfoCompat.AccessibilityActionCompat, under the short name the unused ViewAccessibilityDelegate gives it.
package p0;

import android.view.accessibility.AccessibilityNodeInfo;

public class d_2 {
    public final AccessibilityNodeInfo.AccessibilityAction action;

    public d_2(int id, CharSequence label) {
        action = new AccessibilityNodeInfo.AccessibilityAction(id, label);
    }
}
