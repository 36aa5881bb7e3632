package app.support

import android.net.Uri
import java.io.File

/**
 * Returns a [File] representing the system path on disk referenced by [Uri].
 */
fun Uri.toFile(): File {
  // Only file URIs name a local path; other schemes throw IllegalArgumentException.
  require(scheme == "file") { "Uri lacks 'file' scheme: $this" }
  val path = requireNotNull(path) { "Uri path is null: $this" }
  return File(path)
}
