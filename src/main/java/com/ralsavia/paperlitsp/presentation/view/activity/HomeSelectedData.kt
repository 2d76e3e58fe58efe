package com.ralsavia.paperlitsp.presentation.view.activity

import android.os.Parcel
import android.os.Parcelable

/**
 * Container class to save selected configuration of [PPNativeHomeActivity].
 *
 */
class HomeSelectedData : Parcelable {

    //Activity configuration to restore
    private val selectedTemplate: Int
    /**
     * Together these restore the selection state of PPNativeHomeActivity across recreation.
     */
    private val pagePosition: Int
    private var selectedPositions: IntArray? = null
    private val title: String?
    private val tabType: HomeTabs.TabType
    private var pageIds: MutableList<String>? = null

    constructor(selectedTemplate: Int, pagePosition: Int, selectedPositions: IntArray?, title: String?, tabType: HomeTabs.TabType, pageIds: MutableList<String>?) {
        this.selectedTemplate = selectedTemplate
        this.pagePosition = pagePosition
        this.selectedPositions = selectedPositions
        this.title = title
        this.tabType = tabType
        this.pageIds = pageIds
    }

    /**
     * Captures the activity's current selection so it can later be restored with applyTo.
     */
    constructor(source: PPNativeHomeActivity) : this(source.selectedTemplate, source.currentPosition, source.selectedPositions, source.titleOverride, source.tabType, source.pageIds)

    /**
     * Fields must be read in exactly the order writeToParcel writes them: template, page position,
     * title, tabType, selectedPositions, pageIds. Changing one side alone corrupts every field after it.
     */
    constructor(data: Parcel) {
        this.selectedTemplate = data.readInt()
        this.pagePosition = data.readInt()
        this.title = data.readString()
        this.tabType = data.readSerializable() as HomeTabs.TabType
        this.selectedPositions = data.createIntArray()
        // Page ids always come back as a list, possibly empty, even when null was written.
        val pageIds = ArrayList<String>()
        data.readStringList(pageIds)
        this.pageIds = pageIds
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Keep this write order in step with the Parcel constructor.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(this.selectedTemplate)
        out.writeInt(this.pagePosition)
        out.writeString(this.title)
        out.writeSerializable(this.tabType)
        out.writeIntArray(selectedPositions)
        out.writeStringList(pageIds)
    }

    /**
     * Pushes every saved field back into the activity, including null selectedPositions and title.
     */
    fun applyTo(activity: PPNativeHomeActivity) {
        activity.setSelectedTemplate(this.selectedTemplate)
        activity.setPendingPagePosition(this.pagePosition)
        activity.setPendingIndices(this.selectedPositions)
        activity.setTitleOverride(this.title)
        activity.setTabType(this.tabType)
        activity.setPageIds(this.pageIds)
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
