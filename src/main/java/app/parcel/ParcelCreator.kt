/*
 * Rebuilds many different parcelable value types from an Android Parcel through one
 * Parcelable.Creator. The integer kind is fixed at construction and picks the branch in both
 * createFromParcel and newArray. Most branches follow one pattern. A call to i0_2.w gives an end
 * position, and a loop then reads one int header per field. The low 16 bits of that header, taken
 * through toChar, select the field id, and ids with no case are handed to i0_2.v. After the loop,
 * i0_2.l is called with that end, and the object is built from locals that keep their defaults for
 * absent fields. Kinds 1, 7, 8, 17 and 18 instead read plain values in a fixed order. Any kind
 * outside 0 to 28 builds Speed.
 */
package app.parcel

import android.app.PendingIntent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.os.WorkSource
import client.ClientIdentity
import client.LocationRequestInternal
import client.LocationRequestUpdate
import client.PendingRequest
import client.StatusResult
import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.mlkit_vision_face_bundled.i0_2
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.places.internal.PlaceEntity
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.urbanairship.push.PushMessage
import features.Feature
import labels.BooleanFlag
import labels.LabeledParcelMap
import payload.MediaUris
import payload.NotificationAction
import payload.TextPayload
import pending.PendingAction
import pending.PendingIntentRequest
import place.PlaceAttributions
import place.PlaceMetadata
import place.PlacePhoto
import place.PlaceRange
import records.ClientRecord
import settings.LocationRequestSet
import settings.LocationWindow
import settings.SettingsFlags
import settings.SettingsResult
import settings.TimedRequest
import app.support.ByteToBoolean
import tagged.TaggedParcelable

/**
 * Parcelable.Creator shared by several parcelable types; [kind] selects the type.
 */
class ParcelCreator(@JvmField val kind: Int) : Parcelable.Creator<Any> {

