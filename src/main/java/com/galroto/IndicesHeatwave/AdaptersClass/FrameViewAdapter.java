/*
 * RecyclerView adapter over a list of frameValues. Each row inflates row_frame, and its two text
 * views get the frame's name and its value as text.
 */
package com.galroto.IndicesHeatwave.AdaptersClass;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galroto.IndicesHeatwave.Model.frameValues;
import com.galroto.IndicesHeatwave.R;

import java.util.ArrayList;

/**
 * One row per time frame, with its name and value.
 */
public class FrameViewAdapter extends RecyclerView.Adapter<FrameViewAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * The list is kept by reference, not copied. Changes the caller makes show only after the
     * adapter is notified.
     */
    private final ArrayList<frameValues> mFrameValuesArrayList;

    public FrameViewAdapter(Context context, ArrayList<frameValues> frames) {
        mContext = context;
        mFrameValuesArrayList = frames;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the row's layout params resolve.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        frameValues frame = mFrameValuesArrayList.get(position);
        holder.txt_framename.setText(frame.getFramename());
        // String.valueOf makes sure setText receives text rather than a number.
        holder.txt_framevalue.setText(String.valueOf(frame.getFramevalue()));
    }

    @Override
    public int getItemCount() {
        return mFrameValuesArrayList.size();
    }

    /**
     * Finds the two text views once per inflated row, so binding doesn't repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_framename, txt_framevalue;

        ViewHolder(View itemView) {
            super(itemView);
            txt_framename = itemView.findViewById(R.id.txt_framename);
            txt_framevalue = itemView.findViewById(R.id.txt_framevalue);
        }
    }
}
