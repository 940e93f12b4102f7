/*
 * Shows vacation requests, stored as Mission objects, on card_mission cards, each giving the from
 * and to dates, a type label and a status label. onBindViewHolder takes getApproved as the type
 * code and getReqCode as the status code. The two helpers turn known codes into string resources
 * and fall back to showing the raw code. The adapter reads the caller's list directly, so its size
 * sets the row count.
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
 * An adapter class that binds the vacation data to the recycler view.
 */
public class VacationAdapter extends RecyclerView.Adapter<VacationAdapter.ViewHolder> {
    /**
     * The caller's list, read directly, not a copy; its size sets the row count.
     */
    private List<Mission> vacationList;
    private Context context;

    /**
     * Constructor to get the data list (vacation list) and the current context.
     *
     * @param vacationList the list of vacations, as missions
     * @param context        the current context
     */
    public VacationAdapter(List<Mission> vacationList, Context context) {
        this.vacationList = vacationList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_mission, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Dates are shown exactly as the Mission holds them, with no parsing or formatting.
        Mission mission = vacationList.get(position);
        viewHolder.startTimeTextView.setText(mission.getFromDate());
        viewHolder.endTimeTextView.setText(mission.getToDate());
        viewHolder.typeTextView.setText(mission.getApproved());
        viewHolder.statusTextView.setText(mission.getReqCode());
        // The helpers replace the raw codes set just above with readable labels wherever a code is
        // known.
        setTypeTextView(viewHolder.typeTextView, mission.getApproved());
        setStatusTextView(viewHolder.statusTextView, mission.getReqCode());

    }


    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so onBindViewHolder is never called.
        return vacationList.size();
    }

    private void setTimeIntervalTextView(TextView timeIntervalTextView, int timeIntervalCode) {
    }

    /**
     * A switch on a String throws NullPointerException when typeCode is null. Example: "11" shows
     * the medicalVac text, while an unlisted code such as "7" is shown as "7".
     */
    private void setTypeTextView(TextView typeTextView, String typeCode) {
        switch (typeCode) {
            case "1":
                typeTextView.setText(context.getResources().getString(R.string.regullarVac));
                break;
            case "6":
                typeTextView.setText(context.getResources().getString(R.string.offVac));
                break;
            case "11":
                typeTextView.setText(context.getResources().getString(R.string.medicalVac));
                break;
            case "12":
                typeTextView.setText(context.getResources().getString(R.string.DeathVac));
                break;

            default:
                typeTextView.setText(typeCode);
                break;
        }
    }

    private void setStatusTextView(TextView statusTextView, String statusCode) {
        // Codes 2 and 4 both show the accepted text, 3 and 5 both show declined, and 1 shows
        // pending. For example, "4" shows accepted and "9" shows "9". A null code throws
        // NullPointerException, as in the type lookup.
        switch (statusCode) {
            case "1":
                statusTextView.setText(context.getResources().getString(R.string.pending));
                break;
            case "2":
            case "4":
                statusTextView.setText(context.getResources().getString(R.string.accepted));


                break;
            case "3":
            case "5":
                statusTextView.setText(context.getResources().getString(R.string.declined));


                break;


            default:
                statusTextView.setText(statusCode);
                break;
        }
    }

    /**
     * Holds the four text views of card_mission that onBindViewHolder fills for each vacation.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView startTimeTextView;
        private TextView endTimeTextView;
        private TextView typeTextView;
        private TextView statusTextView;

        /**
         * Constructor to initialize the views by ID
         *
         * @param view the current view
         */
        public ViewHolder(View view) {
            super(view);
            this.startTimeTextView = view.findViewById(R.id.startTimeTextView);
            this.endTimeTextView = view.findViewById(R.id.endTimeTextView);
            this.typeTextView = view.findViewById(R.id.typeTextView);
            this.statusTextView = view.findViewById(R.id.statusTextView);


        }
    }
}
