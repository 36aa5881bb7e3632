/*
 * Turns parcels back into objects for thirty record kinds, and writes one kind, SessionRecord,
 * back out. Each ParcelCreator instance serves a single kind: newArray and createFromParcel both
 * switch on the same type value, and any value outside 0 to 28 becomes CodeRecord. Most branches
 * read a field-tagged layout. They loop while the parcel's position is below a bound from i0_2.w,
 * match each header's low 16 bits to a field id, and build the record from locals that keep their
 * defaults when a field is absent. A few kinds are read in plain sequence or by the record's own
 * parcel constructor. The companion's writer emits the layout that branch 23 reads, so the field
 * ids on both sides must stay in step.
 */
package parcel

import android.accounts.Account
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentSender
import android.database.CursorWindow
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

import androidx.versionedparcelable.ParcelImpl

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.data.DataHolder
import com.google.android.gms.internal.clearcut.D0_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.i0_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.j0_2
import com.google.firebase.perf.metrics.Trace

import connection.ClientTag
import connection.ExtraRecord
import connection.FlagRecord

import java.util.ArrayList

import client.ChatView
import client.ClientRequest
import client.ImageViewHolder
import client.ListRecord
import client.OptionRecord
import client.RequestRecord
import client.SessionRecord
import client.ValueRecord
import client.WrapperRecord

import widget.FlagHolder

import core.CoreRecord

import blob.BlobBundle

import logging.MultiRecord
import logging.ToggleRecord

import result.CodeRecord
import result.IntentRecord
import result.PairRecord

import stream.StreamRecord

import source.SourceRecord

import state.NcRecord

import meta.MetaRecord

/**
 * Implements Parcelable.Creator<Any> so that one class can back the creator of many record kinds.
 * type picks the kind and is a val, so an instance always builds the same kind. Values 0 to 28
 * each have their own branch, and every other value, negative ones included, is handled as
 * CodeRecord.
 */
