// Stand-in for the phone: registers the other stand-ins, launches the manifest's launcher activity under
// Robolectric on a phone-sized screen and reads commands from standard input: `tap TEXT`, `type LABEL TEXT`,
// `photo FILE`, `back`, `shot FILE.png`. After each it prints the texts on screen, dialogs included, and the
// intents the app started. The app's data and the Downloads folder live in the folder phone/ (setting
// phone.dir), so a second start sees what the first one left.
package ru.solvonia.receipts

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.text.AnnotatedString
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import java.io.File
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Runs the Phone test with JUnit, prints any failure traces and exits with 0 on success and 1
 * otherwise. The test copies phone/data into the app's data folder, starts the content provider
 * and chat server, and launches the app. It then reads one command per line, acts on it through
 * the Compose semantics tree, and prints the windows and started intents with show(). When input
 * ends, it copies the data folder back. The field pending holds the last camera or gallery intent
 * until a photo command answers it.
 */
fun main() {
    val result = JUnitCore().run(Phone::class.java)
    result.failures.forEach { System.err.println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

/** The Downloads provider with its files under [dir], and the GigaChat and telemetry server. */
fun startStandIns(dir: File) {
    // FileProvider keeps its roots in a static cache that would outlive the data folder of a test before.
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    DownloadsProvider.root = dir
    Robolectric.setupContentProvider(DownloadsProvider::class.java, "media")
    GigaChatServer.start()
}

/** Waits until the app is idle and shows no progress indicator. */
fun ComposeTestRule.settle() {
    waitForIdle()
    waitUntil(180_000) {
        onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNodes().isEmpty()
    }
}

/** Each window's semantics tree: the activity first, then dialogs. */
fun ComposeTestRule.windows(): List<List<SemanticsNode>> = onAllNodes(isRoot()).fetchSemanticsNodes().map { root ->
    generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }.toList().flatten()
        .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))
}

fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString(" ")

/** The control in the topmost window whose text, or field label, is [text], or else holds it. */
fun ComposeTestRule.control(text: String, field: Boolean = false): SemanticsNode {
    val key = if (field) SemanticsActions.SetText else SemanticsActions.OnClick
    val found = windows().last().filter { key in it.config }
    return found.firstOrNull { it.texts() == text } ?: found.firstOrNull { text in it.texts() }
        ?: error("nothing to ${if (field) "type into" else "tap"}: $text")
}

fun ComposeTestRule.tap(text: String) {
    control(text).config[SemanticsActions.OnClick].action!!()
    settle()
}

fun ComposeTestRule.type(label: String, text: String) {
    control(label, field = true).config[SemanticsActions.SetText].action!!(AnnotatedString(text))
    settle()
}

/** Starts the manifest's launcher activity, as the phone's launcher does. */
fun launchApp(app: Application): ActivityScenario<Activity> =
    ActivityScenario.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

/** The intent a chooser offers, or this one. */
fun Intent.unwrapped(): Intent =
    if (action == Intent.ACTION_CHOOSER) getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!! else this

/** Answers the app's camera or gallery [request] with [photo]. */
fun answer(activity: Activity, request: Intent, photo: File) {
    val result = Intent()
    if (request.action == MediaStore.ACTION_IMAGE_CAPTURE) {
        val output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        activity.contentResolver.openOutputStream(output)!!.use { photo.inputStream().use { input -> input.copyTo(it) } }
    } else {
        result.data = Uri.fromFile(photo.absoluteFile)
    }
    // Always reports RESULT_OK. On a real phone, a camera or gallery activity returns
    // RESULT_CANCELED when the user backs out without choosing.
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result)
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class Phone {
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val layoutPass = WindowsLayoutPassRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private var pending: Intent? = null

    @Test fun run() {
        val dir = File(System.getProperty("phone.dir", "phone")).absoluteFile
        val data = File(dir, "data")
        if (data.exists()) data.copyRecursively(app.dataDir, overwrite = true)
        startStandIns(dir)
        launchApp(app).use { scenario ->
            show()
            for (line in generateSequence(::readLine)) {
                val command = line.trim().substringBefore(' ')
                val argument = line.trim().substringAfter(' ', "")
                println("> $line")
                try {
                    when (command) {
                        "tap" -> compose.tap(argument)
                        "type" -> compose.type(argument.substringBeforeLast(' '), argument.substringAfterLast(' '))
                        "photo" -> {
                            val request = pending ?: error("no camera or gallery request")
                            pending = null
                            scenario.onActivity { answer(it, request, File(argument)) }
                        }
                        "back" -> Espresso.pressBackUnconditionally()
                        "shot" -> {
                            compose.waitForIdle()
                            File(argument).outputStream().use { screenshotWindows().compress(Bitmap.CompressFormat.PNG, 100, it) }
                        }
                        "" -> {}
                        else -> println("commands: tap TEXT, type LABEL TEXT, photo FILE, back, shot FILE.png")
                    }
                } catch (failure: Exception) {
                    println("! ${failure.message}")
                }
                show()
            }
        }
        data.deleteRecursively()
        app.dataDir.copyRecursively(data)
    }

    private fun show() {
        compose.settle()
        compose.windows().forEachIndexed { index, nodes ->
            println(if (index == 0) "== screen" else "== dialog")
            for (node in nodes) {
                val c = node.config
                val text = node.texts()
                val value = c.getOrNull(SemanticsProperties.EditableText)?.text
                val mark = when (c.getOrNull(SemanticsProperties.ToggleableState)) {
                    ToggleableState.On -> "[x] "
                    ToggleableState.Off -> "[ ] "
                    else -> ""
                }
                val off = if (SemanticsProperties.Disabled in c) " (disabled)" else ""
                when {
                    value != null -> println("  $text: «$value»$off")
                    text.isEmpty() -> {}
                    SemanticsActions.OnClick in c -> println("  $mark[$text]$off")
                    else -> println("  $text")
                }
            }
        }
        while (true) {
            val started = shadowOf(app).nextStartedActivity ?: break
            if (started.action == MediaStore.ACTION_IMAGE_CAPTURE || started.action == Intent.ACTION_GET_CONTENT) pending = started
            val intent = started.unwrapped()
            println(listOfNotNull(
                "intent ${intent.action}",
                intent.type?.let { "type=$it" },
                intent.data?.let { "data=$it" },
                intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)?.let { "stream=$it" },
                intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)?.let { "output=$it" },
                intent.getStringExtra(Intent.EXTRA_TEXT)?.let { "text=${it.replace("\n", " / ")}" },
            ).joinToString(" "))
        }
    }
}
