/*
 * Shows a vertical list of languages built from two resource arrays, one of names and one of
 * flags, and hands both to LanguageAdapter together with the host activity. Before building the
 * list it reads the stored language code from the private "language_file" preferences, using "en"
 * when none has been saved. The toolbar's navigation button calls the activity's back handling,
 * which removes this fragment when it was added with a back-stack entry.
 */
package com.zalvedor.buttocksworkoutforwomen.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.adapters.LanguageAdapter;
import com.zalvedor.buttocksworkoutforwomen.utils.CommonMethods;

import java.util.Objects;

public class LanguageFragment extends Fragment {
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences languagePreferences;
    private CommonMethods commonMethods;
    public boolean ready = false;
    private String languageToLoad;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        commonMethods = new CommonMethods(getActivity());
        languagePreferences = Objects.requireNonNull(getActivity()).getSharedPreferences("language_file",
                Context.MODE_PRIVATE);
        languageToLoad = languagePreferences.getString("languageToLoad", "en");
        // Must be set before the adapter is created, because the adapter receives the boolean
        // value rather than this field. A later change to the field would not reach the adapter.
        ready = true;
        getActivity().getSharedPreferences("radio_button",
                Context.MODE_PRIVATE).edit();
        View view  = inflater.inflate(R.layout.fragment_language, container, false);
        Toolbar toolbar = view.findViewById(R.id.language_toolbar);
        // When SettingsFragment has added this screen, back handling pops that transaction and
        // shows the settings view again.
        toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());
        RecyclerView recyclerView = view.findViewById(R.id.recycler_language);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.getActivity(),
                RecyclerView.VERTICAL, false);
        String[] languageNames = this.getResources().getStringArray(R.array.languagenames);
        // The names and flags are passed to the adapter unchanged. The flags are read as a
        // TypedArray so that each entry keeps its typed resource value.
        TypedArray languageFlags = this.getResources().obtainTypedArray(R.array.languageflags);

        RecyclerView.Adapter adapter = new LanguageAdapter(languageNames, languageFlags,
                getActivity(), ready);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return view;

    }
}
