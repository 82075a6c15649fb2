/*
 * Fills a list of promoted apps for a dialog, each row showing an AppsListDialog item's name and
 * an icon loaded with Picasso. Rows are inflated from R.layout.row, and the ViewHolder caches the
 * name, icon and card views. Tapping a card looks up that app's package at tap time and opens its
 * store details address through CommonMethods.actionView.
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
import com.zalvedor.buttocksworkoutforwomen.retrofit_cross_promo.AppsListDialog;
import com.zalvedor.buttocksworkoutforwomen.utils.CommonMethods;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    private Context context;
    private List<AppsListDialog> appsLists;

    public MyAdapter(Context context, List<AppsListDialog> appsLists) {
        this.appsLists = appsLists;
        this.context = context;
    }

    @NonNull
    @Override
    public MyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public int getItemCount() {
        // The constructor's list must not be null, because its size is read here with no check.
        return appsLists.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.nameText.setText(appsLists.get(position).getAppName());
        // Icons are scaled to 400 by 400 with a placeholder shown while they load. NO_CACHE skips
        // reading Picasso's memory cache and NO_STORE keeps the result out of it, so each bind
        // loads the icon again.
        Picasso.with(context).load(appsLists.get(position).getIconUrl()).resize(400, 400).placeholder(R.drawable.progress_image).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(holder.iconImage );

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position at tap time, not the bound position, picks the package,
                // which is then appended as the id parameter of the store address.
                String packageName = appsLists.get(holder.getAdapterPosition()).getAppPackage();
                CommonMethods commonMethods = new CommonMethods(context);
                commonMethods.actionView("https://play.google.com/store/apps/details?id="+packageName);
            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView iconImage;
        public CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv1);
            iconImage = itemView.findViewById(R.id.absW);
            cardView = itemView.findViewById(R.id.cross_promo_two);
        }

    }
}
