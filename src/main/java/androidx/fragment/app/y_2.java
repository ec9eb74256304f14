package androidx.fragment.app;

import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.LifecycleOwner;

import app.alarm.setup.GeoAlarmSetupFragment;

/**
 * Back handling of the geo alarm editor (kind 1): back first closes an open list of search
 * results; otherwise this callback steps aside and the back press goes on to the activity.
 */
public final class y_2 extends OnBackPressedCallback {
    public final int kind;
    public final Object owner;

    public y_2(int kind, Object owner) {
        super(true);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void handleOnBackPressed() {
        GeoAlarmSetupFragment fragment = (GeoAlarmSetupFragment) owner;
        if (fragment.resultsList != null && fragment.resultsList.getVisibility() == View.VISIBLE) {
            fragment.resultsList.setVisibility(View.GONE);
            return;
        }
        setEnabled(false);
        if (fragment.getActivity() != null)
            fragment.getActivity().getOnBackPressedDispatcher().onBackPressed();
    }

    /** The activity's back dispatcher, as MainActivity.n() hands it out; a() registers a callback. */
    public static final class Dispatcher {
        public final OnBackPressedDispatcher dispatcher;

        public Dispatcher(OnBackPressedDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        public void a(LifecycleOwner owner, OnBackPressedCallback callback) {
            dispatcher.addCallback(owner, callback);
        }
    }
}
