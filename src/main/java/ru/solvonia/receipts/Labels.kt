/*
 * Holds fixed display texts as ready-made composable lambdas. Each lambda emits a single Material
 * 3 Text built from a hard-coded string literal, so a caller passes a member straight into a
 * Compose slot instead of writing the Text itself. The receiver type decides where a member may be
 * passed: RowScope members fit row-scoped content such as a Button's content, receiver-less
 * members fit plain slots such as titles and field labels, and LazyItemScope members work only
 * inside a lazy list item. Nothing here holds state, and the strings are literals rather than
 * resources, so they do not change with the device locale.
 */
package ru.solvonia.receipts

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * A Kotlin object is initialized once, on first access, so each val keeps one lambda instance for
 * the life of the process. Every caller that takes a member receives that same reference.
 */
internal object Labels {
    /**
     * The RowScope receiver means this can only be invoked where a RowScope is in scope, for
     * example as the content argument of a Material 3 Button, whose content parameter has exactly
     * this type. The body never uses the receiver, so row modifiers such as weight are not applied
     * to the Text.
     */
    internal val settingsButton: @Composable RowScope.() -> Unit = {
        Text(text = "\u2699 \u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438")
    }

    internal val scanQrButton: @Composable RowScope.() -> Unit = {
        Text(text = "\u0421\u043a\u0430\u043d\u0438\u0440\u043e\u0432\u0430\u0442\u044c QR")
    }

    internal val readReceiptPhotoButton: @Composable RowScope.() -> Unit = {
        Text(text = "\u041f\u0440\u043e\u0447\u0438\u0442\u0430\u0442\u044c \u0444\u043e\u0442\u043e \u0447\u0435\u043a\u0430")
    }

    internal val enterManuallyButton: @Composable RowScope.() -> Unit = {
        Text(text = "\u0412\u0432\u0435\u0441\u0442\u0438 \u0432\u0440\u0443\u0447\u043d\u0443\u044e")
    }

    /**
     * This literal is identical, escape for escape, to excelFolderText further down. The two
     * members differ in receiver type, so neither can be passed where the other is expected, and
     * changing the wording means editing both.
     */
    internal val excelFolderButton: @Composable RowScope.() -> Unit = {
        Text(text = "\u041f\u0430\u043f\u043a\u0430 Excel")
    }

    internal val editButton: @Composable RowScope.() -> Unit = {
        Text(text = "\u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c")
    }

    /**
     * This is the first receiver-less member, matching slots typed as a plain composable function
     * with no scope, such as a title or a text field label. No style is given, so the text takes
     * whatever text style the surrounding slot provides.
     */
    internal val receiptCheckTitle: @Composable () -> Unit = {
        Text(text = "\u041f\u0440\u043e\u0432\u0435\u0440\u043a\u0430 \u0447\u0435\u043a\u0430")
    }

    internal val dateHint: @Composable () -> Unit = {
        Text(text = "\u0414\u0430\u0442\u0430: \u0414\u0414.\u041c\u041c.\u0413\u0413\u0413\u0413")
    }

    internal val fdNumberLabel: @Composable () -> Unit = {
        Text(text = "\u041d\u043e\u043c\u0435\u0440 \u0424\u0414")
    }

    internal val sumLabel: @Composable () -> Unit = {
        Text(text = "\u0421\u0443\u043c\u043c\u0430, \u20bd")
    }

    internal val timeHint: @Composable () -> Unit = {
        Text(text = "\u0412\u0440\u0435\u043c\u044f: \u0427\u0427:\u041c\u041c")
    }

    internal val fnHint: @Composable () -> Unit = {
        Text(text = "\u0424\u041d: 16 \u0446\u0438\u0444\u0440")
    }

    internal val fpHint: @Composable () -> Unit = {
        Text(text = "\u0424\u0438\u0441\u043a\u0430\u043b\u044c\u043d\u044b\u0439 \u043f\u0440\u0438\u0437\u043d\u0430\u043a (\u0424\u041f/\u0424\u041f\u0414)")
    }

    internal val paymentSignLabel: @Composable () -> Unit = {
        Text(text = "\u041f\u0440\u0438\u0437\u043d\u0430\u043a \u0440\u0430\u0441\u0447\u0451\u0442\u0430: 1\u20134")
    }

    /**
     * Saving and cancelling here are separate values. Each is a RowScope lambda and is only as
     * connected to an action as the button it is passed into.
     */
    internal val saveButton: @Composable RowScope.() -> Unit = {
        Text(text = "\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c")
    }

    /**
     * cancelButton and cancelDialogButton below hold identical literals and identical types but
     * are distinct instances. Editing one leaves the other unchanged.
     */
    internal val cancelButton: @Composable RowScope.() -> Unit = {
        Text(text = "\u041e\u0442\u043c\u0435\u043d\u0430")
    }

