/*
 * Bridges kotlin.Result and callbacks: wrapResult adapts a callback that takes this wrapper, and
 * the complete helpers cast an untyped callback and invoke it with a success or a failure.
 */
package app.messaging

public class Result<T>(public val value: kotlin.Result<T>) {
   /**
    * successValue is null both on failure and on a success holding null, so check isFailure to
    * tell the two apart.
    */
   public val successValue: T? = value.getOrNull()
   public val failure: Throwable? = value.exceptionOrNull()
   public val isFailure: Boolean = value.isFailure

   public companion object {
      @JvmStatic
      public fun <T> wrapResult(result: (Result<T>) -> Unit): (kotlin.Result<T>) -> Unit {
         return { result(Result(it)) }
      }

      @JvmStatic
      public fun completeWithError(exception: Throwable, callback: Any) {
         (callback as (kotlin.Result<Any?>) -> Unit).invoke(kotlin.Result.failure(exception))
      }

      @JvmStatic
      public fun completeWithValue(value: Any?, callback: Any) {
         (callback as (kotlin.Result<Any?>) -> Unit).invoke(kotlin.Result.success(value))
      }
   }
}
