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
import com.ralsavia.paperlitsp.issueupdate.Injector;
import com.ralsavia.paperlitsp.model.IssueSection;
import com.ralsavia.paperlitsp.presentation.presenter.IssueListPresenter;
import com.ralsavia.paperlitsp.presentation.view.IssueListView;

import java.util.List;

import javax.inject.Inject;

/**
 * The table of contents of one issue, loaded by the IssueListPresenter; a load error shows as a
 * toast.
 */
public class SPTableOfContentsDialogFragment extends DialogFragment implements IssueListView {

    @Inject
    IssueListPresenter presenter;

    private ArrayAdapter<String> sections;

    public static SPTableOfContentsDialogFragment newInstance(String issueId) {
        SPTableOfContentsDialogFragment fragment = new SPTableOfContentsDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("SPTableOfContentsDialogFragment.issueId", issueId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Injector.inject(this);
        ListView list = new ListView(getContext());
        sections = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(sections);
        presenter.setView(this);
        presenter.setIssueId(getArguments().getString("SPTableOfContentsDialogFragment.issueId"));
        return list;
    }

    @Override
    public void onDestroyView() {
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void showSections(List<IssueSection> issueSections) {
        sections.clear();
        for (IssueSection section : issueSections) {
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
