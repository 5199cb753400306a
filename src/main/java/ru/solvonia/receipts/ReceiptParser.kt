/*
 * Turns a receipt QR payload or manually entered values into a Receipt. parse splits the
 * query-style string into key/value fields and checks t, i, fn, fp and n. It converts s to kopecks
 * through parseAmount and derives the id as a SHA-256 hex of fn:fd:fp. manual reuses parseDate and
 * parseAmount. optionalValid checks optional strings, where an empty string counts as valid.
 */
package ru.solvonia.receipts

import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle

object ReceiptParser {
    /**
     * Strict resolving with uuuu rejects impossible calendar values instead of clamping them to
     * the nearest valid day.
     */
    private val timestamp = DateTimeFormatter.ofPattern("uuuuMMdd'T'HHmm")
        .withResolverStyle(ResolverStyle.STRICT)
    private val timestampSeconds = DateTimeFormatter.ofPattern("uuuuMMdd'T'HHmmss")
        .withResolverStyle(ResolverStyle.STRICT)
    val displayDate: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.uuuu")
        .withResolverStyle(ResolverStyle.STRICT)

    fun parse(raw: String): Receipt {
        require(raw.length <= 4096) { "Слишком длинный QR-код" }

        val fields = raw.trim()
            .split('&')
            .associate {
                val parts = it.split('=', limit = 2)
                require(parts.size == 2) { "Это не QR кассового чека" }
                // Values are URL-decoded but keys are not; a piece without '=' fails, and a
                // repeated key keeps its last value.
                parts[0] to URLDecoder.decode(parts[1], StandardCharsets.UTF_8.name())
            }
        val rawDate = checkNotNull(fields["t"]) { "В QR нет даты" }
        // A 15-character t carries seconds; any other length is read with the minute pattern, so
        // malformed input throws DateTimeParseException.
        val dateTime = LocalDateTime.parse(
            rawDate,
            if (rawDate.length == 15) timestampSeconds else timestamp,
        )
        val date = dateTime.toLocalDate()
        val fd = checkNotNull(fields["i"]) { "В QR нет номера ФД" }
        val fn = checkNotNull(fields["fn"]) { "В QR нет номера ФН" }
        val fp = checkNotNull(fields["fp"]) { "В QR нет фискального признака" }
        require(
            fd.matches(Regex("[0-9]{1,10}")) &&
                fn.matches(Regex("[0-9]{16}")) &&
                fp.matches(Regex("[0-9]{1,10}"))
        ) { "Некорректные реквизиты QR" }
        // A missing n gives null, which is not in the set, so it fails here too.
        require(fields["n"] in setOf("1", "2", "3", "4")) { "Некорректный тип операции" }
        val rawAmount = checkNotNull(fields["s"]) { "В QR нет суммы" }
        val amount = parseAmount(rawAmount)
        // The id depends only on fn, fd and fp, so scanning the same receipt twice yields the same
        // hash.
        val hash = MessageDigest.getInstance("SHA-256")
            .digest("$fn:$fd:$fp".toByteArray())
            .joinToString("") { "%02x".format(it) }
        return Receipt(hash, date, fd, amount, source = "qr", time = dateTime.toLocalTime().toString(), fn = fn, fp = fp, operation = fields.getValue("n"))
    }

    // Сумма в копейках.
    fun parseAmount(value: String): Long {
        require(value.matches(Regex("[0-9]{1,10}[.,][0-9]{2}"))) {
            "Сумма: число с двумя знаками после запятой"
        }
        // Example: "12,34" becomes 12.34, shifted to 1234; at most ten integer digits keeps the
        // result within Long.
        return java.math.BigDecimal(value.replace(',', '.'))
            .movePointRight(2)
            .longValueExact()
    }

    /**
     * ISO_LOCAL_DATE expects yyyy-MM-dd, so a string without a dot in any other form throws.
     */
    fun parseDate(value: String): LocalDate {
        // Назначаем паттерн по форме строки, а не по локале устройства.
        return LocalDate.parse(value, if (value.contains('.')) displayDate else DateTimeFormatter.ISO_LOCAL_DATE)
    }

    fun optionalValid(time: String, fn: String, fp: String, operation: String): Boolean {
        // Time must have the form HH:mm or HH:mm:ss and also parse, so "25:00" passes the regex
        // but is rejected.
        if (time.isNotEmpty() && (!time.matches(Regex("[0-9]{2}:[0-9]{2}(:[0-9]{2})?")) || runCatching { LocalTime.parse(time) }.isFailure)) return false
        if (fn.isNotEmpty() && !fn.matches(Regex("[0-9]{16}"))) return false
        if (fp.isNotEmpty() && !fp.matches(Regex("[0-9]{1,10}"))) return false
        return operation.isEmpty() || operation in setOf("1", "2", "3", "4")
    }

    /**
     * The id is used as given; fd is checked here, while date and amount are checked by parseDate
     * and parseAmount.
     */
    fun manual(date: String, fd: String, amount: String, id: String): Receipt {
        require(fd.matches(Regex("[0-9]{1,10}"))) { "ФД должен содержать от 1 до 10 цифр" }
        return Receipt(id, parseDate(date), fd, parseAmount(amount))
    }
}
