/*
 * Shows a list of promoted apps, each row with the app's name and an icon that Picasso loads from
 * the item's icon URL. Items come in as AppsList objects given to the constructor, and the list is
 * read directly for both the count and each bind. Tapping a row builds a store details address
 * from that app's package and hands it to CommonMethods.actionView to open.
 */
package com.zalvedor.buttocksworkoutforwomen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.retrofit_cross_promo.AppsList;
import com.zalvedor.buttocksworkoutforwomen.utils.CommonMethods;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FirstScreenCrossPromoAdapter extends RecyclerView.Adapter<FirstScreenCrossPromoAdapter.FirstScreenCrossPromoHolder> {

    private List<AppsList> appsLists;
    private Context context;

    public FirstScreenCrossPromoAdapter(Context context, List<AppsList> appsLists) {
        this.context = context;
        this.appsLists = appsLists;
    }


    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, because its size is read here with
        // no check.
        return appsLists.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final FirstScreenCrossPromoHolder holder, int i) {
        holder.nameText.setText(appsLists.get(i).getAppName());
        // Any exception thrown while starting the image load is caught and printed, so the row
        // still binds and shows its name even without an icon.
        try {
            Picasso.with(context).load(appsLists.get(i).getIconUrl()).into(holder.iconImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package is looked up by the position at tap time, so a row that has moved
                // since binding still opens the right app, and it is appended as the id parameter:
                // a package "a.b.c" ends the address with "?id=a.b.c".
                String link = appsLists.get(holder.getAdapterPosition()).getAppPackage();
                // A fresh CommonMethods is made on every tap from the adapter's context and then
                // discarded.
                CommonMethods commonMethods = new CommonMethods(context);
                commonMethods.actionView("https://play.google.com/store/apps/details?id="+link);
            }
        });

    }

    @NonNull
    @Override
    public FirstScreenCrossPromoHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_firstscreen_crosspromo, viewGroup, false);
        return new FirstScreenCrossPromoAdapter.FirstScreenCrossPromoHolder(view);
    }

    public class FirstScreenCrossPromoHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView iconImage;
        public CardView cardView;

        public FirstScreenCrossPromoHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.imageCrossPromoFirst);
            nameText = itemView.findViewById(R.id.tvCrossPromoFirst);
            cardView = itemView.findViewById(R.id.cross_promo_first);
        }
    }
}
