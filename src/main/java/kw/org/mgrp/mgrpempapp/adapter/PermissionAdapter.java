/*
 * Shows a list of permissions as cards, one per Permission. Binding copies the date and the start
 * and end times as text. It then parses three code strings as integers and passes each to a switch
 * that picks a localized text, falling back to the number itself. Each switch sets its view in
 * every case, on every bind.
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
import kw.org.mgrp.mgrpempapp.model.Permission;

/**
 * Permission adapter
 * List the permissions in their list
 */
public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.ViewHolder>  {

    /**
     * Kept by reference and never changed here, so whoever changes it must notify the adapter.
     */
    private List<Permission> permissionList;
    private Context context;

    public PermissionAdapter(List<Permission> permissionList, Context context) {
        this.permissionList = permissionList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.card_permission, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Permission permission = permissionList.get(position);

        viewHolder.dateTextView.setText(permission.getDate());
        viewHolder.startTimeTextView.setText(permission.getStartTime());
        viewHolder.endTimeTextView.setText(permission.getEndTime());
        // Each code must be a decimal integer string; an empty or non-numeric code throws a
        // NumberFormatException here and stops the bind. For example, timeIntervalCode "2" shows
        // the end-of-day text, and "9" shows "9".
        setTimeIntervalTextView(viewHolder.timeIntervalTextView, Integer.parseInt(permission.getTimeIntervalCode()));
        setTypeTextView(viewHolder.typeTextView, Integer.parseInt(permission.getTypeCode()));
        setStatusTextView(viewHolder.statusTextView, Integer.parseInt(permission.getStatusCode()));
    }

    @Override
    public int getItemCount() {
        return permissionList.size();
    }

    /**
     * The switches below show an unknown code as it is, so a recycled row never keeps the text of
     * the item bound before.
     */
    private void setTimeIntervalTextView(TextView timeIntervalTextView, int timeIntervalCode) {
        // 1 is the beginning of the day, 2 the end and 3 the middle.
        switch (timeIntervalCode) {
            case 1:
                timeIntervalTextView.setText(context.getResources().getString(R.string.beginning_of_the_day));
                break;
            case 2:
                timeIntervalTextView.setText(context.getResources().getString(R.string.end_of_the_day));
                break;
            case 3:
                timeIntervalTextView.setText(context.getResources().getString(R.string.middle_of_the_day));
                break;
            default:
                timeIntervalTextView.setText(String.valueOf(timeIntervalCode));
        }
    }

    /**
     * Known type codes are 1, 7 and 8; any other code is shown as it is.
     */
    private void setTypeTextView(TextView typeTextView, int typeCode) {
        switch(typeCode) {
            case 1:
                typeTextView.setText(context.getResources().getString(R.string.personal_permission));
                break;
            case 7:
                typeTextView.setText(context.getResources().getString(R.string.per_start_mission));
                break;
            case 8:
                typeTextView.setText(context.getResources().getString(R.string.per_end_mission));
                break;
            default:
                typeTextView.setText(String.valueOf(typeCode));
        }
    }

    /**
     * 1 is pending, 2 and 4 are accepted, 3 and 5 are declined, and any other code is shown as a
     * number; for example, 5 gives the declined text.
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
            default:
                statusTextView.setText(String.valueOf(statusCode));
        }
    }


    /**
     * Looks up the six text views once per inflated card, so binding only sets text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView dateTextView;
        private TextView timeIntervalTextView;
        private TextView startTimeTextView;
        private TextView endTimeTextView;
        private TextView typeTextView;
        private TextView statusTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            dateTextView = itemView.findViewById(R.id.dateTextView);
            timeIntervalTextView = itemView.findViewById(R.id.timeIntervalTextView);
            startTimeTextView = itemView.findViewById(R.id.startTimeTextView);
            endTimeTextView = itemView.findViewById(R.id.endTimeTextView);
            typeTextView = itemView.findViewById(R.id.typeTextView);
            statusTextView = itemView.findViewById(R.id.statusTextView);
        }

    }
}
