/*
 * Drives a selection bar that shows one of two item sets, chosen by the current page type: the
 * publications loaded by the newsstand presenter, or the header feed channels from the app
 * configuration. attach starts the load, and the result arrives in showPublicationList or
 * showLoadingError. refresh then rebuilds the bar items, marks the selected item and sets the
 * bar's visibility. Each page type keeps its own stored position across switches; these leave
 * through selectedPositions and come back through selectPageWithPositions in the same order,
 * newsstand first. The pending callback fires after the bar's next layout pass or on a load error,
 * and is then cleared; detach drops it without firing it.
 */
package com.ralsavia.paperlitsp.presentation.presenter

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.view.ViewTreeObserver
import com.ralsavia.paperlitcore.configuration.AppConfiguration
import com.ralsavia.paperlitcore.configuration.HeaderFeedChannel
import com.ralsavia.paperlitsp.model.PublicationList
import com.ralsavia.paperlitsp.model.PublicationModel
import com.ralsavia.paperlitsp.presentation.view.LayoutHelper
import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar
import com.ralsavia.paperlitsp.presentation.view.NativeHomeView
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import com.ralsavia.paperlitsp.presentation.view.adapter.HomePagerAdapter
import com.ralsavia.paperlitsp.presentation.view.fragment.home.PageType
import com.ralsavia.reader.util.log.Logger

/**
 * Told once the selection bar is ready (laid out with its items, or the list failed to load).
 */
fun interface NativeHomeCallback {
    fun done()
}

