/*
 * Holds one VK user profile parsed from a users.get response and lets Android components pass it
 * between them as a Parcelable. writeToParcel and createFromParcel must keep the same field order:
 * one Int, eight Strings, then one byte. createFromJSON builds an instance from one JSON user
 * object and fills any absent key with 0, an empty string or false.
 */
package app.error

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * User information returned by the users.get API method
 */

data class VKUser(
    val id: Int = 0,
    val firstName: String = "",
    val lastName: String = "",
    val photo: String = "",
    val nickname: String = "",
    val screen_name: String = "",
    val bdate: String = "",
    val city: String = "",
    val photo_max: String = "",
    val deactivated: Boolean = false
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(id)
            writeString(firstName)
            writeString(lastName)
            writeString(photo)
            writeString(nickname)
            writeString(screen_name)
            writeString(bdate)
            writeString(city)
            writeString(photo_max)
            // A Boolean is written as one byte, 1 for true and 0 for false. createFromParcel
            // treats any nonzero byte as true.
            writeByte(if (deactivated) 1.toByte() else 0.toByte())
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VKUser> {
        override fun createFromParcel(parcel: Parcel): VKUser {
            // Reads the fields back in exactly the order writeToParcel wrote them. Each !! depends
            // on every string having been written non-null, which the non-nullable properties
            // guarantee.
            return VKUser(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readByte() != 0.toByte()
            )
        }

        override fun newArray(size: Int): Array<VKUser?> {
            return arrayOfNulls(size)
        }

        /**
         * The photo property is filled from the photo_200 key. Every other key is its property's
         * name in snake case.
         */
        fun createFromJSON(json: JSONObject): VKUser {
            return VKUser(
                json.optInt("id", 0),
                json.optString("first_name", ""),
                json.optString("last_name", ""),
                json.optString("photo_200", ""),
                json.optString("nickname", ""),
                json.optString("screen_name", ""),
                json.optString("bdate", ""),
                json.optString("city", ""),
                json.optString("photo_max", ""),
                json.optBoolean("deactivated", false)
            )
        }
    }

}
