package ru.solvonia.receipts

import android.content.Context
import android.content.Intent
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import java.io.File
import java.time.DateTimeException
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The panels above the receipt cards. */
enum class Panel { ACTIONS, MARKED, NOTICE }

class MainActivity : ComponentActivity() {
    lateinit var stats: Stats

    /** Ids of the marked receipts. */
    val marked = mutableStateListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        stats = Stats(this)
        if (savedInstanceState == null) stats.event("open")
        setContent { MaterialTheme { ReceiptsScreen(this) } }
    }
}

fun checkGigaKey(activity: MainActivity, key: String) = GigaPhotoClient(activity, key).check()

fun openFiles(
    activity: MainActivity,
    savedFiles: MutableState<List<SavedExcel>>,
    showFiles: MutableState<Boolean>,
    error: MutableState<String>,
) {
    try {
        savedFiles.value = ExcelFolder.list(activity)
        showFiles.value = true
    } catch (_: Exception) {
        error.value = "Не удалось открыть папку Excel."
    }
}

@Composable
private fun Field(label: @Composable () -> Unit, value: String, onChange: (String) -> Unit) =
    OutlinedTextField(value, onChange, label = label, singleLine = true)

@Composable
fun ReceiptCardContent(
    receipt: Receipt,
    selected: MutableState<String?>,
    busy: MutableState<Boolean>,
    draft: MutableState<ReceiptDraft?>,
) {
    val activity = LocalContext.current as MainActivity
    val marked = receipt.id in activity.marked
    Column(Modifier.padding(12.dp)) {
        Row(
            Modifier.fillMaxWidth().toggleable(marked) {
                if (it) activity.marked += receipt.id else activity.marked -= receipt.id
            },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Checkbox(marked, null)
            Text("${receipt.date.format(ReceiptParser.displayDate)} · ФД ${receipt.fd}")
        }
        // Tapping the sum opens the card's details and actions.
        Text(
            listOf("${receipt.amount.replace('.', ',')} ₽", receipt.time, ExportField.OPERATION.value(receipt))
                .filter { it.isNotEmpty() }.joinToString(" · "),
            Modifier.fillMaxWidth().clickable {
                selected.value = receipt.id.takeIf { selected.value != it }
            }.padding(vertical = 8.dp),
        )
        if (selected.value == receipt.id) {
            if (receipt.fn.isNotEmpty()) Text("ФН ${receipt.fn} · ФП ${receipt.fp}")
            Row {
                TextButton(
                    onClick = { draft.value = receipt.toDraft() },
                    enabled = !busy.value,
                    content = Labels.editButton,
                )
                TextButton(
                    onClick = { ReceiptShare.receipt(activity, receipt) },
                    enabled = !busy.value,
                    content = Labels.shareButton,
                )
            }
        }
    }
}

