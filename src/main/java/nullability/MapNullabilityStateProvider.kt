/*
 * Looks up a state for a fully qualified name from a fixed map using
 * findValueForMostSpecificFqname. Each result is memoized through a lock-based storage manager,
 * with null results included, so repeated queries return the first answer.
 */
package nullability

import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.FqNamesUtilKt
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager

/**
 * A simple [NullabilityStateProvider] which stores the nullability states in a map.
 */
class MapNullabilityStateProvider<T>(val states: Map<FqName, T>) : NullabilityStateProvider<T> {
    
    private val storageManager = LockBasedStorageManager("Java nullability annotation states")
    private val lazyStates = storageManager.createMemoizedFunctionWithNullableValues<FqName, T> { fqName ->
        FqNamesUtilKt.findValueForMostSpecificFqname(fqName, states)
    }

    override fun getState(fqName: FqName): T? = lazyStates(fqName)
}
