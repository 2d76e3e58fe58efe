/*
 * Flattens a PublicationList into two parallel lists of ids and names in the arguments, so a
 * recreated fragment rebuilds its list without that object. The view lists the names. A tap reads
 * the same position in both lists, broadcasts the pick, then pops the back stack entry named for
 * the selection view.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralsavia.paperlitsp.model.PublicationList;

import java.util.ArrayList;

/**
 * Lists the publications by name; a pick broadcasts "PublicationSelectionFragment.publicationSelectedAction"
 * with the extras "publicationId" and "publicationName".
 */
public class PublicationSelectionFragment extends BaseFragment {

    /**
     * A null list gives two empty lists and an empty view. The template goes under the
     * TemplatedFragment key, beside the issue name.
     */
    public static PublicationSelectionFragment newInstance(int selectedTemplate, String issueName, PublicationList publications) {
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        if (publications != null) {
            // Ids and names are added in the same order, so index i of both lists is one
            // publication.
            for (String id : publications.getPublicationIds()) {
                ids.add(id);
                names.add(publications.getPublicationName(id));
            }
        }
        PublicationSelectionFragment fragment = new PublicationSelectionFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
        arguments.putString("PublicationSelectionFragment.issueName", issueName);
        arguments.putStringArrayList("PublicationSelectionFragment.publicationIds", ids);
        arguments.putStringArrayList("PublicationSelectionFragment.publicationNames", names);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ArrayList<String> ids = getArguments().getStringArrayList("PublicationSelectionFragment.publicationIds");
        final ArrayList<String> names = getArguments().getStringArrayList("PublicationSelectionFragment.publicationNames");
        ListView list = new ListView(getContext());
        list.setBackgroundColor(Color.WHITE);
        // Rows show the names in getPublicationIds order; a row's position is also the index of
        // its id.
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent("PublicationSelectionFragment.publicationSelectedAction");
                intent.putExtra("publicationId", ids.get(position));
                intent.putExtra("publicationName", names.get(position));
                // Selectable PageFragment pages listen for this action and take the id and name
                // from these extras.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                // An overlay (on the back stack) closes after a pick; the inline list stays.
                if (getFragmentManager() != null) {
                    // The inclusive flag pops the named entry and every entry above it; when no
                    // entry has that name, nothing is popped.
                    getFragmentManager().popBackStack("PublicationSelectionFragment.publicationSelectionView",
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        });
        return list;
    }
}
