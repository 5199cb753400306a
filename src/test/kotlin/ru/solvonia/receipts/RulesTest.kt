/*
 * Plain JUnit checks, without Robolectric, of the rules behind receipts: ReceiptParser on fiscal
 * QR payloads and manual entry, OcrFields on recognized text, GigaFields on model replies and
 * cross-checks, and the sheet that ExcelWriter builds.
 */
package ru.solvonia.receipts

import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.util.zip.ZipInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

private const val QR = "t=20240131T1234&s=123.45&fn=9999078900004312&i=77&fp=3522207165&n=2"

class ReceiptParserTest {
    @Test fun readsFiscalQrWithAndWithoutSeconds() {
        val receipt = ReceiptParser.parse(QR)
        assertEquals(LocalDate.of(2024, 1, 31), receipt.date)
        assertEquals(listOf("77", "123.45", "12:34", "9999078900004312", "3522207165", "2", "qr"), with(receipt) {
            listOf(fd, amount, time, fn, fp, operation, source)
        })
        // Seconds change the shown time but not the id, so one receipt read either way counts
        // once.
        val withSeconds = ReceiptParser.parse(QR.replace("T1234", "T123456"))
        assertEquals("12:34:56", withSeconds.time)
        assertEquals(receipt.id, withSeconds.id)
    }

    @Test fun refusesBadQr() {
        // Each bad payload must fail with a message naming its own problem.
        fun message(raw: String) = assertThrows(RuntimeException::class.java) { ReceiptParser.parse(raw) }.message
        assertEquals("В QR нет фискального признака", message(QR.replace("&fp=3522207165", "")))
        assertEquals("Сумма: число с двумя знаками после запятой", message(QR.replace("s=123.45", "s=123")))
        assertEquals("Некорректный тип операции", message(QR.replace("n=2", "n=5")))
        assertEquals("Слишком длинный QR-код", message(QR + "&x=" + "1".repeat(4096)))
        assertEquals("Это не QR кассового чека", message("hello"))
    }

    @Test fun checksManualAndOptionalFields() {
        // 1234,50 with a comma becomes 123450 kopecks. Dotted and ISO dates both parse, and an
        // impossible day throws.
        assertEquals(123450L, ReceiptParser.manual("05.11.2024", "1", "1234,50", "id").kopecks)
        assertEquals(LocalDate.of(2024, 11, 5), ReceiptParser.manual("2024-11-05", "1", "1.00", "id").date)
        assertThrows(RuntimeException::class.java) { ReceiptParser.manual("31.02.2024", "1", "1.00", "id") }
        // Empty optional fields pass. The cases reject 24:00, a 15-digit FN, an 11-digit FP and
        // operation 5, while operation 4 passes.
        assertTrue(ReceiptParser.optionalValid("18:30", "9999078900004312", "1", "4"))
        assertTrue(ReceiptParser.optionalValid("", "", "", ""))
        assertFalse(ReceiptParser.optionalValid("24:00", "", "", ""))
        assertFalse(ReceiptParser.optionalValid("", "999907890000431", "", ""))
        assertFalse(ReceiptParser.optionalValid("", "", "12345678901", ""))
        assertFalse(ReceiptParser.optionalValid("", "", "", "5"))
    }
}

class OcrFieldsTest {
    @Test fun keepsOnlyUnambiguousFields() {
        // The impossible date line is skipped, the FD follows its label, and the spaced total 1
        // 234,50 becomes 1234.50.
        val draft = OcrFields.parse("31.02.2024\n05.11.2024 18:30\nФД: 12345\nИТОГО 1 234,50")
        assertEquals(listOf("2024-11-05", "12345", "1234.50"), listOf(draft.date, draft.fd, draft.amount))
        // Two differing totals are ambiguous, so the amount stays empty.
        assertEquals("", OcrFields.parse("ИТОГО 10,00\nИТОГ 12,00").amount)
    }
}

class GigaFieldsTest {
    @Test fun parsesFencedJsonAndEmptiesBadValues() {
        // A json code fence is accepted, and an FD with a letter, an hour of 25 and a null all
        // become empty.
        val draft = GigaFields.parse("```json\n{\"date\":\"2024-11-05\",\"fd\":\"12a\",\"amount\":\"12.30\",\"time\":\"25:00\",\"fn\":null}\n```")
        assertEquals(listOf("2024-11-05", "", "12.30", "", ""), listOf(draft.date, draft.fd, draft.amount, draft.time, draft.fn))
        // A reply that lacks date, fd and amount altogether is refused.
        assertThrows(IllegalArgumentException::class.java) {
            GigaFields.parse("{\"date\":null,\"fd\":null,\"amount\":null,\"inn\":\"1\"}")
        }
    }

    @Test fun keepsOnlyFieldsBothReadingsAgreeOn() {
        val first = ReceiptDraft("a", "2024-11-05", "12", "12.30")
        // A field survives only where both readings agree after normalizing, so 12,30 matches
        // 12.30 but differing FDs empty the field; the first draft's id is kept.
        val verified = GigaFields.verified(first, ReceiptDraft("b", "2024-11-05", "13", "12,30"))
        assertEquals(listOf("a", "2024-11-05", "", "12.30"), listOf(verified.id, verified.date, verified.fd, verified.amount))
    }
}

class ExcelWriterTest {
    @Test fun writesTitleRowThenOneRowAReceiptAndCloses() {
        var closed = false
        // Overriding close records that the writer closes the stream it was given.
        val bytes = object : ByteArrayOutputStream() {
            override fun close() { closed = true }
        }
        val receipt = ReceiptParser.parse(QR)
        // The copy with a blank operation checks that it yields an empty last cell.
        ExcelWriter.write(bytes, listOf(receipt, receipt.copy(operation = "")), ExportField.entries)
        val zip = ZipInputStream(bytes.toByteArray().inputStream())
        val sheet = generateSequence { zip.nextEntry }.first { it.name == "xl/worksheets/sheet1.xml" }
            .let { zip.readBytes().decodeToString() }
        val rows = Regex("<row>(.*?)</row>").findAll(sheet).map { row ->
            Regex("<t>(.*?)</t>").findAll(row.value).map { it.groupValues[1] }.toList()
        }.toList()
        assertEquals(ExportField.entries.map { it.title }, rows[0])
        assertEquals(listOf("31.01.2024", "77", "123.45", "12:34", "9999078900004312", "3522207165", "Возврат прихода"), rows[1])
        assertEquals("", rows[2].last())
        assertEquals(3, rows.size)
        assertTrue(closed)
    }
}
