/*
 * A shared no-op handler that accepts a Unit result and discards it.
 */
package a.a.a.a.upload.flow

internal object AnalyzeUnitIgnoreTask : (Unit) -> Unit {
    override fun invoke(result: Unit) { }
}
