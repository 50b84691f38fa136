/*
 * Adapts a Kotlin no-argument lambda to Java's Runnable by invoking it.
 */
package app.callback

class Function0Runnable(private val function: () -> Unit) : Runnable {

    override fun run() {
        function.invoke()
    }
}
