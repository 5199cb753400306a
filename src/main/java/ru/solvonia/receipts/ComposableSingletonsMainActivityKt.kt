package ru.solvonia.receipts

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Every lambda here captures nothing, so each is built once when the object initialises and the
 * same instance is handed to every call site on every recomposition. Because the instance never
 * changes, a composable that receives one as a parameter can be skipped when nothing else changed.
 * Reading state or capturing a variable inside any of these would end that sharing.
 */
internal object `ComposableSingletons$MainActivityKt` {
    /**
     * The RowScope receiver means this entry can only fill a slot whose content is laid out in a
     * Row, such as a button's content. The text is kept as Unicode escapes, so edits should keep
     * the escapes valid.
     */
    internal val `lambda$1753849936` /* settingsButton */: @Composable RowScope.() -> Unit = {
        Text(text = "\u2699 \u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438")
    }

    internal val `lambda$-1048814111` /* scanQrButton */: @Composable RowScope.() -> Unit = {
        Text(text = "\u0421\u043a\u0430\u043d\u0438\u0440\u043e\u0432\u0430\u0442\u044c QR")
    }

    internal val `lambda$-1159174113` /* readReceiptPhotoButton */: @Composable RowScope.() -> Unit = {
        Text(text = "\u041f\u0440\u043e\u0447\u0438\u0442\u0430\u0442\u044c \u0444\u043e\u0442\u043e \u0447\u0435\u043a\u0430")
    }

    internal val `lambda$1114486792` /* enterManuallyButton */: @Composable RowScope.() -> Unit = {
        Text(text = "\u0412\u0432\u0435\u0441\u0442\u0438 \u0432\u0440\u0443\u0447\u043d\u0443\u044e")
    }

    internal val `lambda$642489383` /* excelFolderButton */: @Composable RowScope.() -> Unit = {
        Text(text = "\u041f\u0430\u043f\u043a\u0430 Excel")
    }

    internal val `lambda$-40103115` /* editButton */: @Composable RowScope.() -> Unit = {
        Text(text = "\u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c")
    }

    /**
     * Entries without a receiver fit plain composable slots such as a title, label or hint. They
     * cannot be swapped with the RowScope entries without changing the receiver type.
     */
    internal val `lambda$-972718617` /* receiptCheckTitle */: @Composable () -> Unit = {
        Text(text = "\u041f\u0440\u043e\u0432\u0435\u0440\u043a\u0430 \u0447\u0435\u043a\u0430")
    }

    internal val `lambda$-1334480840` /* dateHint */: @Composable () -> Unit = {
        Text(text = "\u0414\u0430\u0442\u0430: \u0414\u0414.\u041c\u041c.\u0413\u0413\u0413\u0413")
    }

    internal val `lambda$2016673135` /* fdNumberLabel */: @Composable () -> Unit = {
        Text(text = "\u041d\u043e\u043c\u0435\u0440 \u0424\u0414")
    }

    internal val `lambda$1179878192` /* sumLabel */: @Composable () -> Unit = {
        Text(text = "\u0421\u0443\u043c\u043c\u0430, \u20bd")
    }

    internal val `lambda$343083249` /* timeHint */: @Composable () -> Unit = {
        Text(text = "\u0412\u0440\u0435\u043c\u044f: \u0427\u0427:\u041c\u041c")
    }

    internal val `lambda$-493711694` /* fnHint */: @Composable () -> Unit = {
        Text(text = "\u0424\u041d: 16 \u0446\u0438\u0444\u0440")
    }

    internal val `lambda$-1330506637` /* fpHint */: @Composable () -> Unit = {
        Text(text = "\u0424\u0438\u0441\u043a\u0430\u043b\u044c\u043d\u044b\u0439 \u043f\u0440\u0438\u0437\u043d\u0430\u043a (\u0424\u041f/\u0424\u041f\u0414)")
    }

    internal val `lambda$2127665716` /* paymentSignLabel */: @Composable () -> Unit = {
        Text(text = "\u041f\u0440\u0438\u0437\u043d\u0430\u043a \u0440\u0430\u0441\u0447\u0451\u0442\u0430: 1\u20134")
    }

    internal val `lambda$443507488` /* saveButton */: @Composable RowScope.() -> Unit = {
        Text(text = "\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c")
    }

    internal val `lambda$942064290` /* cancelButton */: @Composable RowScope.() -> Unit = {
        Text(text = "\u041e\u0442\u043c\u0435\u043d\u0430")
    }

