/*
 * Shows a list of attendance moves, one row per Track: header rows carry only the first word of
 * the time text, and every other row shows the full time with a label and a coloured circle. Rows
 * whose event is "IN" (any letter case) get a blue circle. Any other non-header event gets a red
 * circle. Each bind sets every view's visibility, so a recycled holder never keeps the layout of
 * its earlier row.
 */
package kw.org.mgrp.mgrpempapp.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.model.Track;

public class AttendMovesAdapter extends RecyclerView.Adapter<AttendMovesAdapter.ViewHolder> {

    /**
     * Kept by reference, so getItemCount and binding always read the caller's current list; the
     * adapter is not told when that list changes.
     */
    private ArrayList<Track> trackList;
    private Context context;

    public AttendMovesAdapter(ArrayList<Track> trackList, Context context) {
        this.trackList = trackList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_attend_only_moves, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        final Track track = trackList.get(position);
        String DateAndTime = track.getTime();
        viewHolder.date.setText(DateAndTime);

        // Header rows collapse everything except the section label, so the list groups moves under
        // the first word of the time text.
        if (track.getEvent().equalsIgnoreCase("section")) {

            viewHolder.section.setVisibility(View.VISIBLE);
            // Takes the text before the first space, e.g. "X 10:00" gives "X"; text with no space
            // is shown whole.
            viewHolder.section.setText(DateAndTime.split(" ")[0]);
            viewHolder.fromATextView.setVisibility(View.GONE);
            viewHolder.date.setVisibility(View.GONE);
            viewHolder.relativeLayout.setVisibility(View.GONE);
            viewHolder.CappTextView.setVisibility(View.GONE);

        } else if (track.getEvent().equalsIgnoreCase("IN")) {

            viewHolder.section.setVisibility(View.GONE);
            viewHolder.fromATextView.setVisibility(View.VISIBLE);
            viewHolder.date.setVisibility(View.VISIBLE);
            viewHolder.relativeLayout.setVisibility(View.VISIBLE);
            viewHolder.CappTextView.setVisibility(View.VISIBLE);
            viewHolder.fromATextView.setText("دخول");
            viewHolder.CappTextView.setBackground(ContextCompat.getDrawable(
                    context, R.drawable.bule_circle_drawable));

        } else {

            // Reached for every event that is neither "section" nor "IN", so unknown event values
            // are shown as exits.
            viewHolder.section.setVisibility(View.GONE);
            viewHolder.date.setVisibility(View.VISIBLE);
            viewHolder.relativeLayout.setVisibility(View.VISIBLE);
            viewHolder.fromATextView.setVisibility(View.VISIBLE);
            viewHolder.CappTextView.setVisibility(View.VISIBLE);
            viewHolder.fromATextView.setText("خروج");
            viewHolder.CappTextView.setBackground(ContextCompat.getDrawable(
                    context, R.drawable.red_circle_drawable));

        }
    }

    @Override
    public int getItemCount() {
        return trackList.size();
    }


    /**
     * Looks up the row's views once per inflated layout so that binding reuses them instead of
     * searching the tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView date;
        private TextView fromATextView;
        private TextView CappTextView;
        private TextView section;
        private RelativeLayout relativeLayout;

        public ViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            fromATextView = view.findViewById(R.id.fromA);
            CappTextView = view.findViewById(R.id.Capp);
            section = view.findViewById(R.id.section);
            relativeLayout = view.findViewById(R.id.relativeLayout);


        }
    }
}
