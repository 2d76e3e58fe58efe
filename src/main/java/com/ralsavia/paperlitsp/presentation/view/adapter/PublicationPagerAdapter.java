/*
 * Builds the newsstand pager's pages from a list of publication ids and keeps one fragment per
 * page, so that an issue set later reaches each page made so far. The constructor fixes the page
 * count and titles. getItem creates a PageFragment lazily and caches it, and instantiateItem swaps
 * in the fragment the manager actually attaches; both pass the page through applyIssue. setIssue
 * stores the issue for pages made later and pushes it to the current ones, and release drops every
 * cached reference.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.data.repository.PublicationSession;
import com.ralsavia.paperlitsp.issueupdate.Injector;
import com.ralsavia.paperlitsp.presentation.presenter.IssuePresenter;
import com.ralsavia.paperlitsp.presentation.view.fragment.PageFragment;
import com.ralsavia.reader.model.IssueModel;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Pages of the newsstand's tabbed container: page 0 shows the main (first) publication; with more
 * than one publication, page 1 shows the selected secondary publication and follows the
 * publication selection. getItem returns the page in use, not a new one.
 */
public class PublicationPagerAdapter extends FragmentPagerAdapter {

    final int template;
    private final List<String> titles = new ArrayList<>();
    private final List<String> publicationIds = new ArrayList<>();
    /**
     * One slot per page, in page order; each is null until getItem or instantiateItem fills it,
     * and again after release.
     */
    private final List<Fragment> pages = new ArrayList<>();
    final IssuePresenter issuePresenter;
    @Inject
    PublicationSession publicationSession;
    private IssueModel issue;
    private PageFragment selectedPage;

    public PublicationPagerAdapter(Context context, FragmentManager fragmentManager, int template, List<String> ids,
                                   String selectedSecondaryPublicationId, IssuePresenter issuePresenter) {
        super(fragmentManager);
        Injector.inject(this);
        this.template = template;
        this.issuePresenter = issuePresenter;
        // With null or empty ids no page is made and getCount returns 0.
        if (ids != null && !ids.isEmpty()) {
            titles.add(context.getString(R.string.sp_page_main_publication));
            publicationIds.add(ids.get(0));
            if (ids.size() > 1) {
                titles.add(context.getString(R.string.sp_page_publications));
                // Example: ids [a, b, c] with no selected secondary id give pages a and b; with
                // selected id c they give pages a and c.
                publicationIds.add(selectedSecondaryPublicationId != null ? selectedSecondaryPublicationId : ids.get(1));
            }
        }
        // The null slots let getItem and instantiateItem call set at any position below the count.
        for (int i = 0; i < publicationIds.size(); i++) {
            pages.add(null);
        }
    }

    @Override
    public int getCount() {
        return publicationIds.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        if (position < 0 || position >= pages.size()) {
            return null;
        }
        Fragment page = pages.get(position);
        if (page == null) {
            // The last argument is true only for the secondary page, position 1.
            page = PageFragment.newInstance(titles.get(position), publicationIds.get(position), position == 1);
            pages.set(position, page);
            applyIssue(page);
        }
        return page;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A page restored by the fragment manager replaces the one made by getItem.
        Fragment page = (Fragment) super.instantiateItem(container, position);
        // Only positions that have a slot are cached and given the issue.
        if (position < pages.size()) {
            pages.set(position, page);
            applyIssue(page);
        }
        return page;
    }

    public void setIssue(IssueModel issue) {
        this.issue = issue;
        for (Fragment page : pages) {
            applyIssue(page);
        }
    }

    private void applyIssue(Fragment page) {
        // Every page gets the session as its catalog, but gets the issue only once setIssue has
        // supplied one; setIssue then reaches the pages made before it.
        if (page instanceof PageFragment) {
            ((PageFragment) page).setCatalog(publicationSession);
        }
        if (issue != null && page instanceof PageFragment) {
            ((PageFragment) page).setIssue(issue);
        }
    }

    public void onPageSelected(PageFragment page) {
        selectedPage = page;
    }

    /**
     * After this, getItem builds fresh pages and they get no issue until setIssue is called again.
     */
    public void release() {
        for (int i = 0; i < pages.size(); i++) {
            pages.set(i, null);
        }
        selectedPage = null;
        issue = null;
    }
}
