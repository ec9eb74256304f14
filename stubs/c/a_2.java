// Stand-in for androidx.core CollectionItemInfoCompat.obtain, under the short name the unused ViewAccessibilityDelegate gives it.
package c;

import android.view.accessibility.AccessibilityNodeInfo;

public final class a_2 {
    public static Object b(boolean selected, int rowIndex, int rowSpan, int columnIndex, int columnSpan) {
        return new AccessibilityNodeInfo.CollectionItemInfo(rowIndex, rowSpan, columnIndex, columnSpan, false, selected);
    }
}
