/*
 * Runs one of several behaviours chosen by the integer kind fixed at construction, behind many
 * single-method interfaces. Methods that switch on kind send every unlisted value to their else
 * branch. The b method checks the status with J7.D_2.a, then turns the body into a set of list
 * ids, a channel id, a map from list id to scopes, or a parsed JSON value. Each JsonAttribute
 * apply branch applies one sanitation rule: drop nested JSON values, drop long keys, drop keys not
 * matching the pattern, or trim long values.
 */
package app.json

import C2.j_2
import F.P0_2
import F.z0_2
import I7.s8_2
import N1.q_2
import N6.g_2
import Nd.m_2
import Rc.I0_2
import T8.f_2
import U8.D_2
import U8.V_2
import U8.n_2
import Ue.N_2
import Xe.w_2
import Xe.y_2
import Yc.u_2
import android.graphics.SurfaceTexture
import android.os.Message
import android.util.Log
import android.view.Surface
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.dynamiclinks.internal.FirebaseDynamicLinkRegistrar
import f2.o_2
import f2.r_2
import kotlin.reflect.KClass
import org.json.JSONArray
import org.json.JSONObject

/**
 * kind is the only state; a, matches, f, g and onFailure ignore it.
 */
class DispatchingHandler(
    /** Selects which of the merged implementations this instance runs. */
    @JvmField val kind: Int,
) : SpanMapper, SpanPredicate, f_2<Any?, Any?>, r_2, v9.c_2<Any?>, s.a_2, u_2<Any?>, z0_2, g_2, c8.e_2, Ce.b_2 {

    /**
     * The source argument is ignored and kind becomes 29, which no branch lists. Every method that
     * switches on kind therefore takes its else branch: the q_2 path in apply, the plain JSON
     * parse in b, value trimming for attributes, N2.d_2 in e, and FirebaseDynamicLinkRegistrar.a
     * in i.
     */
    constructor(source: T3.g_2) : this(29)

    override fun a(request: P0_2) {
        // The texture is sized to request.b's width and height and detached from the GL context.
        // It is then wrapped in a Surface, which goes to request.b together with an m_2 that holds
        // both objects.
        val texture = SurfaceTexture(0)
        texture.setDefaultBufferSize(request.b.width, request.b.height)
        texture.detachFromGLContext()
        val surface = Surface(texture)
        request.b(surface, s8_2.a(), m_2(1, surface, texture))
    }

    override fun apply(input: Any?): Any? = when (kind) {
        6 -> D_2.u((input as Y1.g_2).b)
        15 -> input
        else -> {
            // Any kind other than 6 and 15 expects a q_2, so other input throws
            // ClassCastException.
            val player = input as q_2
            player.b()
            val timeline = player.J
            D_2.q(n_2.u(timeline.b, N_2(12)))
        }
    }

    @Throws(td.a_2::class)
    override fun b(status: Int, headers: LinkedHashMap<String, String>, body: String?): Any? = when (kind) {
        21 -> {
            if (!J7.D_2.a(status)) {
                null
            } else {
                val field = td.g_2.t(body).v().b("list_ids")
                val lists: td.b_2? = if (field == null) {
                    null
                } else {
                    // Expanded typed field lookup; the requested type is fixed to the list type here.
                    val type: KClass<*> = td.b_2::class
                    // type is always td.b_2::class, so only the td.b_2 branch runs: it gives
                    // field.q(), or throws NullPointerException when that is null.
                    when (type) {
                        String::class -> field.s() as td.b_2?
                        CharSequence::class -> field.s() as td.b_2?
                        Boolean::class -> field.f(false) as td.b_2?
                        Long::class -> field.m(0L) as td.b_2?
                        y_2::class -> y_2(field.m(0L)) as td.b_2?
                        Double::class -> field.g(0.0) as td.b_2?
                        Float::class -> field.h(0.0f) as td.b_2?
                        java.lang.Integer::class -> field.j(0) as td.b_2?
                        Int::class -> field.j(0) as td.b_2?
                        w_2::class -> w_2(field.j(0)) as td.b_2?
                        td.b_2::class -> field.q()
                            ?: throw NullPointerException("null cannot be cast to non-null type com.urbanairship.json.JsonList")
                        td.c_2::class -> (field.r()
                            ?: throw NullPointerException("null cannot be cast to non-null type com.urbanairship.json.JsonList")) as td.b_2
                        td.g_2::class -> field as td.b_2
                        else -> throw td.a_2(
                            Q6.a_2.i(td.b_2::class.java, StringBuilder("Invalid type '"), "' for field 'list_ids'"),
                            0,
                        )
                    }
                }
                // A missing list_ids field yields an empty set, not null. Ids with equal w()
                // values collapse, so two equal ids and one other give two elements.
                lists?.map { it.w() }?.toSet() ?: emptySet<String>()
            }
        }
        24 -> {
            if (!J7.D_2.a(status)) {
                null
            } else {
                // Unlike list_ids, a missing channel_id throws td.a_2 rather than returning null.
                val field = td.g_2.t(body).v().b("channel_id")
                    ?: throw td.a_2("Missing required field: 'channel_id'", 0)
                // Expanded typed field lookup; the requested type is fixed to String here.
                val type: KClass<*> = String::class
                // type is always String::class, so the result is field.s().
                when (type) {
                    String::class -> field.s()
                    CharSequence::class -> field.s()
                    Boolean::class -> field.f(false) as String?
                    Long::class -> field.m(0L) as String?
                    y_2::class -> y_2(field.m(0L)) as String?
                    Double::class -> field.g(0.0) as String?
                    Float::class -> field.h(0.0f) as String?
                    java.lang.Integer::class -> field.j(0) as String?
                    w_2::class -> w_2(field.j(0)) as String?
                    td.b_2::class -> (field.q()
                        ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String")) as String
                    td.c_2::class -> (field.r()
                        ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String")) as String
                    td.g_2::class -> field as String
                    else -> throw td.a_2("Invalid type 'String' for field 'channel_id'", 0)
                }
            }
        }
        25 -> if (J7.D_2.a(status)) td.g_2.t(body).r().d("channel_id").w() else null
        26 -> {
            if (!J7.D_2.a(status)) {
                null
            } else {
                val subscriptionLists = td.g_2.t(body).v().f("subscription_lists").u()
                // Inverts the response. For example, entries with scope A and list_ids [x, y], and
                // with scope B and [x], give {x: {A, B}, y: {A}}. A scope repeated for the same
                // list is stored once.
                val scopesByList = LinkedHashMap<String, MutableSet<I0_2>>()
                subscriptionLists.map { entry ->
                    val scope = I0_2.a(entry.r().d("scope"))
                    for (listId in entry.r().d("list_ids").q()) {
                        scopesByList.getOrPut(listId.w()) { HashSet() }.add(scope)
                    }
                }
                // Key order follows the first appearance of each list id.
                scopesByList.mapValues { it.value.toSet() }.toMap()
            }
        }
        else -> if (!J7.D_2.a(status)) td.g_2.c else td.g_2.t(body)
    }

    override fun apply(jsonAttribute: JsonAttribute): JsonAttribute? = when (kind) {
        1 -> {
            val value = jsonAttribute.value
            if (value is JSONObject || value is JSONArray) {
                r6.a_2.a(
                    "dtxEnrichment",
                    "sanitation: key '" + jsonAttribute.key + "' is a nested object or array and thus dropped",
                )
                null
            } else {
                jsonAttribute
            }
        }
        2 -> {
            val key = jsonAttribute.key
            // The limit is inclusive: a 100-character key passes and a 101-character key is
            // dropped.
            if (key.length > 100) {
                r6.a_2.a(
                    "dtxEnrichment",
                    "sanitation: dropped a key because it was too long; limit: 100; actual length: " +
                        key.length + "; key: '" + key + "'",
                )
                null
            } else {
                jsonAttribute
            }
        }
        3 -> {
            val key = jsonAttribute.key
            // matchEntire needs the whole key to match, not a substring.
            if (SanitationRules.keyPattern.matchEntire(key) == null) {
                r6.a_2.a(
                    "dtxEnrichment",
                    "sanitation: dropped a key because it does not conform to expected pattern; key: " + key,
                )
                null
            } else {
                jsonAttribute
            }
        }
        else -> {
            val value = jsonAttribute.value
            // Numbers and booleans are never trimmed; every other value is measured by its
            // toString().
            if (value !is Int && value !is Long && value !is Float && value !is Double && value !is Boolean) {
                val text = value.toString()
                // A 6000-character value becomes its first 5000 characters. The rebuilt attribute
                // always holds a String, whatever type the value had before.
                if (text.length >= 5000) {
                    val key = jsonAttribute.key
                    r6.a_2.a(
                        "dtxEnrichment",
                        "sanitation: value of key '" + key +
                            "' is too long and thus is trimmed; original length: " + text.length + "; ",
                    )
                    JsonAttribute(key, text.take(5000))
                } else {
                    jsonAttribute
                }
            } else {
                jsonAttribute
            }
        }
    }

    override fun matches(jsonAttribute: JsonAttribute): Boolean {
        val key = jsonAttribute.key
        return SanitationRules.listedKeys.contains(key)
    }

    override fun e(): Array<o_2> = when (kind) {
        7 -> arrayOf<o_2>(M2.a_2())
        8 -> arrayOf<o_2>(M2.c_2())
        9 -> arrayOf<o_2>(M2.d_2())
        10 -> arrayOf<o_2>(M2.B_2())
        11 -> {
            val config = j_2.a0
            val offset = D1.B_2(0L)
            D_2.c
            val empty = V_2.f
            val factory = M2.f_2(0, empty)
            arrayOf<o_2>(M2.E_2(1, 1, config, offset, factory))
        }
        else -> arrayOf<o_2>(N2.d_2())
    }

    override fun f(e: Exception) {}

    override fun g(message: Any?, reply: G3.e_2<Any?>) {
        // These casts run outside the try. A message that is not a list starting with a Message
        // therefore throws to the caller, and reply is never called.
        val args = message as List<Any?>
        val target = args[0] as Message
        val wrapped: List<Any?> = try {
            target.sendToTarget()
            listOf(null)
        } catch (exception: Throwable) {
            // Ue.a_2 supplies its own fields b, c and d; any other throwable is described by its
            // class name, toString() and its cause with stack trace.
            if (exception is Ue.a_2) {
                listOf(exception.b, exception.c, exception.d)
            } else {
                listOf(
                    exception.javaClass.simpleName,
                    exception.toString(),
                    "Cause: ${exception.cause}, Stacktrace: ${Log.getStackTraceString(exception)}",
                )
            }
        }
        // Each call that gets past the casts replies once, either [null] or the three-element
        // list.
        reply.m(wrapped)
    }

    /**
     * Kinds 12, 13 and 14 pick TransportRegistrar.c, b and a respectively.
     */
    override fun i(container: v9.s_2): Any? = when (kind) {
        12 -> TransportRegistrar.c(container)
        13 -> TransportRegistrar.b(container)
        14 -> TransportRegistrar.a(container)
        else -> FirebaseDynamicLinkRegistrar.a(container)
    }

    override fun onFailure(it: Exception) {
        Log.e("OtpPinFieldPlugin", "\u00c9chec du d\u00e9marrage de SmsRetriever", it)
    }
}
