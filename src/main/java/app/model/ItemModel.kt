package app.model

import app.interop.ButtonModel

/** A message item: its name, optional description, button and content description. */
data class ItemModel(
    val name: String,
    val description: String?,
    val button: ButtonModel,
    val contentDescription: String?,
)
