package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * LiveData whose value is recomputed from the current values of all its sources whenever one of them changes.
 */
class CombinedLiveData<T>(vararg sources: LiveData<*>, private val combine: (List<Any?>) -> T) : MediatorLiveData<T>() {

    init {
        for (source in sources) {
            addSource(source) { value = combine(sources.map { it.value }) }
        }
    }
}
