package com.ralsavia.paperlitsp.presentation.view.activity

import android.os.Parcel
import android.os.Parcelable

/**
 * Container class to save selected configuration of [PPNativeHomeActivity].
 *
 */
class HomeSelectedData : Parcelable {

    //Activity configuration to restore
    private val selectedIndex: Int
    /**
     * Together these restore the selection state of PPNativeHomeActivity across recreation.
     */
    private val selectedPage: Int
    private var extraIds: IntArray? = null
    private val title: String?
    private val tabType: HomeTabs.TabType
    private var tags: MutableList<String>? = null

    constructor(selectedIndex: Int, selectedPage: Int, extraIds: IntArray?, title: String?, tabType: HomeTabs.TabType, tags: MutableList<String>?) {
        this.selectedIndex = selectedIndex
        this.selectedPage = selectedPage
        this.extraIds = extraIds
        this.title = title
        this.tabType = tabType
        this.tags = tags
    }

    /**
     * Captures the activity's current selection so it can later be restored with applyTo.
     */
    constructor(source: PPNativeHomeActivity) : this(source.selectedTemplate, source.currentPosition, source.selectedPositions, source.pageKey, source.tabType, source.pageIds)

    /**
     * Fields must be read in exactly the order writeToParcel writes them: index, page, title,
     * tabType, extraIds, tags. Changing one side alone corrupts every field after it.
     */
    constructor(data: Parcel) {
        this.selectedIndex = data.readInt()
        this.selectedPage = data.readInt()
        this.title = data.readString()
        this.tabType = data.readSerializable() as HomeTabs.TabType
        this.extraIds = data.createIntArray()
        // Tags always come back as a list, possibly empty, even when null was written.
        val tags = ArrayList<String>()
        data.readStringList(tags)
        this.tags = tags
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Keep this write order in step with the Parcel constructor.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(this.selectedIndex)
        out.writeInt(this.selectedPage)
        out.writeString(this.title)
        out.writeSerializable(this.tabType)
        out.writeIntArray(extraIds)
        out.writeStringList(tags)
    }

    /**
     * Pushes every saved field back into the activity, including null extraIds and title.
     */
    fun applyTo(activity: PPNativeHomeActivity) {
        activity.setSelectedTemplate(this.selectedIndex)
        activity.setHomeFeedPosition(this.selectedPage)
        activity.setPendingIndices(this.extraIds)
        activity.setPageKey(this.title)
        activity.setTabType(this.tabType)
        activity.setPageIds(this.tags)
    }

    companion object CREATOR : Parcelable.Creator<HomeSelectedData> {
        override fun createFromParcel(data: Parcel): HomeSelectedData {
            return HomeSelectedData(data)
        }

        override fun newArray(size: Int): Array<HomeSelectedData?> {
            return arrayOfNulls(size)
        }
    }
}
