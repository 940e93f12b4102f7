/*
 * Feeds a ListView with employee search results showing name, department and phone. Each call
 * inflates a new row. A tap opens the dialer for a four-digit extension and shows an error toast
 * for any other phone value. Unlike the plain employee list, it does not check availability.
 */
package kw.org.mgrp.mgrpempapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.model.Employee;

public class FindEmployeeAdapter extends BaseAdapter {

    private List<Employee> employeeList;
    private Context context;

    public FindEmployeeAdapter(List<Employee> employeeList, Context context) {
        this.employeeList = employeeList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return employeeList.size();
    }

    @Override
    public Object getItem(int i) {
        return employeeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All items share id 0, so ids do not identify rows.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Get the current employee object
        final Employee employee = employeeList.get(i);

        // Specify the custom layout for each row
        view = LayoutInflater.from(context).inflate(R.layout.row_find_employee, viewGroup, false);
        // Show the employee name
        TextView nameTextView = view.findViewById(R.id.nameTextView);
        TextView phoneTextView = view.findViewById(R.id.phoneTextView);
        TextView departmentTextView = view.findViewById(R.id.departmentTextView);
        LinearLayout phoneLinearLayout = view.findViewById(R.id.phoneLinearLayout);

        nameTextView.setText(employee.getName());
        departmentTextView.setText(employee.getDepartment());

        // The literal text "null" marks a missing phone and hides the phone section; the row is
        // newly inflated, so no reset is needed for the other case.
        if (employee.getPhone().equals("null")) {
            phoneLinearLayout.setVisibility(View.GONE);
        } else {
            phoneTextView.setText(employee.getPhone());
        }

        // The listener works from the employee captured for this row, since every call builds its
        // own view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // call this employee
                if (!employee.getPhone().equals("null") && employee.getPhone().length() == 4) {
                    Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:2205" + employee.getPhone()));
                    context.startActivity(i);
                } else {
                    Toast.makeText(context, context.getString(R.string.phone_call_error_message),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }


}
