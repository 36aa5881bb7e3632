/*
 * SwitchDelegate implements many unrelated callback interfaces in one class and picks the
 * behaviour of each override by the integer kind fixed at construction. Each method switches on
 * kind, and any value it does not list falls to that method's else branch, so one instance answers
 * every interface with exactly one branch per method. The only shared state beyond kind is the
 * static Registry.instance, which createComponent creates lazily on first use and reuses
 * afterwards. No call order is needed between the methods.
 */
package app.dispatch5

import alternate.SecondModule
import builders.Builder
import bytes.ByteData
import com.google.android.gms.tasks.Task
import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
import com.google.crypto.tink.shaded.protobuf.W_2
import com.google.firebase.abt.component.AbtRegistrar
import components.ComponentContainer
import components.Qualified
import components.RegistrationScope
import continuation.Interceptor
import core.CmacParametersBuilder
import core.WrappedValue
import decoding.Decoder
import entries.RegistrationEntry
import fallback.ThirdModule
import hmac.HmacParamsBuilder
import hmackeys.HmacKeyBuilder
import http.StatusCodes
import java.io.IOException
import java.security.GeneralSecurityException
import json.JsonArray
import json.JsonException
import json.JsonObject
import json.JsonValue
import keybuilders.CmacKeyBuilder
import keyproto.CmacKeyProto
import keyproto.HmacKeyProto
import keyproto.PrefixType
import keys.KeyHandle
import kotlin.reflect.KClass
import lifecycle.Emitter
import lifecycle.Event
import lifecycle.Lifecycle
import mac.CmacVariants
import mac.HmacConversions
import mac.Variants
import model.PayloadMessage
import modules.DataSource
import modules.Module
import msisdn.InvalidMsisdn
import msisdn.MsisdnStatus
import msisdn.ValidMsisdn
import reader.Reader
import registry.Dependency
import registry.Handler
import registry.Registry
import resolution.Observer
import resolution.Resolution
import resolution.Validator
import data.events.OrderedMapHolder
import secrets.SecretValue
import serialization.Converter
import serialization.KeySerialization
import status.StatusInfo
import tasks.TaskUtils
import wrappers.ValueBox
import wrappers.ValueWrapper

/**
 * kind is the only instance state and is read by every override; a kind unlisted in a method takes
 * its else branch, for example kind 19 calls onCancel in dispatch and yields a ThirdModule in
 * createModules.
 */
