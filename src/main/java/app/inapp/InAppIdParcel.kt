/*
 * A Parcelable wrapper around a nullable id, written and read as one string so that a null id
 * survives the round trip.
 */
package app.inapp

import android.os.Parcel
import android.os.Parcelable

internal class InAppIdParcel(
    val id: String?
) : Parcelable {

    companion object {
        @JvmField
        val instances = HashMap<Any, Any>()

        @JvmField
        val CREATOR: Parcelable.Creator<InAppIdParcel> = object : Parcelable.Creator<InAppIdParcel> {
            // This reads exactly the one string that writeToParcel writes, so the order must match
            // if fields are added.
            override fun createFromParcel(parcel: Parcel): InAppIdParcel = InAppIdParcel(parcel.readString())

            override fun newArray(size: Int): Array<InAppIdParcel?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
    }
}
