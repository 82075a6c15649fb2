/*
 * Binds one day's exercise list to rows and opens the details screen for a tapped row. Each row
 * shows the exercise name in capitals with underscores turned into spaces, the first image of its
 * frame array, and its count. A tap sends the frames, name, description resource, count, day
 * label, day number and the row's position as Intent extras.
 */
package com.zalvedor.buttocksworkoutforwomen.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.activities.ExcDetailsActivity;
import com.zalvedor.buttocksworkoutforwomen.beanclass.WorkoutData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Exercises of one day: name, first frame and count per row. A tap opens the exercise's details,
 * where its count can be changed for this day.
 */
public class IndividualDayAdapter extends RecyclerView.Adapter<IndividualDayAdapter.ViewHolder> {
    /**
     * Holds the caller's list itself, not a copy; getItemCount and the click handler read it live,
     * so changes to it must be followed by a notify call.
     */
    private ArrayList<WorkoutData> workoutDataList;
    private Context context;
    /**
     * Maps exercise names to description resource ids; a name missing from the map puts a null
     * extra under "excNameDescResId".
     */
    private HashMap<String, Integer> hashMapExcDescription;
    private int dayNum;
    private String day;

    public IndividualDayAdapter(ArrayList<WorkoutData> workoutDataList, Context context,
                                HashMap<String, Integer> hashMapExcDescription, int dayNum, String day) {
        this.workoutDataList = workoutDataList;
        this.context = context;
        this.hashMapExcDescription = hashMapExcDescription;
        this.dayNum = dayNum;
        this.day = day;
    }

    @Override
    public int getItemCount() {
        return workoutDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        WorkoutData workoutData = workoutDataList.get(i);
        // For example, "abc_def" shows as "ABC DEF".
        holder.excName.setText(workoutData.getExcName().replace("_", " ").toUpperCase());
        // The frame array must hold at least one id, because index 0 is read unconditionally.
        holder.excImage.setImageResource(workoutData.getImageIdList()[0]);
        // Several frames count repetitions; a single frame is a hold counted in seconds.
        if (workoutData.getImageIdList().length > 1)
            holder.excCount.setText("x" + workoutData.getExcCycles());
        else
            holder.excCount.setText(workoutData.getExcCycles() + " Sec");
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not captured at bind time, so a row that has
            // moved since binding opens its current item.
            int position = holder.getAdapterPosition();
            WorkoutData data = workoutDataList.get(position);
            Intent intent = new Intent(context, ExcDetailsActivity.class);
            intent.putExtra("framesIdArray", data.getImageIdList());
            intent.putExtra("excName", data.getExcName());
            intent.putExtra("excNameDescResId", hashMapExcDescription.get(data.getExcName()));
            intent.putExtra("excCycle", data.getExcCycles());
            intent.putExtra("day", day);
            intent.putExtra("day_num", dayNum);
            // This is the adapter position; it matches the list index only while workoutDataList
            // has not changed since the last notify.
            intent.putExtra("excPosition", position);
            context.startActivity(intent);
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.plan_individual_day_row, viewGroup, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView excName;
        public TextView excCount;
        public ImageView excImage;

        public ViewHolder(View itemView) {
            super(itemView);
            excName = itemView.findViewById(R.id.plan_exc_name);
            excCount = itemView.findViewById(R.id.plan_exc_count);
            excImage = itemView.findViewById(R.id.plan_exc_image);
        }
    }
}
