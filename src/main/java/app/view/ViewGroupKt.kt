/*
 * Lets a ViewGroup's direct children be walked as a Sequence; each walk gets a fresh iterator that
 * reads childCount live.
 */
package app.view

import android.view.View
import android.view.ViewGroup

val ViewGroup.children: Sequence<View>
    get() = object : Sequence<View> {
        override fun iterator(): Iterator<View> {
            return childIterator()
        }
    }

fun ViewGroup.childIterator(): MutableIterator<View> {
    return ChildViewIterator(this)
}

private class ChildViewIterator(private val group: ViewGroup) : MutableIterator<View> {
    private var index = 0

    override fun hasNext(): Boolean {
        return index < group.childCount
    }

    override fun next(): View {
        return group.getChildAt(index++) ?: throw IndexOutOfBoundsException()
    }

    override fun remove() {
        // Stepping index back means the child that slides into the freed slot is returned next.
        group.removeViewAt(--index)
    }

}
