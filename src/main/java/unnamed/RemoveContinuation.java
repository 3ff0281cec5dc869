/*
 * Holds the resume state for a suspended SharedPreferencesApiRegistrar.remove call. When resumed,
 * invokeSuspend records the result and calls remove again, passing itself so the call continues
 * from its saved label.
 */
package unnamed;

import io.flutter.plugins.sharedpreferences.SharedPreferencesApiRegistrar;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RemoveContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SharedPreferencesApiRegistrar registrar;

    public RemoveContinuation(SharedPreferencesApiRegistrar sharedPreferencesApiRegistrar, Continuation continuation) {
        super(continuation);
        this.registrar = sharedPreferencesApiRegistrar;
    }

    @Override // unnamed.ContinuationBase
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit follows the Kotlin coroutine convention that marks this
        // continuation as resuming, so remove can tell a re-entry from a fresh call.
        this.label |= Integer.MIN_VALUE;
        return this.registrar.remove(null, this);
    }
}
