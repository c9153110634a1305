/*
 * Adapts a boolean callback into a no-argument function that passes false.
 */
package app.session2

class FalseCallback(val callback: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        callback(false)
    }
}
