// Stand-in for androidx.core AccessibilityDelegateCompat, under the short name the unused ViewAccessibilityDelegate gives it.
package o0;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

public class b_2 {
    public View.AccessibilityDelegate a = new View.AccessibilityDelegate();

    public void d(View host, p0.g_2 info) {
        a.onInitializeAccessibilityNodeInfo(host, info.a);
    }

    public boolean g(View host, int action, Bundle args) {
        return a.performAccessibilityAction(host, action, args);
    }

    public void c(View host, AccessibilityEvent event) {
        a.onInitializeAccessibilityEvent(host, event);
    }
}
