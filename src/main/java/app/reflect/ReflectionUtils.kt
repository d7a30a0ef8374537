package app.reflect

internal object ReflectionUtils {

    /**
     * The number of arguments the [callable] takes.
     */
    fun countArguments(callable: Callable<*>): Int = callable.parameterTypes.size
}
