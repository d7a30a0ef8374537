package nullability

/**
 * A simple [NullabilityStateProvider] which stores the nullability states in a map.
 */
class MapNullabilityStateProvider<T>(val states: Map<FqName, T>) : NullabilityStateProvider<T> {
    
    private val storageManager = LockBasedStorageManager("Java nullability annotation states")
    private val lazyStates = storageManager.e { fqName ->
        fqName.findValueIn(states)
    }

    override fun getState(fqName: FqName): T? = lazyStates(fqName)
}