class ParcelCreator(
        val type: Int
) : Parcelable.Creator<Any> {

    /**
     * The unchecked cast is needed because each branch builds an array of a concrete element type
     * while the interface wants Array<Any?>. On the JVM an array of any reference type is also an
     * Object array, so the cast does not fail at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> {
        // Every slot starts as null, and size is passed through unchecked, so a negative size
        // throws from arrayOfNulls. The numbering here mirrors createFromParcel, so a new kind
        // needs the same number in both whens.
        return when(type) {
            0 -> arrayOfNulls<SenderRecord>(size)
            1 -> arrayOfNulls<CoreRecord>(size)
            2 -> arrayOfNulls<SignInConfiguration>(size)
            3 -> arrayOfNulls<ToggleRecord>(size)
            4 -> arrayOfNulls<MultiRecord>(size)
            5 -> arrayOfNulls<ExtraRecord>(size)
            6 -> arrayOfNulls<ClientTag>(size)
            7 -> arrayOfNulls<FlagRecord>(size)
            8 -> arrayOfNulls<ParcelImpl>(size)
            9 -> arrayOfNulls<Scope>(size)
            10 -> arrayOfNulls<Status>(size)
            11 -> arrayOfNulls<StreamRecord>(size)
            12 -> arrayOfNulls<Trace>(size)
            13 -> arrayOfNulls<DataHolder>(size)
            14 -> arrayOfNulls<MetaRecord>(size)
            15 -> arrayOfNulls<ClientRequest>(size)
            16 -> arrayOfNulls<ListRecord>(size)
            17 -> arrayOfNulls<OptionRecord>(size)
            18 -> arrayOfNulls<ValueRecord>(size)
            19 -> arrayOfNulls<WrapperRecord>(size)
            20 -> arrayOfNulls<ChatView>(size)
            21 -> arrayOfNulls<ImageViewHolder>(size)
            22 -> arrayOfNulls<RequestRecord>(size)
            23 -> arrayOfNulls<SessionRecord>(size)
            24 -> arrayOfNulls<SourceRecord>(size)
            25 -> arrayOfNulls<NcRecord>(size)
            26 -> arrayOfNulls<FlagHolder>(size)
            27 -> arrayOfNulls<PairRecord>(size)
            // 28 is the last explicit case; anything above it, or below 0, falls through to the
            // CodeRecord array in the else.
            28 -> arrayOfNulls<IntentRecord>(size)
            else -> arrayOfNulls<CodeRecord>(size)
        } as Array<Any?>
    }

    // reads the record selected by type; safe-parcel fields are matched by their id
    override fun createFromParcel(
            parc: Parcel
    ): Any? {
        // Every branch advances the parcel's shared data position. A branch that reads more or
        // less than its writer wrote shifts every read that follows it on the same parcel.
        return when (type) {
            0 -> {
                // Read in plain order with no field ids: an IntentSender, then an Intent, then two
                // ints, so the writer must use exactly this order. The !! throws
                // NullPointerException if the IntentSender slot held null, while the Intent may
                // stay null.
                SenderRecord(
                        parc.readParcelable<IntentSender>(
                                IntentSender::class.java.classLoader
                        )!!,
                        parc.readParcelable(
                                Intent::class.java.classLoader
                        ),
                        parc.readInt(),
                        parc.readInt()
                )
            }
            // CoreRecord
            1 -> {
                // readStart is used only as the loop's upper bound and then handed to i0_2.l.
                // Headers keep being read while dataPosition() is below it.
                var readStart = i0_2.w(parc)
                var versionCode = 0
                var flags = 0
                var data: Bundle? = null
                // Fields may arrive in any order and any of them may be missing; a missing one
                // leaves its local at 0, 0 or null.
                while (parc.dataPosition() < readStart) {
                    // The full header int is passed to each reader, but toChar() keeps only its
                    // low 16 bits for the match. For example, a header of 0x00040002 selects id 2.
                    val readType = parc.readInt()
                    when(readType.toChar()) {
                        '\u0001' -> versionCode = i0_2.s(parc, readType)
                        '\u0002' -> flags = i0_2.s(parc, readType)
                        '\u0003' -> data = i0_2.a(parc, readType)
                        else -> i0_2.v(parc, readType)
                    }
                }
                // i0_2.l runs once the loop has ended, with the same bound, and before the record
                // is built; every branch of this shape keeps that order.
                i0_2.l(parc, readStart)
                CoreRecord(
                        versionCode, flags, data
                )
            }
            2 -> {
                var readStart =
                        i0_2.w(parc)
                var scopes: String? = null
                var config: GoogleSignInOptions? = null
                // Only ids 2 and 5 are kept. Headers for 1, 3, 4 or any other id are handed to
                // i0_2.v.
                while (parc.dataPosition() < readStart) {
                    val readType = parc.readInt()
                    when(readType.toChar()) {
                        '\u0002' -> scopes = i0_2.g(parc, readType)
                        '\u0005' -> config = i0_2.f(
                                parc, readType, GoogleSignInOptions.CREATOR)
                        else -> i0_2.v(parc, readType)
                    }
                }
                i0_2.l(parc, readStart)
                SignInConfiguration(scopes, config)
            }
            3 -> {
                var readStart =
                        i0_2.w(parc)
                var enabled = false
                var start = 0L
                var end = 0L
                while (parc.dataPosition() < readStart) {
                    // This local type shadows the creator's type property inside the loop, so type
                    // here means the header int and not the kind being built.
                    val type = parc.readInt()
                    // Id 2 fills end and id 3 fills start, which is the reverse of their
                    // declaration order. ToggleRecord still receives (enabled, start, end), and
                    // both longs stay 0L when absent.
                    when(type.toChar()) {
                        '\u0001' -> enabled = i0_2.m(parc, type)
                        '\u0002' -> end = i0_2.t(parc, type)
                        '\u0003' -> start = i0_2.t(parc, type)
                        else -> i0_2.v(parc, type)
                    }
                }
                i0_2.l(parc, readStart)
                ToggleRecord(
                        enabled, start, end
                )
            }
            4 -> {
                var readStart = i0_2.w(parc)
                var clearcutLogger: D0_2? = null
                var bArray: ByteArray? = null
                var iArray: IntArray? = null
                var strArray: Array<String>? = null
                var iArray2: IntArray? = null
                var paramArray: Array<ByteArray>? = null
                // flag starts as true, unlike the other booleans in this file, so a parcel without
                // id 8 yields true.
                var flag = true
                var bundleArray: Array<BlobBundle>? = null
                while (parc.dataPosition() < readStart) {
                    val readType: Int = parc.readInt()
                    // The '\b' and '\t' literals are ids 8 and 9. Ids 4 and 6 are both read by
                    // i0_2.d but land in separate arrays, so swapping those ids swaps the two
                    // arrays.
                    when(readType.toChar()) {
                        '\u0002' -> {
                            clearcutLogger = i0_2.f(parc, readType, D0_2.CREATOR)
                        }
                        '\u0003' -> {
                            bArray = i0_2.b(parc, readType)
                        }
                        '\u0004' -> {
                            iArray = i0_2.d(parc, readType)
                        }
                        '\u0005' -> {
                            strArray = i0_2.h(parc, readType)
                        }
                        '\u0006' -> {
                            iArray2 = i0_2.d(parc, readType)
                        }
                        '\u0007' -> {
                            paramArray = i0_2.c(parc, readType)
                        }
                        '\b' -> {
                            flag = i0_2.m(parc, readType)
                        }
                        '\t' -> {
                            // Each element is built through BlobBundle.CREATOR rather than by this
                            // creator.
                            bundleArray = i0_2.j(parc, readType, BlobBundle.CREATOR)
                        }
                        else -> {
                            i0_2.v(parc, readType)
                        }
                    }
                }
                i0_2.l(parc, readStart)
                MultiRecord(
                        clearcutLogger, bArray, iArray, strArray, iArray2, paramArray, flag, bundleArray
                )
            }
            5 -> {
                var index = 0
                var code = 0
                var intent: PendingIntent? = null
                var trackd: String? = null
                var readStart =
                        i0_2.w(parc)
                while (parc.dataPosition() < readStart) {
                    // Ids 1 to 4 map to index, code, a PendingIntent and a string. The same record
                    // also appears nested in branches 10 and 19, read through ExtraRecord.CREATOR.
                    val readIndex = parc.readInt()
                    when(readIndex.toChar()) {
                        '\u0001' -> {
                            index = i0_2.s(parc, readIndex)
                        }
                        '\u0002' -> {
                            code = i0_2.s(parc, readIndex)
                        }
                        '\u0003' -> {
                            intent = i0_2.f(parc, readIndex, PendingIntent.CREATOR)
                        }
                        '\u0004' -> {
                            trackd = i0_2.g(parc, readIndex)
                        }
                        else -> {
                            i0_2.v(parc, readIndex)
                        }
                    }
                }
                i0_2.l(parc, readStart)
                ExtraRecord(
                        index, code, intent, trackd
                )
            }
            6 -> {
                var readStart =
                        i0_2.w(parc)
                // length starts at -1L, not 0, so a parcel without id 3 yields -1.
                var length = -1L
                var msg: String? = null
                var index = 0
                while (parc.dataPosition() < readStart) {
                    val v = parc.readInt()
                    // Ids arrive as 1 msg, 2 index and 3 length, while the constructor takes
                    // (length, msg, index). Keep that mapping if either side changes.
                    when(v.toChar()) {
                        '\u0001' -> msg =
                                i0_2.g(parc, v)
                        '\u0002' -> index =
                                i0_2.s(parc, v)
                        '\u0003' -> length =
                                i0_2.t(parc, v)
                        else -> i0_2.v(parc, v)
                    }
                }
                i0_2.l(parc, readStart)
                ClientTag(
                        length, msg, index
                )
            }
            7 -> {
                var readStart = i0_2.w(parc)
                var str: String? = null
                var index = 0
                var code = 0
                // length again defaults to -1L; enabled stays false and str null unless their ids
                // appear.
                var length = -1L
                var enabled = false
                while (parc.dataPosition() < readStart) {
                    val readCode = parc.readInt()
                    // Id 3 fills code and id 4 fills index, and the constructor takes them in that
                    // same order: (enabled, str, code, index, length).
                    when(readCode.toChar()) {
                        '\u0001' -> {
                            enabled = i0_2.m(parc, readCode)
                        }
                        '\u0002' -> {
                            str = i0_2.g(parc, readCode)
                        }
                        '\u0003' -> {
                            code = i0_2.s(parc, readCode)
                        }
                        '\u0004' -> {
                            index = i0_2.s(parc, readCode)
                        }
                        '\u0005' -> {
                            length = i0_2.t(parc, readCode)
                        }
                        else -> {
                            i0_2.v(parc, readCode)
                        }
                    }
                }
                i0_2.l(parc, readStart)
                FlagRecord(
                        enabled, str, code, index, length
                )
            }
            8 -> {
                // No field loop here: the androidx ParcelImpl constructor consumes its own data
                // from the parcel.
                ParcelImpl(parc)
            }
            9 -> {
                var readStart = i0_2.w(parc)
                var version = 0
                var value: String? = null
                while (parc.dataPosition() < readStart) {
                    val readVersion = parc.readInt()
                    // Id 1 is an int version and id 2 a string value; when absent they give 0 and
                    // null.
                    when(readVersion.toChar()) {
                        '\u0001' -> {
                            version = i0_2.s(parc, readVersion)
                        }
                        '\u0002' -> {
                            value = i0_2.g(parc, readVersion)
                        }
                        else -> {
                            i0_2.v(parc, readVersion)
                        }
                    }
                }
                i0_2.l(parc, readStart)
                Scope(
                        version, value
                )
            }
            10 -> {
                var readStart =
                        i0_2.w(parc)
                var code = 0
                var msg: String? = null
                var parcelable: PendingIntent? = null
                // The fourth field is a nested record read through ExtraRecord.CREATOR instead of
                // inline, so its own ids are scoped inside that nested read.
                var extra: ExtraRecord? = null
                while (parc.dataPosition() < readStart) {
                    val type = parc.readInt()
                    when(type.toChar()) {
                        '\u0001' -> {
                            code = i0_2.s(parc, type)
                        }
                        '\u0002' -> {
                            msg = i0_2.g(parc, type)
                        }
                        '\u0003' -> {
                            parcelable = i0_2.f(parc, type, PendingIntent.CREATOR)
                        }
                        '\u0004' -> {
                            extra = i0_2.f(parc, type, ExtraRecord.CREATOR)
                        }
                        else -> {
                            i0_2.v(parc, type)
                        }
                    }
                }
                i0_2.l(parc, readStart)
                Status(
                        code, msg, parcelable, extra
                )
            }
            11 -> {
                // Kinds 11, 12, 24 and 25 are read by the record's own parcel constructor, so
                // their layout lives with those classes and not here. Trace also receives false as
                // a second argument.
                StreamRecord(parc)
            }
            12 -> {
                Trace(parc, false)
            }
            13 -> {
                var type2 = 0
                var readStart = i0_2.w(parc)
                var strArray: Array<String>? = null
                var cursorWindowArray: Array<CursorWindow>? = null
                var bundle: Bundle? = null
                var result = 0
                while (parc.dataPosition() < readStart) {
                    val field = parc.readInt()
                    when(field.toChar()) {
                        '\u0001' -> strArray = i0_2.h(parc, field)
                        '\u0002' -> cursorWindowArray = i0_2.j(parc, field, CursorWindow.CREATOR)
                        '\u0003' -> result = i0_2.s(parc, field)
                        '\u0004' -> bundle = i0_2.a(parc, field)
                        '\u03e8' -> type2 = i0_2.s(parc, field)
                        else -> i0_2.v(parc, field)
                    }
                }
                i0_2.l(parc, readStart)
                // Arguments follow the constructor's order: id 1000, then ids 1, 2, 3 and 4. This
                // is not the order the fields were read.
                val holder = DataHolder(type2, strArray, cursorWindowArray, result, bundle)
                // holder.d is rebuilt after construction, mapping each entry of holder.c to its
                // position. For example, c = [a, b] gives a→0 and b→1; a repeated key keeps the
                // later index because putInt overwrites.
                holder.d = Bundle()
                for (index in holder.c.indices) {
                    holder.d.putInt(holder.c[index], index)
                }
                // first row of each cursor window within the whole holder
                holder.h = IntArray(holder.e.size)
                var numRows = 0
                for (i in holder.e.indices) {
                    holder.h[i] = numRows
                    // Each step adds a window's rows minus any overlap with the running total.
                    // Worked example with windows (start 0, 10 rows) and (start 8, 5 rows): h[0] =
                    // 0 and the total becomes 10; h[1] = 10 and the total grows by 5 − (10 − 8) =
                    // 3, to 13. When a window starts exactly at the total, the overlap term is
                    // zero and all its rows count.
                    numRows += holder.e[i].numRows - (numRows - holder.e[i].startPosition)
                }
                holder
            }
            14 -> {
                val info = MetaRecord(
                        parc
                )
                // This read must come after the constructor's own reads. The cast to Int? throws
                // ClassCastException if the value read is not an Int, while a null stays null.
                info.value = parc.readValue(
                        MetaRecord::class.java.classLoader
                ) as Int?
                info
            }
            15 -> {
                var readStart =
                        i0_2.w(parc)
                var idx = 0
                var msg: String? = null
                while (parc.dataPosition() < readStart) {
                    val pos = parc.readInt()
                    // Id 1 is an int and id 2 a string; any other header goes to i0_2.v.
                    when(pos.toChar()) {
                        '\u0001' -> idx = i0_2.s(parc, pos)
                        '\u0002' -> msg =
                                i0_2.g(parc, pos)
                        else -> i0_2.v(parc, pos)
                    }
                }
                i0_2.l(parc, readStart)
                ClientRequest(
                        idx, msg
                )
            }
            16 -> {
                var readStart =
                        i0_2.w(parc)
                var code = 0
                var options: ArrayList<OptionRecord>? = null
                while (parc.dataPosition() < readStart) {
                    val type = parc.readInt()
                    when(type.toChar()) {
                        '\u0001' -> code = i0_2.s(parc, type)
                        '\u0002' -> options = i0_2.k(parc, type, OptionRecord.CREATOR)
                        else -> i0_2.v(parc, type)
                    }
                }
                i0_2.l(parc, readStart)
                ListRecord(
                        code, options
                )
            }
            17 -> {
                var readStart =
                        i0_2.w(parc)
                var type = 0
                // priority starts at -1, while the other ints start at 0, so a parcel without id 9
                // yields -1.
                var priority = -1
                var level = 0
                var duration = 0
                var start = 0L
                var end = 0L
                var head: String? = null
                var item: String? = null
                var rating = 0
                while (parc.dataPosition() < readStart) {
                    val field = parc.readInt()
                    // The constructor takes (type, level, rating, start, end, head, item,
                    // duration, priority), which is exactly id order 1 to 9. That order is not the
                    // order in which the locals are declared.
                    when(field.toChar()) {
                        '\u0001' -> type = i0_2.s(parc, field)
                        '\u0002' -> level = i0_2.s(parc, field)
                        '\u0003' -> rating = i0_2.s(parc, field)
                        '\u0004' -> start = i0_2.t(parc, field)
                        '\u0005' -> end = i0_2.t(parc, field)
                        '\u0006' -> head = i0_2.g(parc, field)
                        '\u0007' -> item = i0_2.g(parc, field)
                        '\b' -> duration = i0_2.s(parc, field)
                        '\t' -> priority = i0_2.s(parc, field)
                        else -> i0_2.v(parc, field)
                    }
                }
                i0_2.l(parc, readStart)
                OptionRecord(
                        type, level, rating, start, end, head, item, duration, priority
                )
            }
            18 -> {
                var code = 0
                var readStart =
                        i0_2.w(parc)
                var magic: Account? = null
                var part = 0
                var result: GoogleSignInAccount? = null
                while (parc.dataPosition() < readStart) {
                    val type = parc.readInt()
                    // Ids 1 and 3 are ints. Ids 2 and 4 are an Account and a GoogleSignInAccount,
                    // built by their CREATORs, and stay null when absent.
                    when(type.toChar()) {
                        '\u0001' -> {
                            code = i0_2.s(parc, type)
                        }
                        '\u0002' -> {
                            magic = i0_2.f(parc, type, Account.CREATOR)
                        }
                        '\u0003' -> {
                            part = i0_2.s(parc, type)
                        }
                        '\u0004' -> {
                            result = i0_2.f(parc, type, GoogleSignInAccount.CREATOR)
                        }
                        else -> {
                            i0_2.v(parc, type)
                        }
                    }
                }
                i0_2.l(parc, readStart)
                ValueRecord(
                        code, magic, part, result
                )
            }
            19 -> {
                var readStart = i0_2.w(parc)
                var id = 0
                var binder: IBinder? = null
                var extra: ExtraRecord? = null
                var isMain = false
                var isSystem = false
                while (parc.dataPosition() < readStart) {
                    val type = parc.readInt()
                    // Id 2 is read with i0_2.r into an IBinder. Id 3 is a nested ExtraRecord, and
                    // the two booleans at ids 4 and 5 default to false.
                    when(type.toChar()) {
                        '\u0001' -> {
                            id = i0_2.s(parc, type)
                        }
                        '\u0002' -> {
                            binder = i0_2.r(parc, type)
                        }
                        '\u0003' -> {
                            extra = i0_2.f(parc, type, ExtraRecord.CREATOR)
                        }
                        '\u0004' -> {
                            isMain = i0_2.m(parc, type)
                        }
                        '\u0005' -> {
                            isSystem = i0_2.m(parc, type)
                        }
                        else -> {
                            i0_2.v(parc, type)
                        }
                    }
                }
                i0_2.l(parc, readStart)
                WrapperRecord(
                        id, binder, extra, isMain, isSystem
                )
            }
            20 -> {
                var readStart =
                        i0_2.w(parc)
                var type = 0
                var first = false
                var second = false
                var third = 0
                var fourth = 0
                while (parc.dataPosition() < readStart) {
                    val field = parc.readInt()
                    when(field.toChar()) {
                        '\u0001' -> type = i0_2.s(parc, field)
                        '\u0002' -> first = i0_2.m(parc, field)
                        '\u0003' -> second = i0_2.m(parc, field)
                        '\u0004' -> third = i0_2.s(parc, field)
                        '\u0005' -> fourth = i0_2.s(parc, field)
                        else -> i0_2.v(parc, field)
                    }
                }
                i0_2.l(parc, readStart)
                // The constructor order (type, third, fourth, first, second) differs from id
                // order. Ids 4 and 5 go into the second and third arguments, and the booleans from
                // ids 2 and 3 go into the last two.
                ChatView(
                        type, third, fourth, first, second
                )
            }
            21 -> {
                var readStart =
                        i0_2.w(parc)
                var bundles: Bundle? = null
                var type = 0
                var request: RequestRecord? = null
                var clientTags: Array<ClientTag>? = null
                while (parc.dataPosition() < readStart) {
                    val field = parc.readInt()
                    when(field.toChar()) {
                        '\u0001' -> {
                            bundles = i0_2.a(parc, field)
                        }
                        '\u0002' -> {
                            clientTags = i0_2.j(parc, field, ClientTag.CREATOR)
                        }
                        '\u0003' -> {
                            type = i0_2.s(parc, field)
                        }
                        '\u0004' -> {
                            request = i0_2.f(parc, field, RequestRecord.CREATOR)
                        }
                        else -> {
                            i0_2.v(parc, field)
                        }
                    }
                }
                i0_2.l(parc, readStart)
                // ImageViewHolder is built empty and its four properties are set afterwards.
                // Absent ids leave null, or 0 for type, on the holder.
                val holder = ImageViewHolder()
                holder.bundle = bundles
                holder.tags = clientTags
                holder.type = type
                holder.request = request
                holder
            }
            22 -> {
                var readStart =
                        i0_2.w(parc)
                var chatView: ChatView? = null
                var isMain = false
                var isClient = false
                var scopes: IntArray? = null
                var tags: IntArray? = null
                var type = 0
                while (parc.dataPosition() < readStart) {
                    val field = parc.readInt()
                    // Ids 4 and 6 both read IntArrays, with the int type at id 5 between them. The
                    // constructor (chatView, isMain, isClient, scopes, type, tags) follows id
                    // order 1 to 6.
                    when(field.toChar()) {
                        '\u0001' -> {
                            chatView = i0_2.f(parc, field, ChatView.CREATOR)
                        }
                        '\u0002' -> {
                            isMain = i0_2.m(parc, field)
                        }
                        '\u0003' -> {
                            isClient = i0_2.m(parc, field)
                        }
                        '\u0004' -> {
                            scopes = i0_2.d(parc, field)
                        }
                        '\u0005' -> {
                            type = i0_2.s(parc, field)
                        }
                        '\u0006' -> {
                            tags = i0_2.d(parc, field)
                        }
                        else -> {
                            i0_2.v(parc, field)
                        }
                    }
                }
                i0_2.l(parc, readStart)
                RequestRecord(
                        chatView, isMain, isClient, scopes, type, tags
                )
            }
            23 -> {
                // scopes and tags start from SessionRecord's defaults, so a parcel without ids 6,
                // 10 or 11 keeps them.
                var scopes = SessionRecord.defaultScopes
                var readStart = i0_2.w(parc)
                var versionCode = 0
                var flags = 0
                var level = 0
                var start: String? = null
                var startTime: IBinder? = null
                var name: String? = null
                var account: Account? = null
                // preExtras starts as a new empty Bundle, but id 7 replaces it with whatever
                // i0_2.a returns.
                var preExtras: Bundle? = Bundle()
                var tags = SessionRecord.defaultTags
                // afterTags copies the default tags before the loop, not the value later read for
                // id 10. A parcel with id 10 but no id 11 therefore leaves afterTags at the
                // default.
                var afterTags = tags
                var enabled = false
                var mode = 0
                var active = false
                while (parc.dataPosition() < readStart) {
                    val type = parc.readInt()
                    // There is no case for id 9, which matches writeToParcel never writing it. The
                    // literals '\n' and '\r' are ids 10 and 13, and every id here must match the
                    // writer below.
                    when(type.toChar()) {
                        '\u0001' -> versionCode = i0_2.s(parc, type)
                        '\u0002' -> flags = i0_2.s(parc, type)
                        '\u0003' -> level = i0_2.s(parc, type)
                        '\u0004' -> start = i0_2.g(parc, type)
                        '\u0005' -> startTime = i0_2.r(parc, type)
                        '\u0006' -> scopes = i0_2.j(parc, type, Scope.CREATOR)
                        '\u0007' -> preExtras = i0_2.a(parc, type)
                        '\b' -> account = i0_2.f(parc, type, Account.CREATOR)
                        '\n' -> tags = i0_2.j(parc, type, ClientTag.CREATOR)
                        '\u000b' -> afterTags = i0_2.j(parc, type, ClientTag.CREATOR)
                        '\u000c' -> enabled = i0_2.m(parc, type)
                        '\r' -> mode = i0_2.s(parc, type)
                        '\u000e' -> active = i0_2.m(parc, type)
                        '\u000f' -> name = i0_2.g(parc, type)
                        else -> i0_2.v(parc, type)
                    }
                }
                i0_2.l(parc, readStart)
                // Arguments follow ids 1 to 15 with 9 left out, the same sequence the writer
                // emits.
                SessionRecord(
                        versionCode, flags, level, start, startTime, scopes, preExtras, account,
                        tags, afterTags, enabled, mode, active, name
                )
            }
            24 -> {
                SourceRecord(parc)
            }
            25 -> {
                NcRecord(parc)
            }
            26 -> {
                val holder = FlagHolder(parc)
                // FlagHolder's constructor reads first, then one more byte is read; any non-zero
                // byte becomes true.
                holder.flag = parc.readByte().toInt() != 0
                holder
            }
            27 -> {
                var readStart =
                        i0_2.w(parc)
                var type = false
                var id = 0
                while (parc.dataPosition() < readStart) {
                    val field = parc.readInt()
                    // Id 1 is a boolean kept in a local named type, and id 2 an int.
                    when(field.toChar()) {
                        '\u0001' -> type =
                                i0_2.m(parc, field)
                        '\u0002' -> id = i0_2.s(parc, field)
                        else -> i0_2.v(parc, field)
                    }
                }
                i0_2.l(parc, readStart)
                PairRecord(
                        type, id
                )
            }
            28 -> {
                var readStart = i0_2.w(parc)
                var intent: PendingIntent? = null
                while (parc.dataPosition() < readStart) {
                    val type = parc.readInt()
                    // Only id 1 is kept, as a PendingIntent that stays null if absent; every other
                    // header goes to i0_2.v.
                    when(type.toChar()) {
                        '\u0001' -> intent = i0_2.f(parc, type, PendingIntent.CREATOR)
                        else -> i0_2.v(parc, type)
                    }
                }
                i0_2.l(parc, readStart)
                IntentRecord(
                        intent
                )
            }
            else -> {
                // This else covers every type outside 0 to 28, matching newArray's CodeRecord
                // fallback. Id 1 is an int and id 2 a boolean.
                val readStart = i0_2.w(parc)
                var type = 0
                var isMain = false
                while (parc.dataPosition() < readStart) {
                    val field = parc.readInt()
                    when(field.toChar()) {
                        '\u0001' -> type = i0_2.s(parc, field)
                        '\u0002' -> isMain = i0_2.m(parc, field)
                        else -> i0_2.v(parc, field)
                    }
                }
                i0_2.l(parc, readStart)
                CodeRecord(
                        type, isMain
                )
            }
        }
    }

    companion object {

        // writes a session record to the parcel
        @JvmStatic
        fun writeToParcel(
                rec: SessionRecord, parc: Parcel, flags: Int
        ) {
            // pos from j0_2.o is kept and handed to j0_2.p as the final call, so every field write
            // must sit between these two calls. The constant 20293 is passed as is.
            val pos =
                    j0_2.o(parc, 20293)
            // Each int field pairs a call to j0_2.n with its id and 4 with the writeInt that
            // follows. Ids 1, 2 and 3 here are what the reader stores as versionCode, flags and
            // level.
            j0_2.n(parc, 1, 4)
            parc.writeInt(rec.versionCode)
            j0_2.n(parc, 2, 4)
            parc.writeInt(rec.flags)
            j0_2.n(parc, 3, 4)
            parc.writeInt(rec.level)
            // Non-int fields take one call each that carries the id: 4 for the start string, 5 for
            // the startTime binder, 6 for scopes, 7 for preExtras and 8 for account.
            j0_2.i(parc, 4, rec.start)
            j0_2.e(parc, 5, rec.startTime)
            // The caller's flags are passed on only for the array and account fields, ids 6, 8, 10
            // and 11.
            j0_2.l(parc, 6, rec.scopes, flags)
            j0_2.a(parc, 7, rec.preExtras)
            j0_2.h(parc, 8, rec.account, flags)
            // Id 9 is skipped; tags and afterTags go out as 10 and 11, matching the reader's
            // separate cases.
            j0_2.l(parc, 10, rec.tags, flags)
            j0_2.l(parc, 11, rec.afterTags, flags)
            j0_2.n(parc, 12, 4)
            // Booleans are written as int 1 or 0 under ids 12 and 14, and the reader reads both
            // through i0_2.m.
            parc.writeInt(if (rec.enabled) {
                1
            } else {
                0
            })
            j0_2.n(parc, 13, 4)
            parc.writeInt(rec.mode)
            j0_2.n(parc, 14, 4)
            parc.writeInt(if (rec.active) {
                1
            } else {
                0
            })
            // name is written last under id 15; the reader accepts it in any position because it
            // matches by id.
            j0_2.i(parc, 15, rec.name)
            j0_2.p(parc, pos)
        }
    }
}
