package com.ralsavia.paperlitsp.presentation.view.fragment.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.issueupdate.Injector;
import com.ralsavia.paperlitsp.presentation.view.LayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.fragment.BaseFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;
import com.ralsavia.reader.navigation.Navigator;

import java.util.List;

import javax.inject.Inject;

/**
 * The newsstand page of the home pager: the tabbed publication container and, when the template
 * has one, the issue detail beside it. Both report to the activity under their tags.
 */
public class PrimaryTabFragment extends BaseFragment implements HomeTabbedFragment {

    static final String TABBED_CONTAINER_TAG = "NativeHomeNewsstandFragment.tabbedContainerFragment";
    static final String DETAIL_TAG = "NativeHomeNewsstandFragment.detailFragment";

    @Inject
    LayoutHelper layoutHelper;

    @Inject
    Navigator navigator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_primary_tab, container, false);
        boolean hasDetail = layoutHelper.hasDetailFragment(getTemplate());
        view.findViewById(R.id.home_primary_tab_detail).setVisibility(hasDetail ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Children restored by the fragment manager are kept; they are added only the first time.
        if (getChildFragmentManager().findFragmentByTag(TABBED_CONTAINER_TAG) == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.home_primary_tab_content,
                    NewstandTabbedContainerFragment.newInstance(getTemplate()), TABBED_CONTAINER_TAG);
            if (layoutHelper.hasDetailFragment(getTemplate())) {
                transaction.add(R.id.home_primary_tab_detail, new IssueDetailsFragment(), DETAIL_TAG);
            }
            transaction.commit();
        }
    }

    private NewstandTabbedContainerFragment getTabbedContainer() {
        if (!isAdded()) {
            return null;
        }
        return (NewstandTabbedContainerFragment) getChildFragmentManager().findFragmentByTag(TABBED_CONTAINER_TAG);
    }

    /**
     * The title of the page shown in the tabbed container, or null before it has one.
     */
    public String getCurrentTitle() {
        NewstandTabbedContainerFragment container = getTabbedContainer();
        return container != null ? container.getCurrentTitle() : null;
    }

    /**
     * The container is nested in this page, so the pager's visibility hints are passed on to it.
     */
    public void resumeContent() {
        setContentVisible(true);
    }

    public void pauseContent() {
        setContentVisible(false);
    }

    private void setContentVisible(boolean visible) {
        Fragment container = getTabbedContainer();
        if (container != null) {
            container.setMenuVisibility(visible);
            container.setUserVisibleHint(visible);
        }
    }

    public void showPublicationSelection() {
        NewstandTabbedContainerFragment container = getTabbedContainer();
        if (container != null) {
            container.openPublicationSelectionView();
        }
    }

    /**
     * Opens the archive of the loaded publications, starting at the selected one.
     */
    public void showArchive() {
        NewstandTabbedContainerFragment container = getTabbedContainer();
        if (container != null) {
            List<String> publicationIds = container.getPublicationIds();
            int index = publicationIds.indexOf(container.getSelectedSecondaryPublicationId());
            navigator.showArchive(getActivity(), publicationIds, Math.max(index, 0));
        }
    }
}
