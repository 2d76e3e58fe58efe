package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.paperlitsp.R;

import java.util.ArrayList;
import java.util.List;

public class ArchiveFragment extends Fragment {

    public static ArchiveFragment newInstance(FragmentActivity activity, List<String> editionsIds, int index) {
        ArchiveFragment fragment = new ArchiveFragment();
        Bundle arguments = new Bundle();
        arguments.putStringArrayList("ArchiveFragment.editionsIds", new ArrayList<String>(editionsIds));
        arguments.putInt("ArchiveFragment.index", index);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return NavigationScreens.create(this, R.string.sp_archive_title);
    }
}
