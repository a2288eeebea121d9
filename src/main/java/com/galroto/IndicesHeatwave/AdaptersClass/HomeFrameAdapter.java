/*
 * Adapter for the Home list. Each bind fills a row from the current HomeModel list and colours the
 * percent by comparing it with the old list's entry of the same internal name. Both lists are kept
 * by reference; only the current one sets the row count. A null old list leaves every percent
 * black.
 */
package com.galroto.IndicesHeatwave.AdaptersClass;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galroto.IndicesHeatwave.Model.HomeModel;
import com.galroto.IndicesHeatwave.R;

import java.util.ArrayList;

/**
 * One row per index: its background, display name, a bar for the process value (0..1000) and the
 * percent, green when it rose against the old snapshot, red when it fell, black otherwise.
 */
public class HomeFrameAdapter extends RecyclerView.Adapter<HomeFrameAdapter.ViewHolder> {

    private final Context mContext;
    private final ArrayList<HomeModel> mHomeModelArrayList;
    /**
     * May be null. Entries are matched by getTxt_Name, not by position.
     */
    private final ArrayList<HomeModel> mHomeModelArrayList_old;

    public HomeFrameAdapter(Context context, ArrayList<HomeModel> current, ArrayList<HomeModel> old) {
        mContext = context;
        mHomeModelArrayList = current;
        mHomeModelArrayList_old = old;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_home, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeModel model = mHomeModelArrayList.get(position);
        holder.itemView.setBackgroundResource(model.getResID());
        holder.txt_name.setText(model.getTxtD_Name());
        holder.progress_home.setProgress(model.getProcessValue());
        holder.txt_per.setText(model.getTxt_Per() + "%");

        // Stays black when there is no old list, no entry with the same name, or the two percents
        // are equal.
        int color = R.color.black;
        if (mHomeModelArrayList_old != null) {
            // The loop doesn't stop at the first match, so if a name appears twice in the old
            // list, the last entry decides the colour.
            for (HomeModel old : mHomeModelArrayList_old) {
                if (old.getTxt_Name().equals(model.getTxt_Name())) {
                    // Both percents must parse as doubles. For example, "12.5" against an old
                    // "10.0" gives green, and "9.8" against "10.0" gives red.
                    double now = Double.parseDouble(model.getTxt_Per());
                    double before = Double.parseDouble(old.getTxt_Per());
                    if (now > before) {
                        color = R.color.icgreen;
                    } else if (now < before) {
                        color = R.color.icred;
                    }
                }
            }
        }
        // getColor turns the resource id into a colour value, which setTextColor needs instead of
        // the id.
        holder.txt_per.setTextColor(mContext.getResources().getColor(color));
    }

    @Override
    public int getItemCount() {
        return mHomeModelArrayList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name, txt_per;
        ProgressBar progress_home;

        ViewHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_per = itemView.findViewById(R.id.txt_per);
            progress_home = itemView.findViewById(R.id.progress_home);
        }
    }
}