class SwitchDelegate(@JvmField val kind: Int) :
    DataSource, Converter, Lifecycle, StatusInfo, Validator, Observer, Decoder,
    RegistrationEntry, RegistrationScope, Interceptor, Reader {
    /**
     * Returns false for every kind without reading any of the five arguments.
     */
    override fun accept(
        first: Int,
        second: Int,
        third: Int,
        fourth: Int,
        fifth: Int
    ): Boolean {
        return false
    }

    /**
     * Kind 19 serializes a PayloadMessage to a byte array, kind 20 wraps a WrappedValue in a new
     * ValueWrapper, and any other kind unwraps a ValueBox; input of another type fails at the cast
     * with ClassCastException.
     */
    override fun transform(input: Any?): Any? {
        when (kind) {
            19 -> {
                val message: com.google.protobuf.t_2 = input as PayloadMessage
                try {
                    // s is both the array length and the expected count; after d runs, e.f must
                    // equal s exactly, so s = 12 needs e.f = 12, otherwise IllegalStateException
                    // is thrown and the array is not returned.
                    val s = message.c(null)
                    val n = ByteArray(s)
                    val e = com.google.protobuf.f_2(n, s)
                    message.d(e)
                    if (s - e.f != 0) {
                        throw IllegalStateException("Did not write as much data as expected.")
                    }
                    return n
                } catch (ex: IOException) {
                    throw RuntimeException(
                        "Serializing " + PayloadMessage::class.java.getName()
                                + " to a byte array threw an IOException (should never happen).",
                        ex
                    )
                }
            }
            20 -> return ValueWrapper(input as WrappedValue)
            else -> return (input as ValueBox).value
        }
    }

    @Throws(JsonException::class)
    override fun parseResponse(statusCode: Int, headers: LinkedHashMap<*, *>?, body: String?): Any? {
        when (kind) {
            10 -> return OrderedMapHolder(headers)
            else -> {
                val result: MsisdnStatus?
                if (StatusCodes.isSuccess(statusCode)) {
                    // The body is read as a JSON map; each required field that is absent throws
                    // JsonException with code 0 before any later field is looked at.
                    val json = JsonValue.parseString(body).optMap()
                    val validField = json.opt("valid")
                    if (validField == null) {
                        throw JsonException("Missing required field: 'valid'", 0)
                    }
                    // Each field is read according to its requested type, mirroring the JSON helper's type switch
                    val validType: KClass<*> = Boolean::class
                    val valid: Boolean
                    if (validType == String::class) {
                        valid = validField.optString() as Boolean
                    } else if (validType == CharSequence::class) {
                        valid = validField.optString() as Boolean
                    } else if (validType == Boolean::class) {
                        valid = validField.getBoolean(false)
                    } else if (validType == Long::class) {
                        valid = validField.getLong(0L) as Boolean
                    } else if (validType == ULong::class) {
                        val number = validField.getLong(0L)
                        valid = number.toULong() as Boolean
                    } else if (validType == Double::class) {
                        valid = validField.getDouble(0.0) as Boolean
                    } else if (validType == Float::class) {
                        valid = validField.getFloat(0.0f) as Boolean
                    } else if (validType == Int::class) {
                        valid = validField.getInt(0) as Boolean
                    } else if (validType == UInt::class) {
                        val number = validField.getInt(0)
                        valid = number.toUInt() as Boolean
                    } else if (validType == JsonArray::class) {
                        valid = validField.optList() as Boolean
                    } else if (validType == JsonObject::class) {
                        valid = validField.optMap() as Boolean
                    } else {
                        if (validType != JsonValue::class) {
                            throw JsonException("Invalid type 'Boolean' for field 'valid'", 0)
                        }
                        valid = validField as Boolean
                    }
                    // Only a true 'valid' makes 'msisdn' required: {"valid":true,"msisdn":"x"}
                    // gives ValidMsisdn("x"), while {"valid":false} gives InvalidMsisdn without
                    // reading 'msisdn'.
                    if (valid) {
                        val msisdnField = json.opt("msisdn")
                        if (msisdnField == null) {
                            throw JsonException("Missing required field: 'msisdn'", 0)
                        }
                        // msisdnType is fixed to String, so the value comes from optString.
                        val msisdnType: KClass<*> = String::class
                        val msisdn: String
                        if (msisdnType == String::class) {
                            msisdn = msisdnField.optString()
                        } else if (msisdnType == CharSequence::class) {
                            msisdn = msisdnField.optString()
                        } else if (msisdnType == Boolean::class) {
                            msisdn = msisdnField.getBoolean(false) as String
                        } else if (msisdnType == Long::class) {
                            msisdn = msisdnField.getLong(0L) as String
                        } else if (msisdnType == ULong::class) {
                            val number = msisdnField.getLong(0L)
                            msisdn = number.toULong() as String
                        } else if (msisdnType == Double::class) {
                            msisdn = msisdnField.getDouble(0.0) as String
                        } else if (msisdnType == Float::class) {
                            msisdn = msisdnField.getFloat(0.0f) as String
                        } else if (msisdnType == Int::class) {
                            msisdn = msisdnField.getInt(0) as String
                        } else if (msisdnType == UInt::class) {
                            val number = msisdnField.getInt(0)
                            msisdn = number.toUInt() as String
                        } else if (msisdnType == JsonArray::class) {
                            msisdn = msisdnField.optList() as String
                        } else if (msisdnType == JsonObject::class) {
                            msisdn = msisdnField.optMap() as String
                        } else {
                            if (msisdnType != JsonValue::class) {
                                throw JsonException("Invalid type 'String' for field 'msisdn'", 0)
                            }
                            msisdn = msisdnField as String
                        }
                        result = ValidMsisdn(msisdn)
                    } else {
                        result = InvalidMsisdn
                    }
                } else {
                    // A status for which StatusCodes.isSuccess is false returns null without
                    // parsing the body, so the body may be null or non-JSON in that case.
                    result = null
                }
                return result
            }
        }
    }

    @Throws(GeneralSecurityException::class)
    override fun parseKey(serialization: KeySerialization): KeyHandle {
        when (kind) {
            2 -> {
                // This type URL check sits outside the try, so a mismatch reaches the caller as
                // IllegalArgumentException rather than the GeneralSecurityException used for
                // failures inside the try.
                if ((serialization.typeUrl as String) != "type.googleapis.com/google.crypto.tink.AesCmacKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesCmacParameters.parseParameters")
                }
                try {
                    val key = CmacKeyProto.parse(
                        serialization.value as ByteString?,
                        ExtensionRegistryLite.getEmptyRegistry()
                    )
                    if (key.getVersion() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    // The builder is reset to null sizes and the default variant before the parsed
                    // values are set; the key size is the byte length of the stored key value.
                    val parametersBuilder = CmacParametersBuilder(2)
                    parametersBuilder.keySize = null
                    parametersBuilder.tagSize = null
                    parametersBuilder.variant = Variants.DEFAULT_CMAC_VARIANT
                    parametersBuilder.setKeySize(key.getKeyValue().size())
                    val tagSize = key.getParams().getTagSize()
                    // Tag sizes from 10 to 16 inclusive pass; 9 or 17 throws
                    // GeneralSecurityException.
                    if (tagSize < 10 || 16 < tagSize) {
                        throw GeneralSecurityException(W_2.h(tagSize, "Invalid tag size for AesCmacParameters: "))
                    }
                    parametersBuilder.tagSize = tagSize
                    // The serialization's prefix type replaces the default variant set above.
                    parametersBuilder.variant = CmacVariants.fromPrefixType(serialization.prefixType as PrefixType?)
                    val parameters = parametersBuilder.build()
                    val keyBuilder = CmacKeyBuilder(0)
                    keyBuilder.secret = null
                    keyBuilder.keyId = null
                    keyBuilder.parameters = parameters
                    val keyBytes = key.getKeyValue().toByteArray()
                    // The key bytes are copied out of the proto's byte string into a fresh
                    // SecretValue, so the resulting key does not hold the ByteString itself.
                    keyBuilder.secret = SecretValue(ByteData.copyOf(keyBytes), 16)
                    // The key id comes from the serialization, not the proto; the cast to Int?
                    // lets a null id through to the builder.
                    keyBuilder.keyId = serialization.keyId as Int?
                    return keyBuilder.build()
                } catch (ex: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesCmacKey failed")
                } catch (ex: IllegalArgumentException) {
                    throw GeneralSecurityException("Parsing AesCmacKey failed")
                }
            }
            else -> {
                // Unlike the CMAC branch, this method applies no tag size range check; the tag
                // size and the converted hash go to the builder as read.
                if ((serialization.typeUrl as String) != "type.googleapis.com/google.crypto.tink.HmacKey") {
                    throw IllegalArgumentException("Wrong type URL in call to HmacProtoSerialization.parseKey")
                }
                try {
                    val key = HmacKeyProto.parse(
                        serialization.value as ByteString?,
                        ExtensionRegistryLite.getEmptyRegistry()
                    )
                    if (key.getVersion() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    val parametersBuilder = HmacParamsBuilder()
                    parametersBuilder.keySize = null
                    parametersBuilder.tagSize = null
                    parametersBuilder.hash = null
                    parametersBuilder.variant = Variants.DEFAULT_HMAC_VARIANT
                    parametersBuilder.keySize = key.getKeyValue().size()
                    parametersBuilder.tagSize = key.getParams().getTagSize()
                    // The proto hash enum and prefix type are mapped through HmacConversions; any
                    // error they raise as IllegalArgumentException is caught below.
                    parametersBuilder.hash = HmacConversions.toHash(key.getParams().getHash())
                    parametersBuilder.variant = HmacConversions.toVariant(serialization.prefixType as PrefixType?)
                    val parameters = parametersBuilder.build()
                    val keyBuilder = HmacKeyBuilder('\u0000', 2)
                    keyBuilder.secret = null
                    keyBuilder.keyId = null
                    keyBuilder.parameters = parameters
                    val keyBytes = key.getKeyValue().toByteArray()
                    keyBuilder.secret = SecretValue(ByteData.copyOf(keyBytes), 16)
                    keyBuilder.keyId = serialization.keyId as Int?
                    return keyBuilder.build()
                } catch (ex: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing HmacKey failed")
                } catch (ex: IllegalArgumentException) {
                    throw GeneralSecurityException("Parsing HmacKey failed")
                }
            }
        }
    }

    /**
     * Kinds 5 to 8 call onStart, onFinish, onError and onComplete in that order; every other kind
     * calls onCancel, and neither onComplete nor onCancel receives the event.
     */
    override fun dispatch(emitter: Emitter, event: Event, flag: Boolean) {
        when (kind) {
            5 -> emitter.onStart(event)
            6 -> emitter.onFinish(event)
            7 -> emitter.onError(event)
            8 -> emitter.onComplete()
            else -> emitter.onCancel()
        }
    }

    /**
     * Returns a one-element array for every kind: FirstModule for kind 0, SecondModule for kind
     * 11, otherwise ThirdModule.
     */
    override fun createModules(): Array<Module> {
        return when (kind) {
            0 -> arrayOf(FirstModule())
            11 -> arrayOf(SecondModule())
            else -> arrayOf(ThirdModule())
        }
    }

    /**
     * A new Builder is returned on each call, whatever the kind.
     */
    override fun create(): Any {
        return Builder()
    }

    /**
     * Returns null for every input string.
     */
    override fun resolve(it: String): Resolution? {
        return null
    }

    /**
     * Kind 23 returns whatever AbtRegistrar.a produces for the container; every other kind builds
     * a Handler over the set of unqualified Dependency bindings and the shared registry.
     */
    override fun createComponent(container: ComponentContainer): Any? {
        return when (kind) {
            23 -> AbtRegistrar.a(container)
            else -> {
                val set = container.setOf(Qualified.unqualified(Dependency::class.java))
                // Lazily creates the shared registry with double-checked locking
                var registry = Registry.instance
                if (registry == null) {
                    synchronized(Registry::class.java) {
                        // Reading the instance again inside the lock stops two threads that both
                        // saw null from creating separate Registry objects, so every Handler built
                        // here shares one registry.
                        registry = Registry.instance
                        if (registry == null) {
                            registry = Registry(0)
                            Registry.instance = registry
                        }
                    }
                }
                Handler(set, registry)
            }
        }
    }

    /**
     * Ignores value and returns the task from TaskUtils.completed(null) for every kind.
     */
    override fun then(value: Any?): Task<Any?> {
        return TaskUtils.completed(null)
    }

}