    /**
     * Reads one object starting at the parcel's current dataPosition and leaves the position after
     * it. The branch depends only on kind, and nothing here checks that the bytes were written for
     * that kind. The declared return type is Any, so callers cast the result to the type their
     * kind produces.
     */
    override fun createFromParcel(parcel: Parcel): Any {
        return when (kind) {
            0 -> { // DataSource-like
                // The value from i0_2.w is compared against dataPosition in the loop condition, so
                // it is an absolute parcel position rather than a length. Fields are read only
                // while the position is below it.
                val end = i0_2.w(parcel)
                var points: ArrayList<LatLng>? = null
                // Unlike the other collections in this branch, tags starts as an empty list rather
                // than null, so DataSource always receives a list even when field 3 is missing or
                // has size 0.
                val tags = ArrayList<Any?>()
                var width = 0f
                var line: ArrayList<Annotation>? = null
                var padding = 0
                var inset = 0
                var shadow = 0f
                var elevation = false
                var toolbar = false
                var fade = false
                var content = 0

                while (parcel.dataPosition() < end) {
                    val h = parcel.readInt()
                    // toChar keeps only the low 16 bits of the header, so higher bits never affect
                    // which case runs. The escapes '\b', '\t', '\n' and '\r' used here and below
                    // are ids 8, 9, 10 and 13. A repeated id simply overwrites the earlier local
                    // value.
                    when (h.toChar()) {
                        '\u0002' -> points = i0_2.k(parcel, h, com.google.android.gms.maps.model.LatLng.CREATOR)
                        '\u0003' -> {
                            // Field 3 is read by hand. The value u is used as the field's byte
                            // size: when it is nonzero, readList appends into tags and the
                            // position is then forced to d + u. This puts the next header exactly
                            // after the field, however many bytes readList itself consumed. With u
                            // equal to 0, nothing is read.
                            val u = i0_2.u(parcel, h)
                            val d = parcel.dataPosition()
                            if (u != 0) {
                                // Passing this class's loader lets readList resolve the classes of
                                // any Parcelable elements stored in the list.
                                parcel.readList(tags, ParcelCreator::class.java.classLoader)
                                parcel.setDataPosition(d + u)
                            }
                        }
                        '\u0004' -> width = i0_2.p(parcel, h)
                        '\u0005' -> padding = i0_2.s(parcel, h)
                        '\u0006' -> inset = i0_2.s(parcel, h)
                        '\u0007' -> shadow = i0_2.p(parcel, h)
                        '\b' -> elevation = i0_2.m(parcel, h)
                        '\t' -> toolbar = i0_2.m(parcel, h)
                        '\n' -> fade = i0_2.m(parcel, h)
                        '\u000b' -> content = i0_2.s(parcel, h)
                        '\u000c' -> line = i0_2.k(parcel, h, Annotation.CREATOR)
                        else -> i0_2.v(parcel, h)
                    }
                }
                // In every header-based branch, i0_2.l runs once, after the loop has stopped at or
                // past end, and always receives the same end that i0_2.w returned for that object.
                i0_2.l(parcel, end)
                // Constructor order is not id order here. padding and inset (ids 5 and 6) come
                // before shadow (id 7), and line (id 12) is passed last, after content (id 11).
                DataSource(points, tags, width, padding, inset, shadow, elevation, toolbar, fade, content, line)
            }
            1 -> { // TaggedParcelable-like
                // This kind has no headers, so the read order must match the writer exactly: a
                // parcelable, an int flag, a count, that many parcelables, then a string. Any
                // nonzero flag means included is true.
                val original = parcel.readParcelable<Parcelable>(TaggedParcelable::class.java.classLoader)
                val included = parcel.readInt() != 0
                val size = parcel.readInt()
                // size comes straight from the parcel and is used as the initial capacity. A count
                // of 0 reads no sub-items, and a negative count makes the ArrayList constructor
                // throw IllegalArgumentException before the loop.
                val subItems = ArrayList<Parcelable?>(size)
                for (i in 0 until size) {
                    // Each element may be null if a null parcelable was written, and nulls are
                    // kept in subItems in their read position.
                    subItems.add(parcel.readParcelable(TaggedParcelable::class.java.classLoader))
                }
                val tag = parcel.readString()
                TaggedParcelable(original, included, subItems, tag)
            }
            2 -> { // PendingRequest-like
                val end = i0_2.w(parcel)
                var op: IBinder? = null
                var worker: IBinder? = null
                var artist: PendingIntent? = null
                var parentId: String? = null
                var f = 0
                while (parcel.dataPosition() < end) {
                    val h = parcel.readInt()
                    when (h.toChar()) {
                        '\u0001' -> f = i0_2.s(parcel, h)
                        '\u0002' -> op = i0_2.r(parcel, h)
                        '\u0003' -> worker = i0_2.r(parcel, h)
                        '\u0004' -> artist = i0_2.f(parcel, h, PendingIntent.CREATOR)
                        '\u0006' -> parentId = i0_2.g(parcel, h)
                        else -> i0_2.v(parcel, h)
                    }
                }
                i0_2.l(parcel, end)
                // f from id 1 is passed first and defaults to 0, followed by both binders, the
                // PendingIntent from id 4 and the string from id 6. Id 5 has no case and so goes
                // to i0_2.v like any unknown id.
                PendingRequest(f, op, worker, artist, parentId)
            }
            3 -> { // LocationRequestInternal-like
                val end = i0_2.w(parcel)
                var wait = false
                var lock = false
                var snooze = false
                var muted = false
                // delay keeps Long.MAX_VALUE unless id 14 is present. The booleans default to
                // false and request and locations to null.
                var delay = Long.MAX_VALUE
                var locations: ArrayList<ClientRecord>? = null
                var request: com.google.android.gms.location.LocationRequest? = null

                while (parcel.dataPosition() < end) {
                    val h = parcel.readInt()
                    when (h.toChar()) {
                        '\u0001' -> request = i0_2.f(parcel, h, com.google.android.gms.location.LocationRequest.CREATOR)
                        '\u0005' -> locations = i0_2.k(parcel, h, ClientRecord.CREATOR)
                        '\b' -> wait = i0_2.m(parcel, h)
                        '\t' -> lock = i0_2.m(parcel, h)
                        '\u000b' -> snooze = i0_2.m(parcel, h)
                        '\u000c' -> muted = i0_2.m(parcel, h)
                        '\r' -> i0_2.g(parcel, h)
                        '\u000e' -> delay = i0_2.t(parcel, h)
                        else -> i0_2.v(parcel, h)
                    }
                }
                i0_2.l(parcel, end)
                // The request from id 1 and the ClientRecord list from id 5 come first, then the
                // four flags in id order 8, 9, 11 and 12, then delay.
                LocationRequestInternal(request, locations, wait, lock, snooze, muted, delay)
            }
            4 -> { // LocationRequestUpdate-like
                val end = i0_2.w(parcel)
                var scope: LocationRequestInternal? = null
                var usage: IBinder? = null
                var abi: PendingIntent? = null
                var sdk: IBinder? = null
                var binder: IBinder? = null
                var savedState: String? = null
                // f starts at 1 here rather than 0, so a parcel without id 1 still builds
                // LocationRequestUpdate with 1.
                var f = 1
                while (parcel.dataPosition() < end) {
                    val h = parcel.readInt()
                    when (h.toChar()) {
                        '\u0001' -> f = i0_2.s(parcel, h)
                        '\u0002' -> scope = i0_2.f(parcel, h, LocationRequestInternal.CREATOR)
                        '\u0003' -> usage = i0_2.r(parcel, h)
                        '\u0004' -> abi = i0_2.f(parcel, h, PendingIntent.CREATOR)
                        '\u0005' -> sdk = i0_2.r(parcel, h)
                        '\u0006' -> binder = i0_2.r(parcel, h)
                        '\b' -> savedState = i0_2.g(parcel, h)
                        else -> i0_2.v(parcel, h)
                    }
                }
                i0_2.l(parcel, end)
                // sdk (id 5) is passed before abi (id 4), so arguments do not follow id order.
                // savedState comes from id 8, and id 7 has no case.
                LocationRequestUpdate(f, scope, usage, sdk, abi, binder, savedState)
            }
            5 -> { // ClientIdentity-like
                val end = i0_2.w(parcel)
                var packageName: String? = null
                var processName: String? = null
                var featureId: String? = null
                var features: ArrayList<Feature>? = null
                var parent: ClientIdentity? = null
                var settings = 0
                while (parcel.dataPosition() < end) {
                    val h = parcel.readInt()
                    when (h.toChar()) {
                        '\u0001' -> settings = i0_2.s(parcel, h)
                        '\u0003' -> packageName = i0_2.g(parcel, h)
                        '\u0004' -> processName = i0_2.g(parcel, h)
                        '\u0006' -> featureId = i0_2.g(parcel, h)
                        '\u0007' -> parent = i0_2.f(parcel, h, ClientIdentity.CREATOR)
                        '\b' -> features = i0_2.k(parcel, h, Feature.CREATOR)
                        else -> i0_2.v(parcel, h)
                    }
                }
                i0_2.l(parcel, end)
                // settings (id 1) is passed first. Id 2 and id 5 have no case and are handed to
                // i0_2.v.
                ClientIdentity(settings, packageName, processName, featureId, features, parent)
            }
            6 -> { // StatusResult-like
                val end = i0_2.w(parcel)
                var text: Status? = null
                while (parcel.dataPosition() < end) {
                    val h = parcel.readInt()
                    // Only id 1 is kept. Every other header goes to i0_2.v, so text stays null
                    // when id 1 is absent.
                    if (h.toChar() == '\u0001') {
                        text = i0_2.f(parcel, h, com.google.android.gms.common.api.Status.CREATOR)
                    } else i0_2.v(parcel, h)
                }
                i0_2.l(parcel, end)
                StatusResult(text)
            }
            7 -> { // LabeledParcelMap-like
                // This kind has no headers: two strings, a count, then alternating key strings and
                // parcelables, in exactly that order.
                val title = parcel.readString()
                val footerText = parcel.readString()
                val itemCount = parcel.readInt()
                // LinkedHashMap keeps entries in the order read. A repeated key, including a
                // repeated null key, replaces the earlier value but keeps the key's first
                // position. A negative count throws IllegalArgumentException from the constructor.
                val map = LinkedHashMap<String?, Parcelable?>(itemCount)
                for (i in 0 until itemCount) {
                    map[parcel.readString()] = parcel.readParcelable(LabeledParcelMap::class.java.classLoader)
                }
                LabeledParcelMap(title, footerText, map)
            }
            8 -> { // BooleanFlag-like
                // Any nonzero int reads as true, so 1, 2 and -1 all give true and only 0 gives
                // false.
                BooleanFlag(parcel.readInt() != 0)
            }
            9 -> { // TimedRequest-like
                val end = i0_2.w(parcel)
                var cancelledAt = 0
                var completedAt = false
                var application: ClientIdentity? = null
                var id = Long.MAX_VALUE
                while (parcel.dataPosition() < end) {
                    val h = parcel.readInt()
                    when (h.toChar()) {
                        '\u0001' -> id = i0_2.t(parcel, h)
                        '\u0002' -> cancelledAt = i0_2.s(parcel, h)
                        '\u0003' -> completedAt = i0_2.m(parcel, h)
                        '\u0005' -> application = i0_2.f(parcel, h, ClientIdentity.CREATOR)
                        else -> i0_2.v(parcel, h)
                    }
                }
                i0_2.l(parcel, end)
                // id (header id 1) defaults to Long.MAX_VALUE and is passed first. application
                // comes from id 5, and id 4 has no case.
                TimedRequest(id, cancelledAt, completedAt, application)
            }
            10 -> { // LocationAvailability-like
                val end = i0_2.w(parcel)
                var code: Array<LocationWindow>? = null
                var accuracy = 0L
                // Defaults apply when an id is missing: maxHeight 1000, minWidth and maxWidth 1,
                // accuracy 0.
                var maxHeight = 1000
                var minWidth = 1
                var maxWidth = 1
                while (parcel.dataPosition() < end) {
                    val h = parcel.readInt()
                    when (h.toChar()) {
                        '\u0001' -> minWidth = i0_2.s(parcel, h)
                        '\u0002' -> maxWidth = i0_2.s(parcel, h)
                        '\u0003' -> accuracy = i0_2.t(parcel, h)
                        '\u0004' -> maxHeight = i0_2.s(parcel, h)
                        '\u0005' -> code = i0_2.j(parcel, h, LocationWindow.CREATOR)
                        '\u0006' -> i0_2.m(parcel, h)
                        else -> i0_2.v(parcel, h)
                    }
                }
                i0_2.l(parcel, end)
                // maxHeight (id 4) is passed first, then ids 1, 2 and 3. The LocationWindow array
                // from id 5 stays null when that id is absent.
                LocationAvailability(maxHeight, minWidth, maxWidth, accuracy, code)
            }
            11 -> { // LocationRequest-like
                val end = i0_2.w(parcel)
                var priority = 102
                // Every local below keeps its starting value when its id is missing. For example,
                // a parcel carrying only id 1 with priority 100 builds a LocationRequest with
                // interval 3600000 and fastestInterval 600000.
                var interval = 3600000L
                var fastestInterval = 600000L
                var smallestDisplacement = 0f
                var expirationTime = Long.MAX_VALUE
                var numUpdates = Int.MAX_VALUE
                var latitude = -1L
                var longitude = 0L
                var type = false
                var color = Long.MAX_VALUE
                var app = 0
                var size = 0
                var plan = false
                // networkCallback holds a fresh WorkSource rather than null when id 16 is absent,
                // unlike stream, which stays null without id 17.
                var networkCallback = WorkSource()
                var stream: ClientIdentity? = null
                while (parcel.dataPosition() < end) {
                    val h = parcel.readInt()
                    when (h.toChar()) {
                        '\u0001' -> priority = i0_2.s(parcel, h)
                        '\u0002' -> interval = i0_2.t(parcel, h)
                        '\u0003' -> fastestInterval = i0_2.t(parcel, h)
                        '\u0005' -> expirationTime = i0_2.t(parcel, h)
                        '\u0006' -> numUpdates = i0_2.s(parcel, h)
                        '\u0007' -> smallestDisplacement = i0_2.p(parcel, h)
                        '\b' -> longitude = i0_2.t(parcel, h)
                        '\t' -> type = i0_2.m(parcel, h)
                        '\n' -> color = i0_2.t(parcel, h)
                        '\u000b' -> latitude = i0_2.t(parcel, h)
                        '\u000c' -> app = i0_2.s(parcel, h)
                        '\r' -> size = i0_2.s(parcel, h)
                        '\u000f' -> plan = i0_2.m(parcel, h)
                        '\u0010' -> networkCallback = i0_2.f(parcel, h, WorkSource.CREATOR)
                        '\u0011' -> stream = i0_2.f(parcel, h, ClientIdentity.CREATOR)
                        else -> i0_2.v(parcel, h)
                    }
                }
                i0_2.l(parcel, end)
                // Arguments mix ids: priority, interval and fastestInterval (ids 1 to 3) come
                // first, then longitude (8), expirationTime (5), color (10), numUpdates (6),
                // smallestDisplacement (7), type (9), latitude (11), then ids 12, 13, 15, 16 and
                // 17. Ids 4 and 14 have no case.
                LocationRequest(priority, interval, fastestInterval, longitude, expirationTime, color, numUpdates, smallestDisplacement, type, latitude, app, size, plan, networkCallback, stream)
            }
            12 -> { // LocationResult-like
                val end = i0_2.w(parcel)
                // With no id 1, locations keeps the value LocationResult.c instead of becoming
                // null.
                var locations: List<Location> = LocationResult.c
                while (parcel.dataPosition() < end) {
                    val h = parcel.readInt()
                    if (h.toChar() == '\u0001') locations = i0_2.k(parcel, h, Location.CREATOR)
                    else i0_2.v(parcel, h)
                }
                i0_2.l(parcel, end)
                LocationResult(locations)
            }
            13 -> { // LocationRequestSet-like
                val end = i0_2.w(parcel)
                var wait = false
                var skip = false
                var list: ArrayList<LocationRequest>? = null
                while (parcel.dataPosition() < end) {
                    val h = parcel.readInt()
                    when (h.toChar()) {
                        '\u0001' -> list = i0_2.k(parcel, h, com.google.android.gms.location.LocationRequest.CREATOR)
                        '\u0002' -> wait = i0_2.m(parcel, h)
                        '\u0003' -> skip = i0_2.m(parcel, h)
                        else -> i0_2.v(parcel, h)
                    }
                }
                i0_2.l(parcel, end)
                // The request list from id 1 stays null when absent, and both flags default to
                // false.
                LocationRequestSet(list, wait, skip)
            }
            14 -> { // SettingsResult-like
                val end = i0_2.w(parcel)
                var name: Status? = null
                var time: SettingsFlags? = null
                while (parcel.dataPosition() < end) {
                    val h = parcel.readInt()
                    when (h.toChar()) {
                        '\u0001' -> name = i0_2.f(parcel, h, com.google.android.gms.common.api.Status.CREATOR)
                        '\u0002' -> time = i0_2.f(parcel, h, SettingsFlags.CREATOR)
                        else -> i0_2.v(parcel, h)
                    }
                }
                i0_2.l(parcel, end)
                // Both parts are nested parcelables. The SettingsFlags from id 2 is parsed by
                // SettingsFlags.CREATOR, and either part stays null when its id is missing.
                SettingsResult(name, time)
            }
            15 -> { // SettingsFlags-like
                val end = i0_2.w(parcel)
                var enabled = false
                var language = false
                var indicator = false
                var date = false
                var active = false
                var builder = false
                while (parcel.dataPosition() < end) {
                    val h = parcel.readInt()
                    when (h.toChar()) {
                        '\u0001' -> enabled = i0_2.m(parcel, h)
                        '\u0002' -> language = i0_2.m(parcel, h)
                        '\u0003' -> indicator = i0_2.m(parcel, h)
                        '\u0004' -> date = i0_2.m(parcel, h)
                        '\u0005' -> active = i0_2.m(parcel, h)
                        '\u0006' -> builder = i0_2.m(parcel, h)
                        else -> i0_2.v(parcel, h)
                    }
                }
                i0_2.l(parcel, end)
                // All six flags default to false and are passed in id order 1 to 6.
                SettingsFlags(enabled, language, indicator, date, active, builder)
            }
            16 -> { // LocationWindow-like
                val end = i0_2.w(parcel)
                var width = 1
                var height = 1
                var length = -1L
                var limit = -1L
                while (parcel.dataPosition() < end) {
                    val h = parcel.readInt()
                    when (h.toChar()) {
                        '\u0001' -> width = i0_2.s(parcel, h)
                        '\u0002' -> height = i0_2.s(parcel, h)
                        '\u0003' -> length = i0_2.t(parcel, h)
                        '\u0004' -> limit = i0_2.t(parcel, h)
                        else -> i0_2.v(parcel, h)
                    }
                }
                i0_2.l(parcel, end)
                // width and height default to 1, and length and limit default to -1, when ids 1 to
                // 4 are missing.
                LocationWindow(width, height, length, limit)
            }
            17 -> { // PushMessage-like
                // readBundle gives null when a null bundle was written. In that case PushMessage
                // receives a new empty Bundle instead.
                PushMessage(parcel.readBundle(PushMessage::class.java.classLoader) ?: Bundle())
            }
            18 -> { // PendingIntentRequest-like
                // Kotlin evaluates arguments left to right, so the PendingIntent is read before
                // the int flag, which is true for any nonzero value.
                PendingIntentRequest(parcel.readParcelable<PendingIntent>(PendingAction::class.java.classLoader), parcel.readInt() != 0)
            }
            19 -> { // NotificationAction-like
                val end = i0_2.w(parcel)
                var title: String? = null
                var label: String? = null
                var description = 0
                var subtitle = 0L
                var padding: Bundle? = null
                var uri: Uri? = null
                while (parcel.dataPosition() < end) {
                    val h = parcel.readInt()
                    when (h.toChar()) {
                        '\u0001' -> title = i0_2.g(parcel, h)
                        '\u0002' -> label = i0_2.g(parcel, h)
                        '\u0003' -> description = i0_2.s(parcel, h)
                        '\u0004' -> subtitle = i0_2.t(parcel, h)
                        '\u0005' -> padding = i0_2.a(parcel, h)
                        '\u0006' -> uri = i0_2.f(parcel, h, Uri.CREATOR)
                        else -> i0_2.v(parcel, h)
                    }
                }
                i0_2.l(parcel, end)
                // NotificationAction is made with no arguments and then filled through its
                // properties. description from id 3 goes to code, subtitle from id 4 to time, and
                // padding from id 5 to extras.
                val obj = NotificationAction()
                obj.title = title
                obj.label = label
                obj.code = description
                obj.time = subtitle
                obj.extras = padding
                obj.uri = uri
                obj
            }
            20 -> { // MediaUris-like
                val end = i0_2.w(parcel)
                var body: Uri? = null
                var cast: Uri? = null
                var shadowDrawable: ArrayList<TextPayload>? = null
                while (parcel.dataPosition() < end) {
                    val h = parcel.readInt()
                    when (h.toChar()) {
                        '\u0001' -> body = i0_2.f(parcel, h, Uri.CREATOR)
                        '\u0002' -> cast = i0_2.f(parcel, h, Uri.CREATOR)
                        '\u0003' -> shadowDrawable = i0_2.k(parcel, h, TextPayload.CREATOR)
                        else -> i0_2.v(parcel, h)
                    }
                }
                i0_2.l(parcel, end)
                // Both URIs are optional and stay null when ids 1 or 2 are absent. The TextPayload
                // list from id 3 is parsed element by element with TextPayload.CREATOR.
                MediaUris(body, cast, shadowDrawable)
            }
            21 -> { // TextPayload-like
                val end = i0_2.w(parcel)
                var title: String? = null
                while (parcel.dataPosition() < end) {
                    val h = parcel.readInt()
                    // Only id 2 carries the title. Id 1 and every other id go to i0_2.v.
                    if (h.toChar() == '\u0002') title = i0_2.g(parcel, h)
                    else i0_2.v(parcel, h)
                }
                i0_2.l(parcel, end)
                TextPayload(title)
            }
            22 -> { // PlaceEntity-like
                val end = i0_2.w(parcel)
                var title: String? = null
                var content: String? = null
                var name: ArrayList<String>? = null
                var text: String? = null
                var action: String? = null
                var enabled: ArrayList<Int>? = null
                var page: com.google.android.gms.maps.model.LatLng? = null
                var rootView = 0f
                var label: LatLngBounds? = null
                var right: String? = null
                var span: android.net.Uri? = null
                var bottom = false
                var extended = 0f
                var header = 0
                var tag: PlaceAttributions? = null
                var padding: PlacePhoto? = null
                var footer: String? = null

                while (parcel.dataPosition() < end) {
                    val h = parcel.readInt()
                    when (h.toChar()) {
                        '\u0001' -> title = i0_2.g(parcel, h)
                        '\u0004' -> page = i0_2.f(parcel, h, com.google.android.gms.maps.model.LatLng.CREATOR)
                        '\u0005' -> rootView = i0_2.p(parcel, h)
                        '\u0006' -> label = i0_2.f(parcel, h, LatLngBounds.CREATOR)
                        '\u0007' -> right = i0_2.g(parcel, h)
                        '\b' -> span = i0_2.f(parcel, h, android.net.Uri.CREATOR)
                        '\t' -> bottom = i0_2.m(parcel, h)
                        '\n' -> extended = i0_2.p(parcel, h)
                        '\u000b' -> header = i0_2.s(parcel, h)
                        '\u000e' -> text = i0_2.g(parcel, h)
                        '\u000f' -> action = i0_2.g(parcel, h)
                        '\u0011' -> enabled = i0_2.i(parcel, h)
                        '\u0013' -> content = i0_2.g(parcel, h)
                        '\u0014' -> name = i0_2.e(parcel, h)
                        '\u0015' -> tag = i0_2.f(parcel, h, PlaceAttributions.CREATOR)
                        '\u0016' -> padding = i0_2.f(parcel, h, PlacePhoto.CREATOR)
                        '\u0017' -> footer = i0_2.g(parcel, h)
                        else -> i0_2.v(parcel, h)
                    }
                }
                i0_2.l(parcel, end)
                // Constructor order differs from id order: title (1), name (20), content (19),
                // text (14), action (15), enabled (17), then ids 4 to 11 in order, then ids 21, 22
                // and 23. Ids 2, 3, 12, 13, 16 and 18 have no case.
                PlaceEntity(title, name, content, text, action, enabled, page, rootView, label, right, span, bottom, extended, header, tag, padding, footer)
            }
            23 -> { // PlacePhoto-like
                val end = i0_2.w(parcel)
                var header: ArrayList<String>? = null
                var photoUri: android.net.Uri? = null
                var right: String? = null
                var width = 0
                var height = 0f
                while (parcel.dataPosition() < end) {
                    val h = parcel.readInt()
                    when (h.toChar()) {
                        '\u0001' -> header = i0_2.e(parcel, h)
                        '\u0002' -> right = i0_2.g(parcel, h)
                        '\u0003' -> photoUri = i0_2.f(parcel, h, android.net.Uri.CREATOR)
                        '\u0004' -> height = i0_2.p(parcel, h)
                        '\u0005' -> width = i0_2.s(parcel, h)
                        else -> i0_2.v(parcel, h)
                    }
                }
                i0_2.l(parcel, end)
                // height (id 4, a Float) is passed before width (id 5, an Int), matching id order
                // rather than the usual width-then-height order.
                PlacePhoto(header, right, photoUri, height, width)
            }
            24 -> { // PlaceAttributions-like
                val end = i0_2.w(parcel)
                var header: ArrayList<PlaceRange>? = null
                var content: ArrayList<PlaceMetadata>? = null
                while (parcel.dataPosition() < end) {
                    val h = parcel.readInt()
                    when (h.toChar()) {
                        '\u0001' -> header = i0_2.k(parcel, h, PlaceRange.CREATOR)
                        '\u0002' -> content = i0_2.k(parcel, h, PlaceMetadata.CREATOR)
                        else -> i0_2.v(parcel, h)
                    }
                }
                i0_2.l(parcel, end)
                // Both lists are nested parcelables parsed element by element, and either stays
                // null when its id is missing.
                PlaceAttributions(header, content)
            }
            25 -> { // PlaceRange-like
                val end = i0_2.w(parcel)
                var count = 0
                var height = 0
                while (parcel.dataPosition() < end) {
                    val h = parcel.readInt()
                    when (h.toChar()) {
                        '\u0001' -> count = i0_2.s(parcel, h)
                        '\u0002' -> height = i0_2.s(parcel, h)
                        else -> i0_2.v(parcel, h)
                    }
                }
                i0_2.l(parcel, end)
                // count and height default to 0 when ids 1 or 2 are absent.
                PlaceRange(count, height)
            }
            26 -> { // PlaceMetadata-like
                val end = i0_2.w(parcel)
                var count = 0
                var width = 0
                var height = 0
                var max = 0
                var min = 0
                var item = 0
                var items: ArrayList<PlaceRange>? = null
                while (parcel.dataPosition() < end) {
                    val h = parcel.readInt()
                    when (h.toChar()) {
                        '\u0001' -> count = i0_2.s(parcel, h)
                        '\u0002' -> width = i0_2.s(parcel, h)
                        '\u0003' -> height = i0_2.s(parcel, h)
                        '\u0004' -> max = i0_2.s(parcel, h)
                        '\u0005' -> min = i0_2.s(parcel, h)
                        '\u0006' -> item = i0_2.s(parcel, h)
                        '\u0007' -> items = i0_2.k(parcel, h, PlaceRange.CREATOR)
                        else -> i0_2.v(parcel, h)
                    }
                }
                i0_2.l(parcel, end)
                // The six ints follow ids 1 to 6 in order, and the nested PlaceRange list from id
                // 7 stays null when absent.
                PlaceMetadata(count, width, height, max, min, item, items)
            }
            27 -> { // GoogleMapOptions-like
                val end = i0_2.w(parcel)
                // Each byte flag starts at -1 and is later passed through ByteToBoolean.convert.
                // alpha, size and duration are nullable and stay null when their ids are missing.
                var fillColor: Byte = -1
                var shape: Byte = -1
                var header = 0
                var mode: Byte = -1
                var view: CameraPosition? = null
                var progress: Byte = -1
                var indicator: Byte = -1
                var page: Byte = -1
                var content: Byte = -1
                var text: Byte = -1
                var name: Byte = -1
                var action: Byte = -1
                var value: Byte = -1
                var color: Byte = -1
                var alpha: Float? = null
                var size: Float? = null
                var trackTint: LatLngBounds? = null
                var animate: Byte = -1
                var duration: Int? = null
                var message: String? = null
                var thumbColor = 0

                while (parcel.dataPosition() < end) {
                    val h = parcel.readInt()
                    when (h.toChar()) {
                        '\u0002' -> fillColor = i0_2.n(parcel, h)
                        '\u0003' -> shape = i0_2.n(parcel, h)
                        '\u0004' -> header = i0_2.s(parcel, h)
                        '\u0005' -> view = i0_2.f(parcel, h, CameraPosition.CREATOR)
                        '\u0006' -> mode = i0_2.n(parcel, h)
                        '\u0007' -> progress = i0_2.n(parcel, h)
                        '\b' -> indicator = i0_2.n(parcel, h)
                        '\t' -> page = i0_2.n(parcel, h)
                        '\n' -> content = i0_2.n(parcel, h)
                        '\u000b' -> text = i0_2.n(parcel, h)
                        '\u000c' -> name = i0_2.n(parcel, h)
                        '\u000e' -> action = i0_2.n(parcel, h)
                        '\u000f' -> value = i0_2.n(parcel, h)
                        '\u0010' -> alpha = i0_2.q(parcel, h)
                        '\u0011' -> size = i0_2.q(parcel, h)
                        '\u0012' -> trackTint = i0_2.f(parcel, h, LatLngBounds.CREATOR)
                        '\u0013' -> animate = i0_2.n(parcel, h)
                        '\u0014' -> {
                            // Field 20 is read by hand into a nullable Int. A u of 0 leaves
                            // duration null; otherwise i0_2.y is called with u and 4, and then one
                            // int is read.
                            val u = i0_2.u(parcel, h)
                            if (u == 0) duration = null
                            else { i0_2.y(parcel, u, 4); duration = parcel.readInt() }
                        }
                        '\u0015' -> message = i0_2.g(parcel, h)
                        '\u0017' -> thumbColor = i0_2.s(parcel, h)
                        else -> i0_2.v(parcel, h)
                    }
                }
                i0_2.l(parcel, end)
                // Inside apply, every option is assigned from the locals. The byte flags go
                // through ByteToBoolean.convert, and the others are stored as read. Ids 1, 13 and
                // 22 have no case, so they never reach the options.
                GoogleMapOptions(0).apply {
                    d = -1
                    o = null; p = null; q = null; s = null; t = null
                    b = ByteToBoolean.convert(fillColor); c = ByteToBoolean.convert(shape); d = header; e = view
                    f = ByteToBoolean.convert(mode); g = ByteToBoolean.convert(progress); h = ByteToBoolean.convert(indicator); i = ByteToBoolean.convert(page)
                    j = ByteToBoolean.convert(content); k = ByteToBoolean.convert(text); l = ByteToBoolean.convert(name); m = ByteToBoolean.convert(action)
                    n = ByteToBoolean.convert(value); o = alpha; p = size; q = trackTint
                    r = ByteToBoolean.convert(animate); s = duration; t = message; u = thumbColor
                }
            }
            28 -> { // CameraPosition-like
                val end = i0_2.w(parcel)
                var view: com.google.android.gms.maps.model.LatLng? = null
                var alpha = 0f
                var tilt = 0f
                var bearing = 0f
                while (parcel.dataPosition() < end) {
                    val h = parcel.readInt()
                    when (h.toChar()) {
                        '\u0002' -> view = i0_2.f(parcel, h, com.google.android.gms.maps.model.LatLng.CREATOR)
                        '\u0003' -> alpha = i0_2.p(parcel, h)
                        '\u0004' -> tilt = i0_2.p(parcel, h)
                        '\u0005' -> bearing = i0_2.p(parcel, h)
                        else -> i0_2.v(parcel, h)
                    }
                }
                i0_2.l(parcel, end)
                // LatLng from id 2 stays null when absent, and the three floats from ids 3, 4 and
                // 5 default to 0.
                CameraPosition(view, alpha, tilt, bearing)
            }
            else -> { // Speed-like
                // This branch is reached for every kind not matched above, including negatives and
                // values above 28, so an unexpected kind parses as Speed instead of throwing.
                val end = i0_2.w(parcel)
                var speed = 0f
                var cap = 0
                var interval = 0
                var hint = false
                var appTile: AppTile? = null
                while (parcel.dataPosition() < end) {
                    val h = parcel.readInt()
                    when (h.toChar()) {
                        '\u0002' -> speed = i0_2.p(parcel, h)
                        '\u0003' -> cap = i0_2.s(parcel, h)
                        '\u0004' -> interval = i0_2.s(parcel, h)
                        '\u0005' -> hint = i0_2.m(parcel, h)
                        '\u0006' -> appTile = i0_2.f(parcel, h, AppTile.CREATOR)
                        else -> i0_2.v(parcel, h)
                    }
                }
                i0_2.l(parcel, end)
                // speed (id 2), cap (id 3), interval (id 4) and hint (id 5) are passed in id
                // order, and appTile from id 6 stays null when absent.
                Speed(speed, cap, interval, hint, appTile)
            }
        }
    }