    internal val `lambda$1407904335` /* deleteWarningText */: @Composable () -> Unit = {
        Text(text = "\u0412\u044b\u0431\u0440\u0430\u043d\u043d\u044b\u0435 \u0447\u0435\u043a\u0438 \u0438 \u0438\u0445 \u0444\u043e\u0442\u043e \u0431\u0443\u0434\u0443\u0442 \u0443\u0434\u0430\u043b\u0435\u043d\u044b. \u0421\u043e\u0445\u0440\u0430\u043d\u0451\u043d\u043d\u044b\u0435 Excel \u043e\u0441\u0442\u0430\u043d\u0443\u0442\u0441\u044f \u0432 \u043f\u0430\u043f\u043a\u0435 \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0430.")
    }

    /**
     * Shows the same text as cancelButton but is a separate instance, so changing one label leaves
     * the other as it is.
     */
    internal val `lambda$442413589` /* cancelDialogButton */: @Composable RowScope.() -> Unit = {
        Text(text = "\u041e\u0442\u043c\u0435\u043d\u0430")
    }

    internal val `lambda$-1559472681` /* deleteButton */: @Composable RowScope.() -> Unit = {
        Text(text = "\u0423\u0434\u0430\u043b\u0438\u0442\u044c")
    }

    internal val `lambda$706451623` /* excelPromptText */: @Composable () -> Unit = {
        Text(text = "\u0427\u0442\u043e \u0437\u0430\u043f\u0438\u0441\u044b\u0432\u0430\u0442\u044c \u0432 Excel?")
    }

    internal val `lambda$-1398381426` /* saveChoiceButton */: @Composable RowScope.() -> Unit = {
        Text(text = "\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u0432\u044b\u0431\u043e\u0440")
    }

    internal val `lambda$-1734170136` /* settingsLabel */: @Composable () -> Unit = {
        Text(text = "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438")
    }

    internal val `lambda$1533065844` /* excelFieldsButton */: @Composable RowScope.() -> Unit = {
        Text(text = "\u041f\u043e\u043b\u044f Excel")
    }

    internal val `lambda$455964111` /* closeButton */: @Composable RowScope.() -> Unit = {
        Text(text = "\u0417\u0430\u043a\u0440\u044b\u0442\u044c")
    }

    /**
     * Shows the same text as excelFolderButton but has no receiver, so it can go where a RowScope
     * slot is not expected.
     */
    internal val `lambda$120175401` /* excelFolderText */: @Composable () -> Unit = {
        Text(text = "\u041f\u0430\u043f\u043a\u0430 Excel")
    }

    /**
     * The LazyItemScope receiver limits this entry to the content of a lazy list item.
     */
    internal val `lambda$1841027411` /* downloadsInfoItem */: @Composable LazyItemScope.() -> Unit = {
        Text(text = "\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0438 / ACME \u0427\u0435\u043a\u0438. \u0424\u0430\u0439\u043b\u044b \u043e\u0441\u0442\u0430\u044e\u0442\u0441\u044f \u043f\u043e\u0441\u043b\u0435 \u0443\u0434\u0430\u043b\u0435\u043d\u0438\u044f \u0447\u0435\u043a\u043e\u0432 \u0438 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f.")
    }

    /**
     * Also a lazy list item, with the same receiver restriction as downloadsInfoItem.
     */
    internal val `lambda$-1224019368` /* noFilesItem */: @Composable LazyItemScope.() -> Unit = {
        Text(text = "\u041f\u043e\u043a\u0430 \u043d\u0435\u0442 \u0444\u0430\u0439\u043b\u043e\u0432. \u041e\u0442\u043c\u0435\u0442\u044c\u0442\u0435 \u0447\u0435\u043a\u0438 \u0438 \u0441\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u0435 Excel.")
    }

    internal val `lambda$541678248` /* openButton */: @Composable RowScope.() -> Unit = {
        Text(text = "\u041e\u0442\u043a\u0440\u044b\u0442\u044c")
    }

    internal val `lambda$16679455` /* shareButton */: @Composable RowScope.() -> Unit = {
        Text(text = "\u041f\u043e\u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f")
    }

    /**
     * Carries the same comment name and text as the earlier closeButton, yet is a distinct
     * instance. Edit both to keep the two labels matching.
     */
    internal val `lambda$-1984657648` /* closeButton */: @Composable RowScope.() -> Unit = {
        Text(text = "\u0417\u0430\u043a\u0440\u044b\u0442\u044c")
    }

    internal val `lambda$-130312111` /* photographButton */: @Composable RowScope.() -> Unit = {
        Text(text = "\u0421\u0444\u043e\u0442\u043e\u0433\u0440\u0430\u0444\u0438\u0440\u043e\u0432\u0430\u0442\u044c")
    }

    internal val `lambda$-462955249` /* galleryButton */: @Composable RowScope.() -> Unit = {
        Text(text = "\u0418\u0437 \u0433\u0430\u043b\u0435\u0440\u0435\u0438")
    }

    internal val `lambda$1974520938` /* receiptPhotoText */: @Composable () -> Unit = {
        Text(text = "\u0424\u043e\u0442\u043e \u0447\u0435\u043a\u0430")
    }

