package app.core;

import android.util.Log;

import app.actions.DataCollectionController;
import lifecycle.BackgroundStateListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class BackgroundStateNotifier implements BackgroundStateListener {
    public static final AtomicReference<BackgroundStateNotifier> pendingListener = new AtomicReference();

    /**
     * Notifies the background state change listeners of every app whose listeners are enabled.
     */
    @Override
    public final void onBackgroundStateChanged(boolean isInForeground) {
        // Works on a snapshot of the instances taken under FirebaseApp.lock, so instances added or
        // removed meanwhile do not disturb the loop.
        synchronized (FirebaseApp.lock) {
            ArrayList arrayList = new ArrayList(FirebaseApp.instances.values());
            for (Object item : arrayList) {
                FirebaseApp firebaseApp = (FirebaseApp) item;
                if (firebaseApp.listenersEnabled.get()) {
                    Log.d("FirebaseApp", "Notifying background state change listeners.");
                    Iterator it = firebaseApp.backgroundStateListeners.iterator();
                    while (it.hasNext()) {
                        AppBackgroundListener appBackgroundListener = (AppBackgroundListener) it.next();
                        // Data collection controllers are refreshed only when the app moves to the
                        // background. Apps with listeners disabled are skipped.
                        if (!isInForeground) {
                            DataCollectionController dataCollectionController =
                                    (DataCollectionController) appBackgroundListener.app.controllerProvider.get();
                            dataCollectionController.refresh();
                        }
                    }
                }
            }
        }
    }
}
