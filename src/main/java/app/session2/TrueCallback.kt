/*
 * Adapts a boolean callback into a no-argument function that passes true.
 */
package app.session2

class TrueCallback(val callback: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        callback(true)
    }
}
