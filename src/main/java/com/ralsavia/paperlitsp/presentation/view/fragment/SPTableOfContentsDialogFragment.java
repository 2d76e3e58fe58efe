/*
 * Shows one issue's sections in a dialog list. The issue arrives as a parcelable argument, and the
 * injected presenter is given this view and the issue's id, then delivers sections through
 * showSections. A row position indexes shownSections, whose page a click hands to
 * IndexedActionHandler before the dialog closes.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.action.indexed.IndexedActionHandler;
import com.ralsavia.paperlitsp.common.presentation.presenters.IssueDetailsPresenter;
import com.ralsavia.paperlitsp.issueupdate.Injector;
import com.ralsavia.paperlitsp.model.IssueSection;
import com.ralsavia.paperlitsp.presentation.presenter.IssueListPresenter;
import com.ralsavia.paperlitsp.presentation.view.IssueListView;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.navigation.Navigator;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The table of contents of one issue, loaded by the IssueListPresenter; a load error shows as a
 * toast. Picking a section opens the issue at its page through IndexedActionHandler.
 */
public class SPTableOfContentsDialogFragment extends DialogFragment implements IssueListView {

    @Inject
    IssueListPresenter presenter;

    @Inject
    Navigator navigator;

    private ArrayAdapter<String> sections;
    /**
     * Kept in step with the adapter's strings, so a row position finds the section it shows.
     */
    private final List<IssueSection> shownSections = new ArrayList<>();

    /**
     * The issue is stored as a parcelable under "paperlitsp.issuemodel" and read back in
     * onCreateView.
     */
    public static SPTableOfContentsDialogFragment newInstance(IssueModel issue) {
        SPTableOfContentsDialogFragment fragment = new SPTableOfContentsDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("paperlitsp.issuemodel", issue);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fills presenter and navigator, which the lines below use, so injection runs first on
        // every view creation.
        Injector.inject(this);
        ListView list = new ListView(getContext());
        sections = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(sections);
        IssueModel issue = getArguments().getParcelable("paperlitsp.issuemodel");
        list.setOnItemClickListener((parent, view, position, id) -> {
            new IndexedActionHandler(getActivity(), issue, navigator, shownSections.get(position).getPage(),
                    new IssueDetailsPresenter()).onSecondaryClick(view);
            // Closes the table of contents once the section's page has been handed on.
            dismiss();
        });
        // The view is attached before the issue id is given, and is detached again in
        // onDestroyView.
        presenter.setView(this);
        presenter.setIssueId(issue.getIssueId());
        return list;
    }

    @Override
    public void onDestroyView() {
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void showSections(List<IssueSection> issueSections) {
        // Replaces rather than appends: both the adapter and shownSections are cleared first, so
        // their indexes stay aligned.
        sections.clear();
        shownSections.clear();
        shownSections.addAll(issueSections);
        for (IssueSection section : issueSections) {
            // Each row is the sp_toc_section format filled with the section's title and page.
            sections.add(getString(R.string.sp_toc_section, section.getTitle(), section.getPage()));
        }
    }

    @Override
    public void showContent() {
        sections.notifyDataSetChanged();
    }

    @Override
    public void showError(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }
}
