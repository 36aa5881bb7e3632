/*
 * Builds a message model from a JSON map. Shared properties and the identity are parsed first, the
 * required "view" object is parsed into view, and items wraps it in a single holder. Most
 * interface getters cast fields of properties to their expected types, so a mismatched field fails
 * when the getter is called, not at construction.
 */
package app.message

import app.core3.MultiTypeHolder
import com.google.android.gms.internal.mlkit_vision_face_bundled.G4_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.H4_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.I4_2
import com.urbanairship.json.JsonException
import com.urbanairship.json.JsonMap
import app.message.I_2
import app.message.J_2
import app.message.Q0_2
import app.message.U0
import app.message.y_2
import tc.X0_2

public class MessageView2 @Throws(JsonException::class) constructor(
  json: JsonMap

) : Q0_2(), y_2, I_2 {
  @JvmField
  public val properties : B9.a_2 = B9.a_2(json)

  @JvmField
  public val identity : J_2 = I4_2.a(json)

  @JvmField
  public val view : H4_2

  @JvmField
  public val items : List<MessageViewHolder>

  init {
    // A missing "view" throws JsonException, so no half-built instance escapes.
    val viewJson = json.b("view") ?: throw JsonException("Missing required field: 'view'")
    view = G4_2.a(viewJson.r() as JsonMap)
    items = listOf(MessageViewHolder(view))
  }

  override fun a(): String = identity.a

  /**
   * The list getters cast to ArrayList, so any other list type in properties fails here.
   */
  override fun b(): List<*> = properties.e as ArrayList<*>

  override fun d(): U0 = properties.d as U0

  override fun f(): List<*> = properties.h as ArrayList<*>

  override fun getType(): X0_2 = properties.a as X0_2

  override fun k(): tc.c_2 = properties.c as tc.c_2

  override fun l(): List<*> = properties.g as ArrayList<*>

  override fun n(): MultiTypeHolder = properties.f as MultiTypeHolder

  override fun o(): tc.i_2 = properties.b as tc.i_2

  override fun p(): List<MessageViewHolder> = items
}
