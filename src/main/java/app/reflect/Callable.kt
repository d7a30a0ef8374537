package app.reflect

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Member
import java.lang.reflect.Type

/**
 * Common interface for reflection-based method/constructor invocation.
 */
interface Callable<M : Member> {

    /**
     * Get the reflection member representing the target of this [Callable].
     */
    val member: M

    /**
     * Get the reflection component representing this [Callable]'s return type.
     *
     * @see java.lang.reflect.ParameterizedType
     * @see java.lang.reflect.TypeVariable
     */
    val returnType: Type

    /**
     * Get the reflection components representing this [Callable]'s argument types.
     *
     * @see java.lang.reflect.ParameterizedType
     * @see java.lang.reflect.TypeVariable
     */
    val parameterTypes: List<Type>

    /**
     * Invoke the reflection-based operation represented by this [Callable].
     */
    @Throws(IllegalAccessException::class, InstantiationException::class, InvocationTargetException::class)
    fun call(args: Array<Any?>): Any?

    /**
     * Argument validation helpers.
     */
    object ArgumentChecks {

        /**
         * Perform a sanity check on the number of arguments intended for a
         * reflection-based operation.
         *
         * @param callable The reflection-based operation that will be executed with
         * the provided arguments.
         * @param args The arguments that will be provided to the reflection-based
         * operation represented by `callable`.
         */
        @JvmStatic
        fun <M : Member> checkArgumentCount(callable: Callable<out M>, args: Array<Any?>) {
            // The count must match exactly, with no varargs expansion or default values. For
            // example, a two-parameter target given three arguments fails here with "Callable
            // expects 2 arguments, but 3 were provided." The failure comes before any reflective
            // call is made.
            if (ReflectionUtils.countArguments(callable) != args.size) {
                throw IllegalArgumentException("Callable expects "
                        + ReflectionUtils.countArguments(callable)
                        + " arguments, but "
                        + args.size
                        + " were provided.")
            }
        }
    }
}
