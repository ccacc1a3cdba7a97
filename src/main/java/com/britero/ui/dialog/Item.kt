/*
 * A parcelable name-and-rssi pair, written as a string then an int and read back in that same
 * order by the Parcel constructor.
 */
package com.britero.ui.dialog

import android.os.Parcel
import android.os.Parcelable

class Item(val name: String, val rssi: Int) : Parcelable {
    /**
     * writeToParcel writes name, which is non-null, so the !! holds for parcels produced by
     * writeToParcel.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readInt())

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(name)
        parcel?.writeInt(rssi)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Item> {
        override fun createFromParcel(parcel: Parcel): Item {
            return Item(parcel)
        }

        /**
         * The new array starts with every slot null.
         */
        override fun newArray(size: Int): Array<Item?> {
            return arrayOfNulls(size)
        }
    }
}