    /**
     * Returns an array of size nulls whose element type is chosen by kind. The cast to Array<Any?>
     * succeeds because JVM arrays are covariant, but storing an object of another class into it
     * throws ArrayStoreException. A negative size throws NegativeArraySizeException.
     */
    override fun newArray(size: Int): Array<Any?> {
        return when (kind) {
            0 -> arrayOfNulls<DataSource>(size) as Array<Any?>
            1 -> arrayOfNulls<TaggedParcelable>(size) as Array<Any?>
            2 -> arrayOfNulls<PendingRequest>(size) as Array<Any?>
            3 -> arrayOfNulls<LocationRequestInternal>(size) as Array<Any?>
            4 -> arrayOfNulls<LocationRequestUpdate>(size) as Array<Any?>
            5 -> arrayOfNulls<ClientIdentity>(size) as Array<Any?>
            6 -> arrayOfNulls<StatusResult>(size) as Array<Any?>
            7 -> arrayOfNulls<LabeledParcelMap>(size) as Array<Any?>
            8 -> arrayOfNulls<BooleanFlag>(size) as Array<Any?>
            9 -> arrayOfNulls<TimedRequest>(size) as Array<Any?>
            10 -> arrayOfNulls<LocationAvailability>(size) as Array<Any?>
            11 -> arrayOfNulls<LocationRequest>(size) as Array<Any?>
            12 -> arrayOfNulls<LocationResult>(size) as Array<Any?>
            13 -> arrayOfNulls<LocationRequestSet>(size) as Array<Any?>
            14 -> arrayOfNulls<SettingsResult>(size) as Array<Any?>
            15 -> arrayOfNulls<SettingsFlags>(size) as Array<Any?>
            16 -> arrayOfNulls<LocationWindow>(size) as Array<Any?>
            17 -> arrayOfNulls<PushMessage>(size) as Array<Any?>
            18 -> arrayOfNulls<PendingAction>(size) as Array<Any?>
            19 -> arrayOfNulls<NotificationAction>(size) as Array<Any?>
            20 -> arrayOfNulls<MediaUris>(size) as Array<Any?>
            21 -> arrayOfNulls<TextPayload>(size) as Array<Any?>
            22 -> arrayOfNulls<PlaceEntity>(size) as Array<Any?>
            23 -> arrayOfNulls<PlacePhoto>(size) as Array<Any?>
            24 -> arrayOfNulls<PlaceAttributions>(size) as Array<Any?>
            25 -> arrayOfNulls<PlaceRange>(size) as Array<Any?>
            26 -> arrayOfNulls<PlaceMetadata>(size) as Array<Any?>
            27 -> arrayOfNulls<GoogleMapOptions>(size) as Array<Any?>
            28 -> arrayOfNulls<CameraPosition>(size) as Array<Any?>
            else -> arrayOfNulls<Speed>(size) as Array<Any?>
        }
    }
}
