package app.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class CollectionUtils
{
    
    /**
     * Matches are appended in iteration order, and target keeps the items it already held.
     */
    public static void filterInto(final Collection collection, final Checker checker, final Collection target) {
        for (final Object next : collection) {
            if (checker.check(next)) {
                target.add(next);
            }
        }
    }
    
    public static List filter(final Collection collection, final Checker checker) {
        // Starts empty. Empty input or no matches give an empty list, never null.
        final ArrayList list = new ArrayList(0);
        filterInto(collection, checker, list);
        return list;
    }
    
}
