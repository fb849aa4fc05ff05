/*
 * Enumerates check kinds with lowercase labels. fromValue matches constant names such as
 * "BIOMETRY", not labels, and throws on anything else.
 */
package app.action

/**
 * Тип проверки; [label] — строковое значение типа
 */
enum class CheckType(val label: String) {
    BIOMETRY("biometry"),
    DOCUMENTS("documents"),
    QUALITY("quality");

    companion object {
        fun fromValue(value: String): CheckType = valueOf(value)
    }
}
