// SuspendLambda is internal to the standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package melnora.mgpda.activities.preferences

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// Coroutine body that does nothing besides rethrowing a failed result
internal class OnCreateCoroutine(completion: Continuation<Any?>?) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * State counter read by invokeSuspend; only state 0 is accepted as a valid start.
     */
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Any nonzero label means the body was resumed without first being started through invoke,
        // so it is rejected.
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // A failed result rethrows its exception here; a successful value is discarded.
        result.getOrThrow()
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return OnCreateCoroutine(completion as Continuation<Any?>)
    }

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        // Each call builds a fresh instance tied to the given continuation and runs it at once
        // with a successful Unit result, so it returns Unit without suspending.
        return (create(scope, continuation) as OnCreateCoroutine).invokeSuspend(Result.success(Unit))
    }
}
