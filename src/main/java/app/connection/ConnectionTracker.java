/*
 * Tracks which ServiceConnection objects were bound through this class so they can be unbound
 * safely later. One shared instance is created lazily by getInstance. bindService records the
 * connection in the map before calling Context.bindService and drops it again if binding fails or
 * throws. unbindService uses the map to decide whether the connection is tracked. Instances of
 * UntrackedServiceConnection skip the map in both methods.
 */
package app.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import common.PackageContextHolder;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import base.UntrackedServiceConnection;
import base.EvaluationContext;

public final class ConnectionTracker {
    /**
     * Read and written under double-checked locking in getInstance; volatile makes a fully
     * constructed tracker visible to threads that skip the synchronized block.
     */
    public static volatile ConnectionTracker instance = null;
    public static final Object lock = new Object();
    /**
     * Each key maps to itself, so an entry only records that the connection was bound here and has
     * not been unbound yet.
     */
    public final ConcurrentHashMap<ServiceConnection, ServiceConnection> connections = new ConcurrentHashMap<>();

    public static ConnectionTracker getInstance() {
        // The second null check inside the lock keeps two racing first callers from each creating
        // a tracker.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }

        ConnectionTracker tracker = instance;
        EvaluationContext.checkNotNull(tracker);
        return tracker;
    }

    public final void unbindService(Context context, ServiceConnection serviceConnection) {
        // Untracked connections, and connections this tracker never recorded, are unbound directly
        // on the context. The errors Android raises for a connection that is not bound are
        // swallowed, so unbinding twice is harmless.
        if (serviceConnection instanceof UntrackedServiceConnection || !connections.containsKey(serviceConnection)) {
            try {
                context.unbindService(serviceConnection);
                return;
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignore) {
            }
            return;
        }
        try {
            // The stored value is the same object as the key, so this unbinds the connection the
            // caller passed in.
            ServiceConnection serviceConnection2 = connections.get(serviceConnection);
            try {
                context.unbindService(serviceConnection2);
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignore) {
                // the tracked connection is removed anyway
            }
        } finally {
            // Runs even if unbindService throws something other than the three caught types, so
            // the map never keeps a connection after an unbind attempt.
            connections.remove(serviceConnection);
        }
    }

    public final boolean bindService(Context context, String className, Intent intent, ServiceConnection serviceConnection, int flags, Executor executor) {
        boolean bl;
        // Only explicit intents name a package, so the stopped-package check is skipped for
        // intents without a component.
        ComponentName component = intent.getComponent();
        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                // If the package is not installed, NameNotFoundException is ignored and binding
                // still goes ahead.
                int n = PackageContextHolder.from(context).context.getPackageManager().getApplicationInfo(packageName, 0).flags;
                // 0x200000 is ApplicationInfo.FLAG_STOPPED, so binding to a stopped app returns
                // false without calling bindService.
                if ((n & 0x200000) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException ignore) {
            }
        }
        if (!(serviceConnection instanceof UntrackedServiceConnection)) {
            // The connection is recorded before binding so a callback arriving during bindService
            // already sees it as tracked. The warning fires only when an equal but distinct
            // connection object is already stored.
            ServiceConnection serviceConnection2 = connections.putIfAbsent(serviceConnection, serviceConnection);
            if (serviceConnection2 != null && serviceConnection != serviceConnection2) {
                Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", serviceConnection, className, intent.getAction()));
            }
            if (executor == null) {
                executor = null;
            }
            try {
                // The executor overload of bindService exists from API 29; older devices, or a
                // null executor, use the classic three-argument form.
                if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                    bl = context.bindService(intent, flags, executor, serviceConnection);
                } else {
                    bl = context.bindService(intent, serviceConnection, flags);
                }
            } catch (Throwable e) {
                // A throwing bind leaves nothing bound, so the entry is removed before the
                // exception propagates.
                connections.remove(serviceConnection, serviceConnection);
                throw e;
            }
            if (!bl) {
                // A false result means the system will not deliver callbacks and no unbind is
                // needed, so tracking is dropped.
                connections.remove(serviceConnection, serviceConnection);
                return false;
            }
            return bl;
        }
        // Untracked connections are bound the same way but never enter the map.
        if (executor == null) {
            executor = null;
        }
        if (Build.VERSION.SDK_INT >= 29 && executor != null) {
            bl = context.bindService(intent, flags, executor, serviceConnection);
        } else {
            bl = context.bindService(intent, serviceConnection, flags);
        }
        return bl;
    }
}