class NativeHomeSelectionPresenter(
    private val nativeHomeSelectionBar: NativeHomeSelectionBar,
    private val newsstandPresenter: IssuePresenter,
    configuration: AppConfiguration,
    private val activity: PPNativeHomeActivity,
    private val layoutHelper: LayoutHelper,
    private val nativeHomeAdapter: HomePagerAdapter,
    private var selectedPageType: PageType
) : NativeHomeView {

    private val publications = PublicationList()
    /**
     * Index of the selected publication; it is kept while the home feed page is shown, so
     * switching back restores it.
     */
    private var newsstandPosition = 0
    /**
     * Index into headerChannels of the selected channel, kept separately from newsstandPosition.
     */
    private var homeFeedPosition = 0
    /**
     * Nulled right after done() is called, so each attach produces at most one done() call.
     */
    private var callback: NativeHomeCallback? = null
    /**
     * Null when the configuration has no header channels, so every reader checks for null first.
     */
    private val headerChannels: ArrayList<HeaderFeedChannel>? = configuration.headerFeedChannels

    /**
     * The newsstand presenter is started here, and its results arrive through showPublicationList
     * or showLoadingError.
     */
    fun attach(callback: NativeHomeCallback?) {
        this.callback = callback
        newsstandPresenter.attachView(this)
        newsstandPresenter.loadPublicationList()
    }

    /**
     * A null list keeps the previously loaded publications, but the bar is still refreshed, and
     * the refresh also releases the callback after layout.
     */
    override fun showPublicationList(publicationList: PublicationList?) {
        if (publicationList != null) {
            publications.clear()
            publications.addAll(publicationList)
        }
        refresh()
    }

    /**
     * The message is not shown here; the callback is still released, so the caller is not left
     * waiting for a layout that will not come.
     */
    override fun showLoadingError(message: String?) {
        callback?.done()
        callback = null
    }

    private fun updateVisibility() {
        Logger.log("")
        // The visibility is computed from the current page type before the one-shot layout
        // listener is registered.
        val visibility: Int = when (selectedPageType) {
            PageType.NEWSSTAND -> newsstandVisibility
            PageType.HOME_FEED -> homeFeedVisibility
        }
        // Once the bar has been laid out, restore the selection and release the pending callback
        nativeHomeSelectionBar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so later layout passes neither reselect an
                // item nor call done() again.
                nativeHomeSelectionBar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                activity.runOnUiThread { applySelectedPosition() }
                callback?.done()
                callback = null
            }
        })
        nativeHomeSelectionBar.visibility = visibility
    }

    private val newsstandVisibility: Int
        get() {
            // The bar needs more than one publication and the layout helper's approval for the
            // activity's template; with a single publication it is always hidden.
            return if (publications.size > 1 && layoutHelper.shouldShowSelectionBar(activity.selectedTemplate, activity)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

    // The home feed bar is shown only when at least two header channels are enabled
    private val homeFeedVisibility: Int
        get() {
            // With fewer than two channels, two of them cannot be enabled, so this check exits
            // early.
            if (headerChannels != null && headerChannels.size > 1) {
                var visibleChannels = 0
                for (channel in headerChannels) {
                    // The loop returns as soon as the second enabled channel is counted; for
                    // example, enabled flags true, false, true return VISIBLE at the third
                    // channel.
                    visibleChannels += if (channel.isEnabled) 1 else 0
                    if (visibleChannels >= 2)
                        return View.VISIBLE
                }
                return View.GONE
            } else {
                return View.GONE
            }
        }

    /**
     * This switches the item set and rebuilds the bar, using the position already stored for the
     * new type.
     */
    fun setPageType(pageType: PageType) {
        Logger.log("")
        this.selectedPageType = pageType
        refresh()
    }

    /**
     * selectedPositions must hold at least two values, newsstand first, matching the
     * selectedPositions property; a shorter array throws. The item is highlighted and selected at
     * once, and selected again after layout.
     */
    fun selectPageWithPositions(pageType: PageType, selectedPositions: IntArray) {
        Logger.log("")
        this.selectedPageType = pageType
        newsstandPosition = selectedPositions[0]
        homeFeedPosition = selectedPositions[1]
        // The bar is rebuilt with the items of the new page type before the positions are applied.
        populateSelectionBar()
        updateSelectedItem()
        setHighlightedItem()
        applySelectedPosition()
        updateVisibility()
    }

    /**
     * This only records the position; the bar does not change until a later refresh or selection
     * call.
     */
    fun selectChannel(channelId: Int) {
        Logger.log("")
        homeFeedPosition = indexOfChannel(channelId)
    }

    /**
     * A linear search by id; when there is no match or no channels it returns 0, so the first
     * channel is selected.
     */
    private fun indexOfChannel(channelId: Int): Int {
        if (headerChannels != null) {
            val size = headerChannels.size
            for (i in 0 until size) {
                if (headerChannels[i].id == channelId) {
                    return i
                }
            }
        }
        return 0
    }

    private fun refresh() {
        Logger.log("")
        populateSelectionBar()
        updateSelectedItem()
        updateVisibility()
    }

    private fun populateSelectionBar() {
        // The bar is cleared first, so a null or empty list leaves it with no items.
        nativeHomeSelectionBar.clearItems()
        val list: List<*>? = currentItems
        if (list != null && !list.isEmpty()) {
            for (i in list.indices) {
                val element = list[i]
                val item: NativeHomeSelectionBar.SelectionItem = when (selectedPageType) {
                    // These casts rely on currentItems returning the list that matches the same
                    // page type.
                    PageType.NEWSSTAND -> createPublicationItem(element as PublicationModel, i)
                    PageType.HOME_FEED -> createChannelItem(element as HeaderFeedChannel, i)
                }
                nativeHomeSelectionBar.addItem(item)
            }
        }
    }

    private val currentItems: List<*>?
        get() {
            return when (selectedPageType) {
                PageType.NEWSSTAND -> publications
                PageType.HOME_FEED -> headerChannels
            }
        }

    private fun createPublicationItem(
        publication: PublicationModel,
        position: Int
    ): NativeHomeSelectionBar.SelectionItem {
        val publicationName = publication.publicationName
        // The listener captures this item's index. A click stores that index, clears the bar,
        // selects the item and broadcasts the publication.
        val listener: View.OnClickListener = View.OnClickListener {
            newsstandPosition = position
            clearSelectionBar()
            applySelectedPosition()
            broadcastPublicationSelected(publication)
        }
        return NativeHomeSelectionBar.SelectionItem(publicationName, listener)
    }

    private fun createChannelItem(
        channel: HeaderFeedChannel,
        position: Int
    ): NativeHomeSelectionBar.SelectionItem {
        // A click stores this channel's index and switches the pager to the channel's id, not to
        // its index.
        return NativeHomeSelectionBar.SelectionItem(channel.title, View.OnClickListener  {
            homeFeedPosition = position
            clearSelectionBar()
            applySelectedPosition()
            nativeHomeAdapter.setCurrentPage(channel.id)

        })
    }

    private fun broadcastPublicationSelected(model: PublicationModel) {
        // The broadcast is sent through LocalBroadcastManager, so it reaches only receivers in
        // this app that are registered for this action string.
        val intent = Intent("PublicationSelectionFragment.publicationSelectedAction")
        intent.putExtra("publicationId", model.publicationId)
        intent.putExtra("publicationName", model.publicationName)
        LocalBroadcastManager.getInstance(activity)
            .sendBroadcast(intent)
    }

    private fun clearSelectionBar() {
        nativeHomeSelectionBar.clear()
    }

    private fun updateSelectedItem() {
        nativeHomeSelectionBar.setSelectedItem(selectedPosition)
    }

    private fun setHighlightedItem() {
        nativeHomeSelectionBar.highlight(selectedPosition)
    }

    private val selectedPosition: Int
        get() {
            // The stored index for the current page type, used by setSelectedItem, highlight and
            // select alike.
            return when (selectedPageType) {
                PageType.NEWSSTAND -> newsstandPosition
                PageType.HOME_FEED -> homeFeedPosition
            }
        }

    private fun applySelectedPosition() {
        Logger.log("")
        nativeHomeSelectionBar.select(selectedPosition)
    }

    fun detach() {
        // The callback is dropped without being called; the newsstand presenter still holds this
        // view.
        callback = null
    }

    val selectedPositions: IntArray
        get() = intArrayOf(newsstandPosition, homeFeedPosition)
}
