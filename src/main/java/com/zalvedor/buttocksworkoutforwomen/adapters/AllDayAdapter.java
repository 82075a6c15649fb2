/*
 * Fills a RecyclerView with one card per workout day from a list of WorkoutData, whose progress
 * drives a NumberProgressBar on each card. onCreateViewHolder inflates a row, the ViewHolder
 * caches its views, and onBindViewHolder turns each position into either a rest-day card or a
 * numbered day showing progress. Taps send the card's current adapter position to the ClickOnDay
 * listener given to setOnClickDay, if one has been set.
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

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.beanclass.WorkoutData;
import com.zalvedor.buttocksworkoutforwomen.interfaces.ClickOnDay;

import java.util.ArrayList;
import java.util.List;

public class AllDayAdapter extends RecyclerView.Adapter<AllDayAdapter.ViewHolder> {
    private Context context;
    private List<WorkoutData> workoutDataList;
    private ArrayList<String> dayNames;
    /**
     * Stays null until setOnClickDay is called; taps made before then are ignored.
     */
    private ClickOnDay clickOnDay;

    public AllDayAdapter(ArrayList<String> dayNames, List<WorkoutData> workoutDataList, Context context) {
        this.workoutDataList = workoutDataList;
        this.context = context;
        this.dayNames = dayNames;
    }

    @Override
    public int getItemCount() {
        // With no list there are no rows; otherwise the last two entries of workoutDataList get no
        // row, so 30 entries show 28 days.
        if (workoutDataList == null)
            return 0;
        else
            return workoutDataList.size() - 2;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {

        // A maximum of 100 makes the bar read the stored progress as a percentage.
        holder.progressBar.setMax(100);
        // Every fourth row among the first 28 is a rest day: i = 3 gives (3 + 1) % 4 == 0, so day
        // 4 is rest, then days 8, 12 and so on up to 28 (i = 27). Rest rows never read
        // workoutDataList.
        if ((i + 1) % 4 == 0 && i <= 27) {
            holder.progressBar.setVisibility(View.GONE);
            holder.dayText.setText(R.string.restday);
            holder.dayText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.restImage.setVisibility(View.VISIBLE);
        } else {
            // Colour, image and bar visibility are set again on each bind because holders are
            // recycled; a holder that last showed a rest day would otherwise keep its colour and
            // image.
            holder.dayText.setTextColor(context.getResources().getColor(R.color.textColor));
            holder.restImage.setVisibility(View.GONE);
            holder.dayText.setText(context.getResources().getString(R.string.day) + " " + (i + 1));
            holder.progressBar.setVisibility(View.VISIBLE);
            // The cast truncates before the comparison, so 97.9 becomes 97 and is shown as 97,
            // while 98.2 becomes 98 and is shown as a full bar of 100.
            if((int) workoutDataList.get(i).getProgress() > 97){
                holder.progressBar.setProgress(100);
            }else {
                holder.progressBar.setProgress((int) workoutDataList.get(i).getProgress());
            }
        }
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickOnDay != null) {
                    // The position is read at tap time rather than taken from the bound i, so it
                    // follows any moves since binding; RecyclerView returns NO_POSITION (-1) when
                    // the item is no longer in the adapter.
                    clickOnDay.onClickDay(holder.getAdapterPosition());
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.all_days_row, viewGroup, false);

        return new ViewHolder(view);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView dayText;
        public CardView cardView;
        public ImageView restImage;
        public NumberProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.row_day);
            cardView = itemView.findViewById(R.id.card_view_one);
            restImage = itemView.findViewById(R.id.restImageView);
            progressBar = itemView.findViewById(R.id.seekBar);
        }
    }

    public void setOnClickDay(ClickOnDay clickOnDay) {
        this.clickOnDay = clickOnDay;
    }
}
