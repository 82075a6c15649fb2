/*
 * Lists the app's languages, each with its name, flag and a radio button, and applies the one the
 * user taps. Row positions map to codes through language_short, and the chosen position is stored
 * in the "radio_button" preferences so the matching button stays checked when rows are rebound. A
 * tap saves the code under "languageToLoad" in the "language_file" preferences, calls
 * CommonMethods.updateLocale, may finish the hosting Activity once, and then rebinds every row.
 * The names array and the TypedArray of flags come from the caller and must hold an entry for
 * every row that language_short covers.
 */
package com.zalvedor.buttocksworkoutforwomen.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.utils.CommonMethods;

import java.util.Locale;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
    private Context context;
    private CommonMethods commonMethods;
    private String languageToLoad;
    private SharedPreferences languagePreferences;
    private SharedPreferences preferences;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Indexed in step with languageNames and languageFlags: row i selects language_short[i].
     * Reordering one array without the others changes which language a row applies.
     */
    private String[] language_short = {
      "en",
      "zh",
      "ru",
      "fr",
      "es",
      "ar",
      "ja",
      "de",
      "ko",
      "pt",
      "it",
      "in",
      "nl" };
    private SharedPreferences sharedPreferences;
    /**
     * Holds the radio button tapped last so that the next tap can uncheck it straight away, before
     * the rebind redraws every row.
     */
    public RadioButton selectedButton = null;
    private int selctedPos = -1;
    /**
     * When true, the first tap finishes the hosting Activity; it is then cleared so that later
     * taps do not finish it again.
     */
    public boolean finishOnSelect;
    private String[] languageNames;
    private TypedArray languageFlags;

    public LanguageAdapter(
            String[] languageNames,
            TypedArray languageFlags,
            Context context ,boolean finishOnSelect) {

        this.languageNames = languageNames;
        this.context = context;
        this.languageFlags = languageFlags;
        this.finishOnSelect = finishOnSelect;
        this.languagePreferences =
                PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        commonMethods = new CommonMethods(context);

    }

    /**
     * Builds a Locale from the code, sets it on the current resources configuration and pushes
     * that with updateConfiguration, so strings loaded afterwards through these resources use the
     * new language.
     */
    private void updateLocale(String languageCode) {

        Locale locale = new Locale(languageCode);
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }

    @Override
    public int getItemCount() {
        // The row count follows languageNames, so the flags array and language_short need at least
        // this many entries or a bind or tap would read past their end.
        return languageNames.length;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int i) {
        holder.languageName.setText(languageNames[i]);
        holder.img_flag.setImageDrawable(languageFlags.getDrawable(i));
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("radio_button", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        Log.e("TAG", "selctedPos: " + sharedPreferences.getInt("position", 0));

        // With nothing saved, getInt falls back to 0, so the first row (English at index 0 of
        // language_short) shows as checked.
        holder.radioButton.setChecked(holder.getAdapterPosition() == sharedPreferences.getInt("position", 0));

        holder.radioButton.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Taking the adapter position at tap time keeps the saved index and the
                        // chosen code matched to the row as it currently stands.
                        selctedPos = holder.getAdapterPosition();

                        if (selectedButton != null) {
                            selectedButton.setChecked(false);
                        }

                        selectedButton = holder.radioButton;

                        languageToLoad = language_short[holder.getAdapterPosition()];
                        Log.e("TAGLANG", languageToLoad + "" + holder.getAdapterPosition());

                        // Position and code go to two separate preference files: "radio_button"
                        // drives which button is checked on rebind, and "language_file" holds the
                        // code itself.
                        editor.putInt("position", selctedPos);
                        editor.apply();

                        languagePreferences = context
                                .getSharedPreferences("language_file", Context.MODE_PRIVATE);

                        prefsEditor = languagePreferences.edit();

                        prefsEditor.putString("languageToLoad", languageToLoad);
                        // apply() records the new code before commonMethods.updateLocale() is
                        // called.
                        prefsEditor.apply();

                        commonMethods.updateLocale();

                        Log.e("TAG", "lang adapter languageOnce " + preferences.getBoolean("languageOnce", true));
                        if(finishOnSelect ){
                        ((Activity) context).finish();
                        finishOnSelect = false;}

                        // Rebinding every row rereads the saved position, so exactly the tapped
                        // row stays checked even where selectedButton had belonged to a recycled
                        // holder.
                        notifyDataSetChanged();
                    }
                });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.language_row, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView languageName;
        public RadioButton radioButton;
        public ConstraintLayout flagLayout;
        private ImageView img_flag;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Sets the adapter's sharedPreferences field each time a holder is created; the same
            // file is also opened again in every bind.
            sharedPreferences =
                    context.getSharedPreferences("radio_button", Context.MODE_PRIVATE);

            languageName = itemView.findViewById(R.id.language_name);
            radioButton = itemView.findViewById(R.id.radio_button);
            flagLayout = itemView.findViewById(R.id.flag_layout);
            img_flag = itemView.findViewById(R.id.img_flag);
        }
    }
}
