/*
 * Function object that does nothing; its shared instance is exposed to Java as a static field.
 */
package app.session2

class EmptyAction : () -> Unit {
    override fun invoke() {

    }

    companion object {
        @JvmField
        val instance = EmptyAction()
    }
}
