// Stand-in for kotlin's createCoroutineUnintercepted, for the descendants block: yields every descendant view.
package coroutines;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sequences.SequenceIterator;
import views.DescendantsBlock;

public final class CoroutineUtils {
    /**
     * Collects every descendant at once, ignoring scope and completion, whereas Kotlin's sequence
     * runs lazily.
     */
    public static Iterator<Object> createCoroutine(SequenceIterator scope, Object completion, DescendantsBlock block) {
        List<Object> views = new ArrayList<>();
        addChildren(block.view, views);
        return views.iterator();
    }

    private static void addChildren(View view, List<Object> out) {
        if (!(view instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            out.add(group.getChildAt(i));
            addChildren(group.getChildAt(i), out);
        }
    }
}