    /**
     * No maxLines or overflow argument is passed, so this long literal wraps over as many lines as
     * its slot's width and height allow.
     */
    internal val deleteWarningText: @Composable () -> Unit = {
        Text(text = "\u0412\u044b\u0431\u0440\u0430\u043d\u043d\u044b\u0435 \u0447\u0435\u043a\u0438 \u0438 \u0438\u0445 \u0444\u043e\u0442\u043e \u0431\u0443\u0434\u0443\u0442 \u0443\u0434\u0430\u043b\u0435\u043d\u044b. \u0421\u043e\u0445\u0440\u0430\u043d\u0451\u043d\u043d\u044b\u0435 Excel \u043e\u0441\u0442\u0430\u043d\u0443\u0442\u0441\u044f \u0432 \u043f\u0430\u043f\u043a\u0435 \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0430.")
    }

    internal val cancelDialogButton: @Composable RowScope.() -> Unit = {
        Text(text = "\u041e\u0442\u043c\u0435\u043d\u0430")
    }

    internal val deleteButton: @Composable RowScope.() -> Unit = {
        Text(text = "\u0423\u0434\u0430\u043b\u0438\u0442\u044c")
    }

    internal val excelPromptText: @Composable () -> Unit = {
        Text(text = "\u0427\u0442\u043e \u0437\u0430\u043f\u0438\u0441\u044b\u0432\u0430\u0442\u044c \u0432 Excel?")
    }

    internal val saveChoiceButton: @Composable RowScope.() -> Unit = {
        Text(text = "\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u0432\u044b\u0431\u043e\u0440")
    }

    /**
     * settingsLabel is receiver-less, while settingsButton at the top is a RowScope lambda. Their
     * literals differ, so they are not interchangeable copies.
     */
    internal val settingsLabel: @Composable () -> Unit = {
        Text(text = "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438")
    }

    internal val excelFieldsButton: @Composable RowScope.() -> Unit = {
        Text(text = "\u041f\u043e\u043b\u044f Excel")
    }

    internal val closeButton: @Composable RowScope.() -> Unit = {
        Text(text = "\u0417\u0430\u043a\u0440\u044b\u0442\u044c")
    }

    internal val excelFolderText: @Composable () -> Unit = {
        Text(text = "\u041f\u0430\u043f\u043a\u0430 Excel")
    }

    /**
     * A LazyItemScope receiver restricts this to the content of a LazyListScope item call, so it
     * cannot be placed in a plain Row or Column. The receiver is unused, so item modifiers such as
     * fillParentMaxWidth are not applied.
     */
    internal val downloadsInfoItem: @Composable LazyItemScope.() -> Unit = {
        Text(text = "\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0438 / ACME \u0427\u0435\u043a\u0438. \u0424\u0430\u0439\u043b\u044b \u043e\u0441\u0442\u0430\u044e\u0442\u0441\u044f \u043f\u043e\u0441\u043b\u0435 \u0443\u0434\u0430\u043b\u0435\u043d\u0438\u044f \u0447\u0435\u043a\u043e\u0432 \u0438 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f.")
    }

    /**
     * This has the same receiver as the entry above, so both are meant to sit as separate items in
     * one lazy list, each invoked from its own item call.
     */
    internal val noFilesItem: @Composable LazyItemScope.() -> Unit = {
        Text(text = "\u041f\u043e\u043a\u0430 \u043d\u0435\u0442 \u0444\u0430\u0439\u043b\u043e\u0432. \u041e\u0442\u043c\u0435\u0442\u044c\u0442\u0435 \u0447\u0435\u043a\u0438 \u0438 \u0441\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u0435 Excel.")
    }

    internal val openButton: @Composable RowScope.() -> Unit = {
        Text(text = "\u041e\u0442\u043a\u0440\u044b\u0442\u044c")
    }

    internal val shareButton: @Composable RowScope.() -> Unit = {
        Text(text = "\u041f\u043e\u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f")
    }

    /**
     * Closes the Excel file list. It has the same text as closeButton, yet is a distinct instance.
     * Edit both to keep the two labels matching.
     */
    internal val closeFilesButton: @Composable RowScope.() -> Unit = {
        Text(text = "\u0417\u0430\u043a\u0440\u044b\u0442\u044c")
    }

    /**
     * Both picture-source labels here are RowScope values with different literals. Each goes into
     * the content of its own button, and neither knows which action its button triggers.
     */
    internal val photographButton: @Composable RowScope.() -> Unit = {
        Text(text = "\u0421\u0444\u043e\u0442\u043e\u0433\u0440\u0430\u0444\u0438\u0440\u043e\u0432\u0430\u0442\u044c")
    }

    internal val galleryButton: @Composable RowScope.() -> Unit = {
        Text(text = "\u0418\u0437 \u0433\u0430\u043b\u0435\u0440\u0435\u0438")
    }

    internal val receiptPhotoText: @Composable () -> Unit = {
        Text(text = "\u0424\u043e\u0442\u043e \u0447\u0435\u043a\u0430")
    }

