/*
 * Shows a list of missions as cards, one per Mission. Binding writes the from and to dates, then
 * turns the numeric approved and request codes into localized type and status texts. Codes without
 * a mapping stay shown as their raw numbers.
 */
package kw.org.mgrp.mgrpempapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.model.Mission;

/**
 * Missions adapter
 * List the missions in their list
 */
public class MissionsAdapter extends RecyclerView.Adapter<MissionsAdapter.ViewHolder>  {

    private List<Mission> missionList;
    private Context context;

    public MissionsAdapter(List<Mission> missionList, Context context) {
        this.missionList = missionList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.card_mission, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Mission mission = missionList.get(position);

        viewHolder.startTimeTextView.setText(mission.getFromDate());
        viewHolder.endTimeTextView.setText(mission.getToDate());
        // The raw codes are written first, so a code the switches below skip still replaces text
        // left on a recycled card.
        viewHolder.typeTextView.setText(mission.getApproved());
        viewHolder.statusTextView.setText(mission.getReqCode());
        // Both codes must be integer strings, or Integer.parseInt throws a NumberFormatException
        // that nothing here catches. For example, approved "0" shows the official mission text,
        // while approved "2" stays "2".
        setTypeTextView(viewHolder.typeTextView,Integer.parseInt(mission.getApproved()));
        setStatusTextView(viewHolder.statusTextView, Integer.parseInt(mission.getReqCode()));
    }

    @Override
    public int getItemCount() {
        return missionList.size();
    }

    private void setTimeIntervalTextView(TextView timeIntervalTextView, int timeIntervalCode) {
    }

    /**
     * Only code 0 has a text; any other code leaves what onBindViewHolder wrote.
     */
    private void setTypeTextView(TextView typeTextView, int typeCode) {
        switch(typeCode) {
            case 0:
                typeTextView.setText(context.getResources().getString(R.string.offcialmission));
                break;
        }
    }

    /**
     * 1 is pending, 2 and 4 are accepted, and 3 and 5 are declined. For example, reqCode "4" shows
     * the accepted text, and "6" keeps "6".
     */
    private void setStatusTextView(TextView statusTextView, int statusCode) {
        switch (statusCode) {
            case 1:
                statusTextView.setText(context.getResources().getString(R.string.pending));
                break;
            case 2:
            case 4:
                statusTextView.setText(context.getResources().getString(R.string.accepted));
                break;
            case 3:
            case 5:
                statusTextView.setText(context.getResources().getString(R.string.declined));
                break;
        }
    }


    /**
     * Looks up the four text views once, when a card is inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView startTimeTextView;
        private TextView endTimeTextView;
        private TextView typeTextView;
        private TextView statusTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            startTimeTextView = itemView.findViewById(R.id.startTimeTextView);
            endTimeTextView = itemView.findViewById(R.id.endTimeTextView);
            typeTextView = itemView.findViewById(R.id.typeTextView);
            statusTextView = itemView.findViewById(R.id.statusTextView);
        }

    }
}
