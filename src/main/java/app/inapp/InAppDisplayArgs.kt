/*
 * Groups the inputs for showing in-app content: the content, optional assets and extras, and
 * controllers for display events and actions.
 */
package app.inapp

import app.assets.AssetStore
import app.core.PagerController
import app.display.DisplayContent
import app.json.JsonObject
import app.modal.ModalController

data class InAppDisplayArgs(
    val displayContent: DisplayContent,
    val assets: AssetStore?,
    val displayListener: ModalController,
    val extras: JsonObject?,
    val actionRunner: PagerController,
)
