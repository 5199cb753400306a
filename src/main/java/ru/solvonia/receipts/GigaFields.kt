/*
 * Turns a text reply into a ReceiptDraft. The reply is rejected outright if its keys are wrong,
 * while any single value that fails its check is blanked. verified merges two such drafts and
 * keeps only the fields on which they agree.
 */
package ru.solvonia.receipts

import java.time.LocalDate
import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject

object GigaFields {
    fun parse(response: String): ReceiptDraft {
        // The length limit is checked before any trimming or JSON parsing.
        require(response.length < 10_000)
        // The "```json" prefix is removed before the bare "```", so fences both with and without a
        // language tag are stripped.
        val json = response.trim().removePrefix("```json").removePrefix("```")
            .removeSuffix("```").trim()
        // A top-level value that is not an object throws IllegalArgumentException.
        val value = Json.parseToJsonElement(json).jsonObject
        // The three required keys must be present, and any key outside the seven listed rejects
        // the whole reply.
        require(value.keys.containsAll(setOf("date", "fd", "amount"))
            && value.keys.all { it in setOf("date", "fd", "amount", "time", "fn", "fp", "operation") })
        // LocalDate.parse accepts ISO dates such as 2000-01-31; anything else leaves the date
        // empty.
        val date = value.field("date").takeIf { runCatching { LocalDate.parse(it) }.isSuccess }.orEmpty()
        val fd = value.field("fd").takeIf { it.matches(Regex("""[0-9]{1,10}""")) }.orEmpty()
        val amount = value.field("amount").takeIf { runCatching {
            ReceiptParser.parseAmount(it)
        }.isSuccess }.orEmpty()
        // Each value is passed in its own argument position with empty strings elsewhere, so only
        // that field is checked.
        val time = value.field("time").takeIf { ReceiptParser.optionalValid(it, "", "", "") }.orEmpty()
        val fn = value.field("fn").takeIf { ReceiptParser.optionalValid("", it, "", "") }.orEmpty()
        val fp = value.field("fp").takeIf { ReceiptParser.optionalValid("", "", it, "") }.orEmpty()
        val operation = value.field("operation").takeIf { ReceiptParser.optionalValid("", "", "", it) }.orEmpty()
        return ReceiptDraft(
            UUID.randomUUID().toString(), date, fd, amount, source = "photo",
            time = time, fn = fn, fp = fp, operation = operation
        )
    }

    /**
     * Objects, arrays and JSON null give an empty string; a number such as 123 gives "123".
     */
    private fun JsonObject.field(name: String): String =
        (this[name] as? JsonPrimitive)?.contentOrNull.orEmpty()

    /**
     * The id and source come from first. A field survives only when both drafts match, and
     * otherwise becomes empty. Amounts are compared after parseAmount, so a parse failure on
     * either side blanks the amount.
     */
    fun verified(first: ReceiptDraft, second: ReceiptDraft) = first.copy(
        date = if (first.date == second.date) first.date else "",
        fd = if (first.fd == second.fd) first.fd else "",
        amount = if (runCatching { ReceiptParser.parseAmount(first.amount) ==
            ReceiptParser.parseAmount(second.amount) }.getOrDefault(false)) first.amount else "",
        time = if (first.time == second.time) first.time else "",
        fn = if (first.fn == second.fn) first.fn else "",
        fp = if (first.fp == second.fp) first.fp else "",
        operation = if (first.operation == second.operation) first.operation else ""
    )
}
