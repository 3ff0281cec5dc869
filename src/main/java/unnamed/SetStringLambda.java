/*
 * Runs a SharedPreferences write as a Kotlin suspend lambda, with caseIndex choosing the variant:
 * 0 and 1 store $value as a string and 2 stores a list. invoke makes a fresh copy through create
 * and runs invokeSuspend on it at once. The write never suspends, so each call finishes with Unit.
 * Preferences come from owner.getPreferences for the given options, and each edit is committed
 * with apply.
 */
package unnamed;

import io.flutter.plugins.sharedpreferences.SharedPreferencesPigeonOptions;

import java.util.List;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class SetStringLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $key;
    public final SharedPreferencesPigeonOptions $options;
    public final Object $value;
    public final SharedPreferencesProvider owner;
    /**
     * 0 or 1 come from the first constructor and 2 only from the list constructor; create keeps
     * the same value when copying.
     */
    public final int caseIndex;

    public SetStringLambda(SharedPreferencesProvider sharedPreferencesProvider, SharedPreferencesPigeonOptions sharedPreferencesPigeonOptions, String str, String str2, Continuation continuation, int caseIndex) {
        super(2, continuation);
        this.caseIndex = caseIndex;
        this.owner = sharedPreferencesProvider;
        this.$options = sharedPreferencesPigeonOptions;
        this.$key = str;
        this.$value = str2;
    }

    @Override // unnamed.ContinuationBase
    public final Continuation create(Object obj, Continuation continuation) {
        int caseIndex = this.caseIndex;
        Object value = this.$value;
        switch (caseIndex) {
            case 0:
                return new SetStringLambda(this.owner, this.$options, this.$key, (String) value, continuation, 0);
            case 1:
                return new SetStringLambda(this.owner, this.$options, this.$key, (String) value, continuation, 1);
            default:
                return new SetStringLambda(this.owner, (List) value, this.$options, this.$key, continuation);
        }
    }

    @Override // unnamed.BinaryFunction
    public final Object invoke(Object obj, Object obj2) {
        int caseIndex = this.caseIndex;
        CoroutineScope scope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (caseIndex) {
            case 0:
                return ((SetStringLambda) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((SetStringLambda) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((SetStringLambda) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override // unnamed.ContinuationBase
    public final Object invokeSuspend(Object obj) {
        int caseIndex = this.caseIndex;
        String str = this.$key;
        SharedPreferencesPigeonOptions sharedPreferencesPigeonOptions = this.$options;
        Object obj2 = this.$value;
        SharedPreferencesProvider sharedPreferencesProvider = this.owner;
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (caseIndex) {
            case 0:
                // Rethrows if obj carries a failed Result, so a failure delivered on resume
                // surfaces before any write happens.
                ResultKt.throwOnFailure(obj);
                sharedPreferencesProvider.getPreferences(sharedPreferencesPigeonOptions).edit().putString(str, (String) obj2).apply();
                return Unit.INSTANCE;
            case 1:
                ResultKt.throwOnFailure(obj);
                sharedPreferencesProvider.getPreferences(sharedPreferencesPigeonOptions).edit().putString(str, (String) obj2).apply();
                return Unit.INSTANCE;
            default:
                ResultKt.throwOnFailure(obj);
                // A list is stored as one string, a fixed prefix followed by the output of the
                // owner's listEncoder (cast to ListEncoder), so it goes through the same putString
                // call as plain strings.
                String encoded = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu".concat(((ListEncoder) sharedPreferencesProvider.listEncoder).encode((List) obj2));
                sharedPreferencesProvider.getPreferences(sharedPreferencesPigeonOptions).edit().putString(str, encoded).apply();
                return Unit.INSTANCE;
        }
    }

    /**
     * Builds the list variant: caseIndex is fixed at 2 and the list becomes $value.
     */
    public SetStringLambda(SharedPreferencesProvider sharedPreferencesProvider, List list, SharedPreferencesPigeonOptions sharedPreferencesPigeonOptions, String str, Continuation continuation) {
        super(2, continuation);
        this.caseIndex = 2;
        this.owner = sharedPreferencesProvider;
        this.$value = list;
        this.$options = sharedPreferencesPigeonOptions;
        this.$key = str;
    }
}
