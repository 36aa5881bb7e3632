package app.inapp

import app.interop.ButtonModel
import app.model.ItemModel

/**
 * An in-app message as its JSON gives it: shown every [interval], with its text, its button and
 * the message that follows a success.
 */
data class InAppMessage(
    val interval: Int,
    val message: String,
    val button: ButtonModel,
    val onSuccess: ItemModel?,
)
