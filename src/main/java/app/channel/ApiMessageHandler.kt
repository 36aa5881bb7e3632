package app.channel

import app.common.ChannelErrors
import app.common.VisitGuard
import app.core.data.PlatformViewState
import app.core3.MultiTypeHolder

/**
 * Handles one channel method, chosen by [opcode]. It decodes the arguments,
 * calls [api] and replies with the result, or with a wrapped error if the
 * call throws.
 */
class ApiMessageHandler(
    @JvmField val api: MultiTypeHolder,
    @JvmField val opcode: Int,
) : ChannelHandler {
    /**
     * Every branch sends exactly one reply: a one-element list holding null or the result, or
     * whatever ChannelErrors.wrap returns for a caught Throwable. The argument casts sit outside
     * each try, so a message of the wrong shape throws out of onMessage without any reply being
     * sent.
     */
    override fun onMessage(message: Any?, reply: PlatformViewState) {
        // The opcode is fixed at construction, so one instance serves one method, and any value
        // outside 0..8 goes to the else branch.
        when (opcode) {
            0 -> {
                val args = message as ArrayList<Any?>
                val id = args[0] as Long
                val key = args[1] as String
                val visitId = args[2] as Long
                val wrapped: List<Any?> = try {
                    // The name is applied only when VisitGuard accepts visitId. A stale visit or a
                    // missing session still replies with a null result, just as success does.
                    if ((VisitGuard.isCurrent(visitId))) api.sessions[id.toInt()]?.applyName(key)
                    listOf<Any?>(null)
                } catch (e: Throwable) {
                    ChannelErrors.wrap(e)
                }
                reply.send(wrapped)
            }
            1 -> {
                val args = message as ArrayList<Any?>
                val key = args[0] as String?
                val id = args[1] as Long
                val wrapped: List<Any?> = try {
                    // The session lookup runs only for a nonzero id with a non-null key, so id 0
                    // or a null key goes straight to the default name. A known id with no stored
                    // session, or whose currentName() is null, also falls back to the default.
                    val name = if (id.toInt() != 0 && key != null) {
                        api.sessions[id.toInt()]?.currentName() ?: SdkInitializer.defaultName()
                    } else {
                        SdkInitializer.defaultName()
                    }
                    listOf<Any?>(name)
                } catch (e: Throwable) {
                    ChannelErrors.wrap(e)
                }
                reply.send(wrapped)
            }
            2 -> {
                val args = message as ArrayList<Any?>
                val channel = args[0] as String?
                val wrapped: List<Any?> = try {
                    // The isNotEmpty check keeps first() from throwing on an empty collection. The
                    // name comes from whichever id sessionIds yields first.
                    val name = if (api.sessionIds.isNotEmpty()) {
                        api.sessions[api.sessionIds.first()]?.currentName() ?: SdkInitializer.defaultName()
                    } else {
                        SdkInitializer.defaultName()
                    }
                    listOf<Any?>(name)
                } catch (e: Throwable) {
                    ChannelErrors.wrap(e)
                }
                reply.send(wrapped)
            }
            3 -> {
                val args = message as ArrayList<Any?>
                val event = args[0] as RegistrationEntry
                val wrapped: List<Any?> = try {
                    api.applyEvent(event)
                    listOf<Any?>(null)
                } catch (e: Throwable) {
                    ChannelErrors.wrap(e)
                }
                reply.send(wrapped)
            }
            4 -> {
                val args = message as ArrayList<Any?>
                val id = args[0] as Long
                val obj = args[1] as ErrorAction
                val wrapped: List<Any?> = try {
                    // A null code is reported as 0, and a code such as 404L becomes 404. The visit
                    // check uses the visitId carried inside the action object.
                    if ((VisitGuard.isCurrent(obj.visitId))) api.sessions[id.toInt()]?.reportError(obj.code?.toInt() ?: 0, obj.message)
                    listOf<Any?>(null)
                } catch (e: Throwable) {
                    ChannelErrors.wrap(e)
                }
                reply.send(wrapped)
            }
            5 -> {
                val args = message as ArrayList<Any?>
                val id = args[0] as Long
                val wrapped: List<Any?> = try {
                    val i = id.toInt()
                    // A PersistentSession is marked STATE_CLOSED and then flushed instead of
                    // closed, while any other session gets close().
                    api.sessions.remove(i)?.let { s ->
                        if (s is PersistentSession) {
                            s.state = PersistentSession.STATE_CLOSED
                            s.flush()
                        } else {
                            s.close()
                        }
                    }
                    // The id is removed from sessionIds even when no session was stored, which
                    // keeps both collections in step.
                    api.sessionIds.remove(i)
                    listOf<Any?>(null)
                } catch (e: Throwable) {
                    ChannelErrors.wrap(e)
                }
                reply.send(wrapped)
            }
            6 -> {
                val args = message as ArrayList<Any?>
                val obj = args[0] as MessageAdapter
                val wrapped: List<Any?> = try {
                    // The session id, key and value all come from the single adapter argument,
                    // gated by its visitId.
                    if ((VisitGuard.isCurrent(obj.visitId))) api.sessions[obj.id.toInt()]?.applyValue(obj.key, obj.value)
                    listOf<Any?>(null)
                } catch (e: Throwable) {
                    ChannelErrors.wrap(e)
                }
                reply.send(wrapped)
            }
            7 -> {
                val args = message as ArrayList<Any?>
                val update = args[0] as LongUpdate
                val wrapped: List<Any?> = try {
                    // The whole update object is passed to the api, which decides what it changes.
                    api.updateLong(update)
                    listOf<Any?>(null)
                } catch (e: Throwable) {
                    ChannelErrors.wrap(e)
                }
                reply.send(wrapped)
            }
            8 -> {
                val args = message as ArrayList<Any?>
                val update = args[0] as RegistrationScope
                val wrapped: List<Any?> = try {
                    // The RegistrationScope argument goes to updateDouble unchanged.
                    api.updateDouble(update)
                    listOf<Any?>(null)
                } catch (e: Throwable) {
                    ChannelErrors.wrap(e)
                }
                reply.send(wrapped)
            }
            else -> {
                val args = message as ArrayList<Any?>
                val rawId = args[0] as Long
                val wrapped: List<Any?> = try {
                    // toIntExact throws ArithmeticException for ids outside the Int range, so an
                    // id of 2^31 is sent back as a wrapped error. Under toInt() it would wrap to
                    // -2147483648.
                    val id = Math.toIntExact(rawId)
                    // This branch cancels the removed session rather than closing it, and it has
                    // no PersistentSession case as opcode 5 does.
                    api.sessions.remove(id)?.cancel()
                    api.sessionIds.remove(id)
                    listOf<Any?>(null)
                } catch (e: Throwable) {
                    ChannelErrors.wrap(e)
                }
                reply.send(wrapped)
            }
        }
    }
}
