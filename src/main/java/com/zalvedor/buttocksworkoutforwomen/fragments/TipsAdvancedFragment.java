/*
 * Shows one tip, taking its title and text from two parallel string arrays at the index given by
 * the "pos" argument.
 */
package com.zalvedor.buttocksworkoutforwomen.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zalvedor.buttocksworkoutforwomen.R;

/**
 * One page of the advanced tips pager: tip number "pos" (0 to 9) from the tip_titles and
 * tip_texts arrays.
 */
public class TipsAdvancedFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tips_advanced, container, false);
        // Arguments must be set before the view is created; a missing "pos" reads as 0, and pos
        // must be below the length of both arrays.
        int pos = getArguments().getInt("pos");
        ((TextView) view.findViewById(R.id.tip_title)).setText(getResources().getStringArray(R.array.tip_titles)[pos]);
        ((TextView) view.findViewById(R.id.tip_text)).setText(getResources().getStringArray(R.array.tip_texts)[pos]);
        return view;
    }
}
