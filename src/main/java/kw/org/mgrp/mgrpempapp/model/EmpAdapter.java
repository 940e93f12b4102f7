/*
 * Feeds a list view from two parallel lists of names and civil ids, and tracks which rows are
 * selected. selectCivil toggles a row in two selection lists and asks the view to redraw. getView
 * then shows the check icon on every row whose civil id is selected. getCivilIds and getNames hand
 * the selections back.
 */
package kw.org.mgrp.mgrpempapp.model;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kw.org.mgrp.mgrpempapp.R;

public class EmpAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater = null;

    // Names and civil ids of the listed employees.
    private ArrayList<String> data, civilId;
    private ArrayList<String> selectedCivilId;
    private ArrayList<String> selectedNames;

    /**
     * Both lists must be the same length and aligned by index, since row i shows name.get(i) while
     * selection keys on civil.get(i). getCount uses only the names list.
     */
    public EmpAdapter(Activity context, ArrayList name, ArrayList civil) {

        // Save variables.
        activity = context;
        data = name;
        civilId = civil;
        selectedCivilId = new ArrayList<>();
        selectedNames = new ArrayList<>();

        // Set inflater for this class.
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the employee.
        return position;
    }

    /**
     * Selection is keyed by civil id, so rows sharing an id toggle together. A first call on row 2
     * adds its id and name, and a second call removes them, where remove drops only the first
     * equal name.
     */
    public void selectCivil(int position, View v) {
        if (selectedCivilId.contains(civilId.get(position))) {
            selectedCivilId.remove(civilId.get(position));
            selectedNames.remove(data.get(position));
        } else {
            selectedCivilId.add(civilId.get(position));
            selectedNames.add(data.get(position));
        }

        this.notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so later toggles show up in it.
     */
    public ArrayList<String> getCivilIds() {
        return selectedCivilId;
    }

    public ArrayList<String> getNames() {
        return selectedNames;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.emp_list_rows, null);

        TextView name = vi.findViewById(R.id.title); // Title
        ImageView imageView =  vi.findViewById(R.id.imageSelected); // Selected Icon

        name.setText(data.get(position));

        // Both branches set visibility because a recycled convertView keeps the icon state of the
        // row it last showed.
        if (selectedCivilId.contains(civilId.get(position))) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }

        return vi;
    }

}
