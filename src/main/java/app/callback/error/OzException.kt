/*
 * An exception that carries an optional numeric code, a description and an ErrorType alongside the
 * usual message and cause. toString turns whichever of these are present into multi-line text.
 */
package app.callback.error

/**
 * Исключение с кодом, описанием и типом ошибки
 *
 * @property message сообщение с текстом ошибки
 * @property cause причина ошибки
 * @property code код ошибки
 * @property description описание ошибки
 * @property type тип ошибки [ErrorType]
 */
class OzException(
    override val message: String? = null,
    override val cause: Throwable? = null,

    /**
     *  Код ошибки
     */
    val code: Int? = null,

    /**
     * Описание ошибки
     */
    val description: String? = null,

    /**
     * Тип ошибки
     */
    val type: ErrorType? = null
) : Exception(message, cause) {

    /**
     * Создаёт исключение на основе другого исключения
     *
     * @param exception его message становится message, а само [exception] становится cause.
     * code, description и type отсутствуют
     */
    internal constructor(exception: Exception) : this(exception.message, exception)

    /**
     * Appends only the non-null parts: the description and a blank line, then "error code N", then
     * the message, or the cause's message when the message is null. Example: description "Bad
     * file", code 5, message null and cause message "EOF" give "Bad file\n\nerror code 5\nEOF\n".
     * With nothing set, the result is an empty string.
     */
    override fun toString(): String {
        val result = StringBuilder()
        description?.apply {
            result.append(this).append("\n\n")
        }
        code?.apply {
            result.append("error code $this").append("\n")
        }
        (message ?: cause?.message)?.apply {
            result.append(this).append("\n")
        }
        return result.toString()
    }

    /**
     * Типы ошибок
     *
     * @property DEVICE ошибка связанная с устройством
     * @property FORMAT ошибка формата
     * @property API ошибка запроса
     */
    enum class ErrorType {
        DEVICE, FORMAT, API
    }
}
