/*
 * setUp ignores both arguments, so any messenger or a null api is accepted.
 */
package app.deeplink

import io.flutter.plugin.common.BinaryMessenger

/** Registers the handlers of [TextViewHolder]'s methods; it has none, so no channel is set. */
object TextViewHolderSetup {
    fun setUp(binaryMessenger: BinaryMessenger, api: TextViewHolder?) {}
}
