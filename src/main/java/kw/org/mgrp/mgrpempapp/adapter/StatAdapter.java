/*
 * Draws one pie chart per Stat, each with a used slice and an available slice. Binding builds the
 * two entries in one of two ways. The permission-hours stat, found by comparing its title with a
 * string resource, turns an hour total and an "HH:mm" used time into minutes and labels its slices
 * as hh:mm. Every other stat treats used and total as counts. Both ways share the same colors,
 * labels and chart settings, with x-index 0 the used slice and 1 the available one.
 */
package kw.org.mgrp.mgrpempapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.model.Stat;

/**
 * Stat Adapter
 * Display the statistics
 */
public class StatAdapter extends RecyclerView.Adapter<StatAdapter.ViewHolder> {

    private List<Stat> statList;
    private Context context;

    public StatAdapter(List<Stat> statList, Context context) {
        this.statList = statList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.card_stat, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Stat stat = statList.get(position);

        List<Entry> dataSet = new ArrayList<>();

        ValueFormatter formatter;
        // The choice rests on the title text, so only a stat whose title equals the
        // permissions_hours string in the current locale takes the time branch.
        if(stat.getTitle().equals(context.getString(R.string.permissions_hours))) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                // The total is a whole number of hours, made into "H:00", while used is already
                // "HH:mm". For example, total 4 and used "01:30" parse to 4:00 and 1:30, a
                // difference of 9,000,000 ms, which leaves 2 hours 30 minutes available.
                Date total = format.parse(stat.getTotal() + ":00");
                Date used = format.parse(stat.getUsed());
                long availableMilliseconds = total.getTime() - used.getTime();
                // As with the counts below, used time beyond the total leaves 0 available.
                if (availableMilliseconds < 0) {
                    availableMilliseconds = 0;
                }
                // The modulo 60 and 24 wrap the values.
                long availableMinutes = (availableMilliseconds / (60 * 1000)) % 60;
                long availableHours = (availableMilliseconds / (60 * 60 * 1000)) % 24;
                // Slice sizes are in minutes, for example 90 for a used time of 01:30 and 150 for
                // 02:30 available; the hours and minutes are kept for the label.
                dataSet.add(new TimeEntry(used.getMinutes() + (used.getHours() * 60), 0, used.getHours(), used.getMinutes()));
                dataSet.add(new TimeEntry(availableMinutes + (availableHours * 60), 1, availableHours, availableMinutes));
            } catch(Exception e) {
                e.printStackTrace();
            }

            formatter = new ValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // The cast holds because only TimeEntry objects are added in this branch.
                    TimeEntry timeEntry = (TimeEntry)entry;
                    String hours;
                    // Each part is padded to two digits, so 2 hours 5 minutes prints as "02:05".
                    if(timeEntry.hours < 10) {
                        hours = "0" + timeEntry.hours;
                    } else {
                        hours = "" + timeEntry.hours;
                    }
                    String minutes;
                    if(timeEntry.minutes < 10) {
                        minutes = "0" + timeEntry.minutes;
                    } else {
                        minutes = "" + timeEntry.minutes;
                    }
                    return hours + ":" + minutes;
                }
            };
        } else {
            // used must be an integer string, or parseInt throws an exception that nothing
            // catches. For example, total 10 and used 12 give slices 12 and 0, and total 10 and
            // used 4 give 4 and 6.
            dataSet.add(new Entry(Integer.parseInt(stat.getUsed()), 0));
            if(stat.getTotal() - Integer.parseInt(stat.getUsed()) < 0) {
                dataSet.add(new Entry(0, 1));
            } else {
                dataSet.add(new Entry(stat.getTotal() - Integer.parseInt(stat.getUsed()), 1));
            }

            formatter = new ValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // Slice values print as whole numbers, with any fraction dropped.
                    int val = (int)entry.getVal();
                    return "" + val;
                }
            };
        }

        PieDataSet pieDataSet = new PieDataSet(dataSet, stat.getStatDescription());
        // The first color goes to the used slice and the second to the available slice, matching
        // x-index 0 and 1 and the label order below.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.rgb(242,149,132));
        colors.add(Color.rgb(49,141,191));
        pieDataSet.setColors(colors);
        pieDataSet.setValueTextColor(Color.rgb(239, 107, 107));

        List<String> labels = new ArrayList<>();
        labels.add(context.getResources().getString(R.string.used));
        labels.add(context.getResources().getString(R.string.available));

        PieData data = new PieData(labels, pieDataSet);
        PieChart pieChart = viewHolder.pieChart;
        // Both calls set white value text, replacing the color set on pieDataSet above.
        data.setValueTextColor(Color.rgb(255,255,255));
        data.getDataSet().setValueTextColor(Color.rgb(255, 255, 255));
        data.setValueTextSize(20);
        data.setValueFormatter(formatter);

        pieChart.setDescription(stat.getTitle());
        pieChart.setCenterTextColor(Color.rgb(232,247,255));
        pieChart.setDescriptionTextSize(20f);
        pieChart.setData(data);
        // Touch and rotation are turned off, so the chart only displays; animateY replays its fill
        // on every bind.
        pieChart.setTouchEnabled(false);
        pieChart.setRotationEnabled(false);
        pieChart.animateY(1500);
        pieChart.setDescriptionColor(Color.rgb(42, 118, 163));
        pieChart.setCenterTextColor(Color.rgb(42, 118, 163));
    }

    @Override
    public int getItemCount() {
        return statList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private PieChart pieChart;

        public ViewHolder(View itemView) {
            super(itemView);

            pieChart = itemView.findViewById(R.id.chart);
        }

    }

    /**
     * An Entry that carries the hours and minutes of its slice, so the formatter can print them
     * without recomputing them from the minute value.
     */
    private class TimeEntry extends Entry {

        private long hours;
        private long minutes;

        public TimeEntry(float val, int xIndex, long hours, long minutes) {
            super(val, xIndex);
            this.hours = hours;
            this.minutes = minutes;
        }
    }
}
