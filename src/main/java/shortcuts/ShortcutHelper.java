/*
 * Thin static wrappers over ShortcutInfo.Builder and ShortcutManager. A caller creates a builder
 * with an id and sets labels, icon and intent through these methods. It then calls build() itself
 * and hands the resulting list to setDynamicShortcuts, which replaces the app's current dynamic
 * shortcuts.
 */
package shortcuts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import java.util.List;

/**
 * Launcher shortcut calls (API 25+).
 */
public final class ShortcutHelper {
    public static ShortcutInfo.Builder createBuilder(Context context, String id) {
        return new ShortcutInfo.Builder(context, id);
    }

    public static void setShortLabel(ShortcutInfo.Builder builder, CharSequence label) {
        builder.setShortLabel(label);
    }

    public static void setLongLabel(ShortcutInfo.Builder builder, CharSequence label) {
        builder.setLongLabel(label);
    }

    public static void setIcon(ShortcutInfo.Builder builder, Icon icon) {
        builder.setIcon(icon);
    }

    public static void setIntent(ShortcutInfo.Builder builder, Intent intent) {
        // The platform's setIntent rejects an intent that has no action set.
        builder.setIntent(intent);
    }

    public static void setDynamicShortcuts(ShortcutManager manager, List<ShortcutInfo> shortcuts) {
        manager.setDynamicShortcuts(shortcuts);
    }
}