    internal val `lambda$1724033426` /* checkAndConnectButton */: @Composable RowScope.() -> Unit = {
        Text(text = "\u041f\u0440\u043e\u0432\u0435\u0440\u0438\u0442\u044c \u0438 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u0442\u044c")
    }

    internal val `lambda$1391390288` /* useLocallyButton */: @Composable RowScope.() -> Unit = {
        Text(text = "\u0418\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u043b\u043e\u043a\u0430\u043b\u044c\u043d\u043e")
    }

    internal val `lambda$-466100821` /* gigaChatPhotoText */: @Composable () -> Unit = {
        Text(text = "GigaChat \u0434\u043b\u044f \u0444\u043e\u0442\u043e")
    }

    internal val `lambda$-1493832137` /* openGigaChatButton */: @Composable RowScope.() -> Unit = {
        Text(text = "\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u043a\u0430\u0431\u0438\u043d\u0435\u0442 GigaChat")
    }

    internal val `lambda$-1458068832` /* deleteKeyButton */: @Composable RowScope.() -> Unit = {
        Text(text = "\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u043a\u043b\u044e\u0447 \u0441 \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0430")
    }

    internal val `lambda$2114220895` /* okButton */: @Composable RowScope.() -> Unit = {
        Text(text = "\u041f\u043e\u043d\u044f\u0442\u043d\u043e")
    }

    internal val `lambda$401410470` /* actionFailedText */: @Composable () -> Unit = {
        Text(text = "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0432\u044b\u043f\u043e\u043b\u043d\u0438\u0442\u044c \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0435")
    }

    internal val `lambda$1388244716` /* improveAppText */: @Composable () -> Unit = {
        Text(text = "\u041f\u043e\u043c\u043e\u0447\u044c \u0443\u043b\u0443\u0447\u0448\u0438\u0442\u044c \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435?")
    }

    internal val `lambda$-925560501` /* privacyText */: @Composable () -> Unit = {
        Text(text = "\u041d\u0430 telemetry.example \u0431\u0443\u0434\u0443\u0442 \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u044f\u0442\u044c\u0441\u044f \u0442\u043e\u043b\u044c\u043a\u043e \u0441\u043e\u0431\u044b\u0442\u0438\u044f \u043e\u0442\u043a\u0440\u044b\u0442\u0438\u044f, \u0434\u043e\u0431\u0430\u0432\u043b\u0435\u043d\u0438\u044f \u0447\u0435\u043a\u0430 \u0438 \u0432\u044b\u0433\u0440\u0443\u0437\u043a\u0438 Excel, \u043f\u0435\u0440\u0432\u044b\u0439 \u0437\u0430\u043f\u0443\u0441\u043a \u043f\u043e\u0441\u043b\u0435 \u0441\u043e\u0433\u043b\u0430\u0441\u0438\u044f, \u0432\u0435\u0440\u0441\u0438\u044f \u0438 \u0442\u0438\u043f \u0441\u0431\u043e\u0440\u043a\u0438 (\u043e\u0431\u0449\u0430\u044f \u0438\u043b\u0438 \u043b\u0438\u0447\u043d\u0430\u044f). \u0414\u0430\u0442\u044b, \u0441\u0443\u043c\u043c\u044b, \u043d\u043e\u043c\u0435\u0440\u0430 \u0424\u0414 \u0438 \u0434\u043e\u043a\u0443\u043c\u0435\u043d\u0442\u044b \u043d\u0435 \u043f\u0435\u0440\u0435\u0434\u0430\u044e\u0442\u0441\u044f. \u0421\u0435\u0440\u0432\u0435\u0440 \u0432\u0438\u0434\u0438\u0442 IP \u043f\u0440\u0438 \u0441\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u0438. \u0423\u0447\u0430\u0441\u0442\u0438\u0435 \u0434\u043e\u0431\u0440\u043e\u0432\u043e\u043b\u044c\u043d\u043e\u0435; \u0432\u044b\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u043c\u043e\u0436\u043d\u043e \u0432 \u043b\u044e\u0431\u043e\u0435 \u0432\u0440\u0435\u043c\u044f. \u0411\u0435\u0437 \u0441\u043e\u0433\u043b\u0430\u0441\u0438\u044f \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435 \u0440\u0430\u0431\u043e\u0442\u0430\u0435\u0442 \u043f\u043e\u043b\u043d\u043e\u0441\u0442\u044c\u044e.")
    }

    internal val `lambda$-716588333` /* agreeButton */: @Composable RowScope.() -> Unit = {
        Text(text = "\u0421\u043e\u0433\u043b\u0430\u0441\u0435\u043d")
    }

    internal val `lambda$-1049231471` /* notNowButton */: @Composable RowScope.() -> Unit = {
        Text(text = "\u041d\u0435 \u0441\u0435\u0439\u0447\u0430\u0441")
    }
}