    internal val checkAndConnectButton: @Composable RowScope.() -> Unit = {
        Text(text = "\u041f\u0440\u043e\u0432\u0435\u0440\u0438\u0442\u044c \u0438 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u0442\u044c")
    }

    internal val useLocallyButton: @Composable RowScope.() -> Unit = {
        Text(text = "\u0418\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u043b\u043e\u043a\u0430\u043b\u044c\u043d\u043e")
    }

    internal val gigaChatPhotoText: @Composable () -> Unit = {
        Text(text = "GigaChat \u0434\u043b\u044f \u0444\u043e\u0442\u043e")
    }

    internal val openGigaChatButton: @Composable RowScope.() -> Unit = {
        Text(text = "\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u043a\u0430\u0431\u0438\u043d\u0435\u0442 GigaChat")
    }

    /**
     * The label is only text. Any confirmation before the action runs has to come from the code
     * that handles the button's click.
     */
    internal val deleteKeyButton: @Composable RowScope.() -> Unit = {
        Text(text = "\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u043a\u043b\u044e\u0447 \u0441 \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0430")
    }

    internal val okButton: @Composable RowScope.() -> Unit = {
        Text(text = "\u041f\u043e\u043d\u044f\u0442\u043d\u043e")
    }

    /**
     * Being receiver-less, this fits a dialog's text or title slot. To put it in a Button's
     * content you would need a RowScope member instead.
     */
    internal val actionFailedText: @Composable () -> Unit = {
        Text(text = "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0432\u044b\u043f\u043e\u043b\u043d\u0438\u0442\u044c \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0435")
    }

    internal val improveAppText: @Composable () -> Unit = {
        Text(text = "\u041f\u043e\u043c\u043e\u0447\u044c \u0443\u043b\u0443\u0447\u0448\u0438\u0442\u044c \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435?")
    }

    /**
     * This is the longest literal in the object. No scroll modifier is applied here, so any
     * scrolling needed to read all of it must come from the container it is placed in.
     */
    internal val privacyText: @Composable () -> Unit = {
        Text(text = "\u041d\u0430 telemetry.example \u0431\u0443\u0434\u0443\u0442 \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u044f\u0442\u044c\u0441\u044f \u0442\u043e\u043b\u044c\u043a\u043e \u0441\u043e\u0431\u044b\u0442\u0438\u044f \u043e\u0442\u043a\u0440\u044b\u0442\u0438\u044f, \u0434\u043e\u0431\u0430\u0432\u043b\u0435\u043d\u0438\u044f \u0447\u0435\u043a\u0430 \u0438 \u0432\u044b\u0433\u0440\u0443\u0437\u043a\u0438 Excel, \u043f\u0435\u0440\u0432\u044b\u0439 \u0437\u0430\u043f\u0443\u0441\u043a \u043f\u043e\u0441\u043b\u0435 \u0441\u043e\u0433\u043b\u0430\u0441\u0438\u044f, \u0432\u0435\u0440\u0441\u0438\u044f \u0438 \u0442\u0438\u043f \u0441\u0431\u043e\u0440\u043a\u0438 (\u043e\u0431\u0449\u0430\u044f \u0438\u043b\u0438 \u043b\u0438\u0447\u043d\u0430\u044f). \u0414\u0430\u0442\u044b, \u0441\u0443\u043c\u043c\u044b, \u043d\u043e\u043c\u0435\u0440\u0430 \u0424\u0414 \u0438 \u0434\u043e\u043a\u0443\u043c\u0435\u043d\u0442\u044b \u043d\u0435 \u043f\u0435\u0440\u0435\u0434\u0430\u044e\u0442\u0441\u044f. \u0421\u0435\u0440\u0432\u0435\u0440 \u0432\u0438\u0434\u0438\u0442 IP \u043f\u0440\u0438 \u0441\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u0438. \u0423\u0447\u0430\u0441\u0442\u0438\u0435 \u0434\u043e\u0431\u0440\u043e\u0432\u043e\u043b\u044c\u043d\u043e\u0435; \u0432\u044b\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u043c\u043e\u0436\u043d\u043e \u0432 \u043b\u044e\u0431\u043e\u0435 \u0432\u0440\u0435\u043c\u044f. \u0411\u0435\u0437 \u0441\u043e\u0433\u043b\u0430\u0441\u0438\u044f \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435 \u0440\u0430\u0431\u043e\u0442\u0430\u0435\u0442 \u043f\u043e\u043b\u043d\u043e\u0441\u0442\u044c\u044e.")
    }

    /**
     * agreeButton and notNowButton are plain RowScope lambdas. Whether a choice is recorded
     * depends entirely on the click handlers of the buttons that receive them.
     */
    internal val agreeButton: @Composable RowScope.() -> Unit = {
        Text(text = "\u0421\u043e\u0433\u043b\u0430\u0441\u0435\u043d")
    }

    internal val notNowButton: @Composable RowScope.() -> Unit = {
        Text(text = "\u041d\u0435 \u0441\u0435\u0439\u0447\u0430\u0441")
    }
}
