package nullability

import kotlin.reflect.jvm.internal.impl.name.FqName

/**
 * Provider to get the nullability state for a type.
 */
interface NullabilityStateProvider<T> {
    /**
     * Get the nullability state of a [FqName], returning the [T] value associated with it,
     * or `null` if no nullability state is associated with the type.
     *
     * @param fqName of the type to get the nullability state of.
     */
    fun getState(fqName: FqName): T?

    companion object NullabilityStateProviderHolder {
        // The map is empty, so getState returns null for every name. Nothing fits because no value
        // is ever produced.
        private val defaultProvider = MapNullabilityStateProvider<Nothing>(mapOf())

        /**
         * Get the default [NullabilityStateProvider]
         */
        fun getDefault(): NullabilityStateProvider<*> {
            // Every call returns the same shared instance.
            return defaultProvider
        }
    }
}
