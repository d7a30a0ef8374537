package app.format

import androidx.fragment.app.FragmentManager

class FragmentUtils {
    companion object Visbility {

        /**
         * Determine if the [Fragment] associate with the provided [tag] is currently
         * visible. Returns `false` if no [Fragment] is associated with the provided
         * [tag].
         *
         * @param fragmentManager The [FragmentManager] associated with the visible
         * [Fragment].
         * @param tag The tag associated with the [Fragment] upon it's addition to the
         * provided [FragmentManager] instance.
         * @return True if the specified [Fragment] is currently visible, false in all
         * other cases.
         */
        fun isFragmentVisible(fragmentManager: FragmentManager, tag: String): Boolean {
            // A null result means no fragment carries this tag.
            val fragment = fragmentManager.findFragmentByTag(tag)
            // A fragment that is found but hidden or not yet showing its view still yields false.
            return fragment != null && fragment.isVisible
        }
    }
}
