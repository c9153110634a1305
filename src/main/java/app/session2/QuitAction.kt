package app.session2

import androidx.fragment.app.FragmentActivity

/**
 * Ends the game: finishes every activity of the game's task. Does nothing when the activity is null.
 */
class QuitAction(private val activity: FragmentActivity?) : () -> Unit {
    /**
     * Finishes this activity and those below it in the task that share its affinity.
     */
    override fun invoke() {
        activity?.finishAffinity()
    }
}
