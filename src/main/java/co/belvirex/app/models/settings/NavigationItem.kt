/*
 * A menu entry that Gson builds from JSON, using only @Expose fields under their @SerializedName
 * keys, and that Android can pass between components as a Parcelable. Entries nest through
 * subItems, which are the same type. The Parcel constructor and writeToParcel must handle the
 * fields in the same order: title, imageUrl, collectionId, isTitleHidden, subItems.
 */
package co.belvirex.app.models.settings

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NavigationItem() : Parcelable {

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("image")
    @Expose
    var imageUrl: String? = null

    @SerializedName("collectionId")
    @Expose
    var collectionId: Long? = null

    @SerializedName("isTitleHidden")
    @Expose
    var isTitleHidden: Boolean? = null

    @SerializedName("items")
    @Expose
    var subItems: List<NavigationItem>? = null

    /**
     * Only an explicit true hides the title; null and false both show it.
     */
    val showTitle: Boolean get() = isTitleHidden != true

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        imageUrl = parcel.readString()
        // writeValue stores a type tag with the value, so a null collectionId reads back as null;
        // the as? cast also yields null if the value is not a Long.
        collectionId = parcel.readValue(Long::class.java.classLoader) as? Long
        isTitleHidden = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        // Each nested item is rebuilt through CREATOR, recursing to any depth; a null list written
        // by writeTypedList reads back as null.
        subItems = parcel.createTypedArrayList(CREATOR)
    }

    /**
     * isTitleHidden stays null here, so items built this way show their title.
     */
    constructor(title: String?, imageUrl: String?, collectionId: Long?, subItems: List<NavigationItem>?) : this() {
        this.title = title
        this.imageUrl = imageUrl
        this.collectionId = collectionId
        this.subItems = subItems
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(imageUrl)
        parcel.writeValue(collectionId)
        parcel.writeValue(isTitleHidden)
        parcel.writeTypedList(subItems)
    }

    override fun describeContents(): Int {
        // 0 means the parcel carries no file descriptors.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NavigationItem> {
        override fun createFromParcel(parcel: Parcel): NavigationItem {
            return NavigationItem(parcel)
        }

        override fun newArray(size: Int): Array<NavigationItem?> {
            return arrayOfNulls(size)
        }
    }
}
