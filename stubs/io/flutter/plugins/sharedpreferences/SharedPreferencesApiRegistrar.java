package io.flutter.plugins.sharedpreferences;

import android.content.SharedPreferences;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import unnamed.RemoveContinuation;

/**
 * Stand-in for the shared_preferences plug-in's API: remove() is a suspending call that waits for
 * the store (here, finishStore()) before it removes the key, as a compiled Kotlin suspend function
 * does, resuming from the state its RemoveContinuation saved.
 */
public class SharedPreferencesApiRegistrar {
    private final SharedPreferences preferences;
    private String pendingKey;
    private RemoveContinuation waiting;

    public SharedPreferencesApiRegistrar(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public Object remove(String key, Continuation continuation) {
        RemoveContinuation state;
        if (continuation instanceof RemoveContinuation && (((RemoveContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            state = (RemoveContinuation) continuation;
            state.label -= Integer.MIN_VALUE;
        } else {
            state = new RemoveContinuation(this, continuation);
        }
        if (state.label == 0) {
            pendingKey = key;
            state.label = 1;
            waiting = state;
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }
        ResultKt.throwOnFailure(state.result);
        return preferences.edit().remove(pendingKey).commit();
    }

    /** The store is ready: resumes the waiting remove(). */
    public void finishStore() {
        waiting.resumeWith(kotlin.Unit.INSTANCE);
    }
}
