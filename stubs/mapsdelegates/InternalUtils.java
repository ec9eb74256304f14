// Stand-in for library helpers that the maps code calls: kotlin's DurationUnit conversion and Guava's lenientFormat.
package mapsdelegates;

import time.DurationScale;

public final class InternalUtils {
    public static long convertUnit(long value, DurationScale source, DurationScale target) {
        return target.timeUnit.convert(value, source.timeUnit);
    }

    public static String lenientFormat(String template, Object... args) {
        StringBuilder sb = new StringBuilder();
        int start = 0, i = 0;
        for (; i < args.length; i++) {
            int at = template.indexOf("%s", start);
            if (at < 0) break;
            sb.append(template, start, at).append(args[i]);
            start = at + 2;
        }
        // Extra arguments are dropped here; Guava appends them in square brackets.
        sb.append(template.substring(start));
        return sb.toString();
    }
}
