/*
 * Supplies home-screen tab fragments to a ViewPager, one page per entry in a map from page type to
 * argument bundle, with HomeTabFactory creating each fragment by index. Attached fragments are
 * recorded in a SparseArray keyed by pager position, filled in instantiateItem and emptied in
 * destroyItem. Many public methods search that record for the first primary or secondary tab
 * fragment and forward actions to it. Titles and icons come from each page type's title resource.
 * The tab strip is hidden when there is only one page.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import com.ralsavia.paperlitcore.configuration.TabIconMapper
import com.ralsavia.paperlitsp.presentation.view.LayoutHelper.PageListFragment
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout
import com.ralsavia.paperlitsp.presentation.view.fragment.home.HomeTabFactory
import com.ralsavia.paperlitsp.presentation.view.fragment.home.HomeTabbedFragment
import com.ralsavia.paperlitsp.presentation.view.fragment.home.PageType
import com.ralsavia.paperlitsp.presentation.view.fragment.home.PrimaryTabFragment
import com.ralsavia.paperlitsp.presentation.view.fragment.home.SecondaryTabFragment

/**
 * PagerAdapter for Fragments in the Home view (see [PPNativeHomeActivity]).
 * Each fragment of this Adapter map with a tab in the [SlidingTabLayout]
 *
 */
class HomePagerAdapter(private val activity: PPNativeHomeActivity,
                       private val tabLayout: SlidingTabLayout, private val fragmentArguments: HashMap<PageType, Bundle>) : FragmentStatePagerAdapter(activity.supportFragmentManager) {

    /**
     * Maps pager position to attached fragment; a position is present only while the pager holds
     * that page instantiated.
     */
    private val mActiveFragments: SparseArray<HomeTabbedFragment>

    private val fragmentFactory = HomeTabFactory(fragmentArguments)

    init {
        mActiveFragments = SparseArray()

        // Runs only here, so the strip's visibility reflects the page count at construction.
        updateTabVisibility()
    }

    override fun getItem(index: Int): Fragment? {
        // HomeTabFactory builds the fragment for this index using the argument bundles it was
        // given.
        return fragmentFactory.createFragment(index) as Fragment?
    }

    override fun getCount(): Int {
        // One page per entry in the argument map.
        return fragmentArguments.size
    }

    fun getTabFragment(index: Int): HomeTabbedFragment? {
        // The attached instance at this pager position, or null when none is attached.
        return mActiveFragments.get(index)
    }

    /**
     * A title id of -1 means the page type has no title; then, as when resources are null, the
     * result is null.
     */
    override fun getPageTitle(index: Int): CharSequence? {
        var pageTitle: CharSequence? = null
        val titleId = getTitleResId(index)
        if (titleId != -1) {
            val resources = activity.resources
            if (resources != null) {
                pageTitle = resources.getString(titleId)
            }
        }
        return pageTitle
    }

    fun getTabIcon(index: Int): Int {
        val titleId = getTitleResId(index)
        // Icon is picked from the title id, so pages sharing a title share an icon, and -1 is
        // passed through for untitled pages.
        return TabIconMapper().getIconId(titleId)
    }

    fun getPageType(index: Int): PageType {
        return fragmentFactory.getPageType(index)
    }

    /**
     * Reads from the first attached PrimaryTabFragment, or gives null when none is attached.
     */
    fun getCurrentTitle(): String? {
        val fragment = findPrimaryFragment()
        return if (fragment != null) fragment.getCurrentTitle() else null
    }

    fun resumeCurrent() {
        val fragment = findPrimaryFragment()
        if (fragment != null) {
            fragment.resumeContent()
        }
    }

    fun pauseCurrent() {
        val fragment = findPrimaryFragment()
        if (fragment != null) {
            fragment.pauseContent()
        }
    }

    /**
     * Forwards the channel only to an attached SecondaryTabFragment. If none is attached, the call is
     * ignored.
     */
    fun setCurrentPage(channelId: Int) {
        val fragment = findSecondaryFragment()
        fragment?.setCurrentPage(channelId)
    }

    private fun getTitleResId(index: Int): Int {
        val pageType = fragmentFactory.getPageType(index)
        return pageType.getTitleResId(activity)
    }

    private fun updateTabVisibility() {
        // Example: a map with one entry gives count 1 and the strip is GONE; two or more entries
        // make it VISIBLE.
        tabLayout.setVisibility(if (count > 1) View.VISIBLE else View.GONE)
    }

    /**
     * Only drops the references; it neither removes nor destroys any fragment.
     */
    fun clearFragments() {
        mActiveFragments.clear()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // super either returns an existing fragment or gets a new one through getItem; recording
        // it keeps mActiveFragments in step with the pager, and the cast throws if the fragment is
        // not a HomeTabbedFragment.
        val fragment = super.instantiateItem(container, position) as Fragment
        mActiveFragments.put(position, fragment as HomeTabbedFragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Entry is removed before super tears the fragment down, so lookups stop returning it
        // first.
        mActiveFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    fun showPublicationSelection() {
        findPrimaryFragment()?.showPublicationSelection()
    }

    fun showArchive() {
        findPrimaryFragment()?.showArchive()
    }

    fun findPrimaryFragment(): PrimaryTabFragment? {
        val size = mActiveFragments.size()
        // SparseArray keeps keys sorted, so the lowest-positioned primary fragment wins and any
        // later one is ignored.
        for (i in 0 until size) {
            val fragment = mActiveFragments.valueAt(i)
            if (fragment is PrimaryTabFragment) {
                return fragment
            }
        }
        return null
    }

    private fun findSecondaryFragment(): SecondaryTabFragment? {
        val size = mActiveFragments.size()
        for (i in 0 until size) {
            val fragment = mActiveFragments.valueAt(i)
            if (fragment is SecondaryTabFragment) {
                return fragment
            }
        }
        return null
    }

    /**
     * Gathers every attached PageListFragment in position order; the list is empty when none is
     * attached.
     */
    fun collectPageFragments(): ArrayList<PageListFragment> {
        val result = ArrayList<PageListFragment>()
        val size = mActiveFragments.size()
        for (i in 0 until size) {
            val fragment = mActiveFragments.valueAt(i)
            if (fragment is PageListFragment) {
                result.add(fragment)
            }
        }
        return result
    }

    fun indexOfSecondaryFragment(): Int {
        val size = mActiveFragments.size()
        for (i in 0 until size) {
            val fragment = mActiveFragments.valueAt(i)
            if (fragment is SecondaryTabFragment) {
                // Returns the pager position, not the SparseArray index: with positions 1 and 2
                // attached and the secondary fragment at 2, i is 1 and 2 is returned; the result
                // is -1 when no secondary fragment is attached.
                return mActiveFragments.keyAt(i)
            }
        }
        return -1
    }
}
