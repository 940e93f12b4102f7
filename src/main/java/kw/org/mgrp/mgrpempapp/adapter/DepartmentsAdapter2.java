package kw.org.mgrp.mgrpempapp.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import kw.org.mgrp.mgrpempapp.R;

/**
 * ListView adapter over department names, one row_department row per name.
 */
public class DepartmentsAdapter2 extends ArrayAdapter<String> {

    public DepartmentsAdapter2(Activity activity, ArrayList<String> dNameList) {
        super(activity, R.layout.row_department, R.id.departmentNameTextView, dNameList);
    }
}