@Composable
fun ReceiptsScreen(activity: MainActivity) {
    val scope = rememberCoroutineScope()
    val settings = remember { activity.getSharedPreferences("settings", Context.MODE_PRIVATE) }
    val gigaPrefs = remember { activity.getSharedPreferences("gigachat", Context.MODE_PRIVATE) }
    val secrets = remember { SecretStore(activity) }
    val receipts = remember { mutableStateOf(ReceiptStore.load(activity)) }
    val selected = remember { mutableStateOf<String?>(null) }
    val draft = remember { mutableStateOf<ReceiptDraft?>(null) }
    val fieldError = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val notice = remember { mutableStateOf("") }
    val error = remember { mutableStateOf("") }
    val exportFields = remember {
        mutableStateOf(settings.getString("export_fields", null)?.split(',')?.filter { it.isNotEmpty() }
            ?.map(ExportField::valueOf) ?: ExportField.defaults)
    }
    val savedFiles = remember { mutableStateOf(emptyList<SavedExcel>()) }
    val showFiles = remember { mutableStateOf(false) }
    val showSettings = remember { mutableStateOf(false) }
    val showPhoto = remember { mutableStateOf(false) }
    val showGigaSettings = remember { mutableStateOf(false) }
    val confirmDelete = remember { mutableStateOf(false) }
    // true when the marked receipts are saved once the fields are chosen
    val chooseFields = remember { mutableStateOf<Boolean?>(null) }
    val askConsent = remember { mutableStateOf(!activity.stats.asked) }
    val statsOn = remember { mutableStateOf(activity.stats.consent) }
    val gigaEnabled = remember { mutableStateOf(gigaPrefs.getBoolean("enabled", false)) }
    val keyText = remember { mutableStateOf("") }
    val configError = remember { mutableStateOf("") }
    val checking = remember { mutableStateOf(false) }
    val cameraUri = remember {
        val file = File(activity.cacheDir, "camera/photo.jpg").apply { parentFile!!.mkdirs() }
        FileProvider.getUriForFile(activity, "${activity.packageName}.files", file)
    }

    // A new id counts as an added receipt; a known id replaces the receipt kept under it.
    fun add(receipt: Receipt) {
        if (receipts.value.none { it.id == receipt.id }) activity.stats.event("add")
        receipts.value = receipts.value.filter { it.id != receipt.id } + receipt
        ReceiptStore.save(activity, receipts.value)
    }

    fun inBackground(work: suspend () -> Unit) {
        busy.value = true
        scope.launch {
            try {
                work()
            } catch (failure: Exception) {
                error.value = failure.message ?: failure.toString()
            } finally {
                busy.value = false
            }
        }
    }

    fun readPhoto(uri: Uri) = inBackground {
        val ocr = PhotoOcr(activity)
        val key = if (gigaEnabled.value) secrets.get("gigachat_auth_key") else null
        val read = withContext(Dispatchers.IO) { ocr.read(uri, key) }
        fieldError.value = ""
        draft.value = read
        if (!ocr.remoteDeleted) notice.value = "Копию фото в GigaChat удалить не удалось, повторим при следующем чтении."
    }

    fun saveDraft(d: ReceiptDraft) {
        try {
            val receipt = ReceiptParser.manual(d.date, d.fd, d.amount, d.id)
            require(ReceiptParser.optionalValid(d.time, d.fn, d.fp, d.operation)) {
                "Время ЧЧ:ММ, ФН из 16 цифр, ФП до 10 цифр, признак расчёта от 1 до 4"
            }
            add(receipt.copy(photoName = d.photoName, source = d.source, time = d.time, fn = d.fn, fp = d.fp, operation = d.operation))
            draft.value = null
        } catch (_: DateTimeException) {
            fieldError.value = "Некорректная дата"
        } catch (failure: IllegalArgumentException) {
            fieldError.value = failure.message.orEmpty()
        }
    }

    val sorted = receipts.value.sortedWith(ReceiptDateComparator())

    fun export() {
        val chosen = sorted.filter { it.id in activity.marked }
        busy.value = true
        scope.launch { ExportSelectedAction(activity, chosen, exportFields, notice, savedFiles, showFiles, error, busy)() }
    }

    val scanQr = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        if (taken) inBackground {
            add(withContext(Dispatchers.IO) {
                val source = ImageDecoder.createSource(activity.contentResolver, cameraUri)
                val image = ImageDecoder.decodeBitmap(source) { decoder, _, _ ->
                    decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
                }
                checkNotNull(PhotoQr.read(image)) { "На фото нет QR-кода кассового чека" }
            })
        }
    }
    val photograph = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        if (taken) readPhoto(cameraUri)
    }
    val gallery = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) readPhoto(uri)
    }

    val panels = listOfNotNull(
        Panel.ACTIONS,
        Panel.MARKED.takeIf { activity.marked.isNotEmpty() },
        Panel.NOTICE.takeIf { notice.value.isNotEmpty() },
    )
    LazyColumn(
        Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        items(panels.size, PanelItemsKey({ it.name }, panels), PanelItemsContentType(PanelItemsDefaultKey, panels)) { index ->
            when (panels[index]) {
                Panel.ACTIONS -> Column {
                    Button(onClick = { showSettings.value = true }, content = Labels.settingsButton)
                    Button(
                        onClick = { scanQr.launch(cameraUri) },
                        enabled = !busy.value,
                        content = Labels.scanQrButton,
                    )
                    Button(
                        onClick = { showPhoto.value = true },
                        enabled = !busy.value,
                        content = Labels.readReceiptPhotoButton,
                    )
                    Button(
                        onClick = {
                            fieldError.value = ""
                            draft.value = ReceiptDraft(UUID.randomUUID().toString(), "", "", "")
                        },
                        content = Labels.enterManuallyButton,
                    )
                    Button(
                        onClick = { openFiles(activity, savedFiles, showFiles, error) },
                        content = Labels.excelFolderButton,
                    )
                    if (busy.value) CircularProgressIndicator()
                }
                Panel.MARKED -> Column {
                    Button(onClick = { chooseFields.value = true }, enabled = !busy.value) {
                        Text("Сохранить в Excel (${activity.marked.size})")
                    }
                    Button(onClick = {
                        try {
                            ReceiptShare.excel(activity, sorted.filter { it.id in activity.marked })
                        } catch (failure: Exception) {
                            error.value = failure.message ?: failure.toString()
                        }
                    }) { Text("Отправить Excel (${activity.marked.size})") }
                    Button(onClick = { confirmDelete.value = true }, content = Labels.deleteButton)
                }
                Panel.NOTICE -> Text(notice.value)
            }
        }
        items(sorted.size, ReceiptCardsKey({ it.id }, sorted), ReceiptCardsContentType(ReceiptCardsDefaultKey, sorted)) { index ->
            ReceiptCardItem(sorted, selected, busy, draft)(this, index)
        }
    }

    draft.value?.let { d ->
        AlertDialog(
            onDismissRequest = {},
            title = Labels.receiptCheckTitle,
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    Field(Labels.dateHint, d.date) { draft.value = d.copy(date = it) }
                    Field(Labels.fdNumberLabel, d.fd) { draft.value = d.copy(fd = it) }
                    Field(Labels.sumLabel, d.amount) { draft.value = d.copy(amount = it) }
                    Field(Labels.timeHint, d.time) { draft.value = d.copy(time = it) }
                    Field(Labels.fnHint, d.fn) { draft.value = d.copy(fn = it) }
                    Field(Labels.fpHint, d.fp) { draft.value = d.copy(fp = it) }
                    Field(Labels.paymentSignLabel, d.operation) { draft.value = d.copy(operation = it) }
                    if (fieldError.value.isNotEmpty()) Text(fieldError.value, color = MaterialTheme.colorScheme.error)
                }
            },
            confirmButton = { TextButton(onClick = { saveDraft(d) }, content = Labels.saveButton) },
            dismissButton = { TextButton(onClick = { draft.value = null }, content = Labels.cancelButton) },
        )
    }

    if (confirmDelete.value) AlertDialog(
        onDismissRequest = { confirmDelete.value = false },
        text = Labels.deleteWarningText,
        confirmButton = {
            TextButton(onClick = {
                receipts.value.filter { it.id in activity.marked }
                    .forEach { r -> r.photoName?.let { File(activity.filesDir, "photos/$it").delete() } }
                receipts.value = receipts.value.filter { it.id !in activity.marked }
                ReceiptStore.save(activity, receipts.value)
                activity.marked.clear()
                confirmDelete.value = false
            }, content = Labels.deleteButton)
        },
        dismissButton = {
            TextButton(onClick = { confirmDelete.value = false }, content = Labels.cancelDialogButton)
        },
    )

    chooseFields.value?.let { exporting ->
        val chosen = remember { exportFields.value.toMutableStateList() }
        AlertDialog(
            onDismissRequest = { chooseFields.value = null },
            title = Labels.excelPromptText,
            text = {
                Column {
                    ExportField.entries.forEach { field ->
                        Row(
                            Modifier.fillMaxWidth().toggleable(field in chosen) { if (it) chosen += field else chosen -= field },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Checkbox(field in chosen, null)
                            Text(field.title)
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    exportFields.value = ExportField.entries.filter { it in chosen }
                    settings.edit().putString("export_fields", exportFields.value.joinToString(",")).apply()
                    chooseFields.value = null
                    if (exporting) export()
                }, content = Labels.saveChoiceButton)
            },
        )
    }

    if (showSettings.value) AlertDialog(
        onDismissRequest = { showSettings.value = false },
        title = Labels.settingsLabel,
        text = {
            Column {
                Button(onClick = { chooseFields.value = false }, content = Labels.excelFieldsButton)
                ListItem(
                    headlineContent = Labels.excelFolderText,
                    modifier = Modifier.clickable { openFiles(activity, savedFiles, showFiles, error) },
                )
                ListItem(
                    headlineContent = { Text("GigaChat: " + if (gigaEnabled.value) "подключён" else "не подключён") },
                    modifier = Modifier.clickable {
                        configError.value = ""
                        showGigaSettings.value = true
                    },
                )
                ListItem(
                    headlineContent = Labels.improveAppText,
                    modifier = Modifier.toggleable(statsOn.value) {
                        activity.stats.consent = it
                        statsOn.value = it
                    },
                    trailingContent = { Switch(statsOn.value, null) },
                )
            }
        },
        confirmButton = {
            TextButton(onClick = { showSettings.value = false }, content = Labels.closeButton)
        },
    )

    if (showFiles.value) AlertDialog(
        onDismissRequest = { showFiles.value = false },
        title = Labels.excelFolderText,
        text = {
            LazyColumn {
                item(content = Labels.downloadsInfoItem)
                if (savedFiles.value.isEmpty()) item(content = Labels.noFilesItem)
                items(savedFiles.value) { file ->
                    Text(file.name, Modifier.padding(top = 8.dp))
                    Row {
                        TextButton(onClick = { ExcelFolder.open(activity, file) }, content = Labels.openButton)
                        TextButton(onClick = { ExcelFolder.share(activity, file) }, content = Labels.shareButton)
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = { showFiles.value = false }, content = Labels.closeFilesButton)
        },
    )

    if (showPhoto.value) AlertDialog(
        onDismissRequest = { showPhoto.value = false },
        text = Labels.receiptPhotoText,
        confirmButton = {
            TextButton(onClick = {
                showPhoto.value = false
                photograph.launch(cameraUri)
            }, content = Labels.photographButton)
        },
        dismissButton = {
            TextButton(onClick = {
                showPhoto.value = false
                gallery.launch("image/*")
            }, content = Labels.galleryButton)
        },
    )

    if (showGigaSettings.value) AlertDialog(
        onDismissRequest = { showGigaSettings.value = false },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                Labels.gigaChatPhotoText()
                OutlinedTextField(keyText.value, { keyText.value = it }, label = { Text("Authorization Key") }, singleLine = true)
                if (configError.value.isNotEmpty()) Text(configError.value, color = MaterialTheme.colorScheme.error)
                if (checking.value) CircularProgressIndicator()
                Button(onClick = {
                    checking.value = true
                    configError.value = ""
                    scope.launch {
                        GigaConnectAction(
                            secrets, gigaPrefs, keyText, activity, gigaEnabled, showGigaSettings, notice, configError, checking,
                        )()
                    }
                }, enabled = !checking.value, content = Labels.checkAndConnectButton)
                TextButton(onClick = {
                    gigaPrefs.edit().putBoolean("enabled", false).apply()
                    gigaEnabled.value = false
                    showGigaSettings.value = false
                }, content = Labels.useLocallyButton)
                TextButton(onClick = {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://developers.sber.ru/studio/")))
                }, content = Labels.openGigaChatButton)
                TextButton(onClick = {
                    secrets.remove("gigachat_auth_key")
                    gigaPrefs.edit().putBoolean("enabled", false).apply()
                    gigaEnabled.value = false
                    keyText.value = ""
                }, content = Labels.deleteKeyButton)
            }
        },
        confirmButton = {
            TextButton(onClick = { showGigaSettings.value = false }, content = Labels.closeButton)
        },
    )

    if (error.value.isNotEmpty()) AlertDialog(
        onDismissRequest = { error.value = "" },
        title = Labels.actionFailedText,
        text = { Text(error.value) },
        confirmButton = { TextButton(onClick = { error.value = "" }, content = Labels.okButton) },
    )

    if (askConsent.value) AlertDialog(
        onDismissRequest = {},
        title = Labels.improveAppText,
        text = Labels.privacyText,
        confirmButton = {
            TextButton(onClick = {
                activity.stats.consent = true
                statsOn.value = true
                askConsent.value = false
            }, content = Labels.agreeButton)
        },
        dismissButton = {
            TextButton(onClick = {
                activity.stats.consent = false
                askConsent.value = false
            }, content = Labels.notNowButton)
        },
    )
}
