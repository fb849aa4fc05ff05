/*
 * A shared no-op handler that accepts a Unit result and discards it.
 */
package a.a.a.a.upload.flow

internal object UnitIgnoreTask : (Unit) -> Unit {
    override fun invoke(result: Unit) { }
}
