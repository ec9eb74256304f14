// Stand-in for kotlin's CollectionsKt.getLastIndex.
package collections;

import java.util.List;

public final class ListUtils {
    public static int lastIndex(List list) { return list.size() - 1; }
}
