/*
 * Feeds a ListView with employee rows showing name and phone, dimming unavailable employees. Every
 * call inflates a fresh row and ignores the recycled view, so no state is carried between rows. A
 * tap either warns that the employee is unavailable or opens the dialer for a four-digit
 * extension.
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

public class EmployeeAdapter extends BaseAdapter {

    private List<Employee> employeeList;
    private Context context;

    public EmployeeAdapter(List<Employee> employeeList, Context context) {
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
        // Every item reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Get the current employee object
        final Employee employee = employeeList.get(i);

        // Specify the custom layout for each row
        view = LayoutInflater.from(context).inflate(R.layout.row_employee, viewGroup, false);
        // Show the employee name
        TextView nameTextView = view.findViewById(R.id.nameTextView);
        TextView phoneTextView = view.findViewById(R.id.phoneTextView);
        LinearLayout phoneLinearLayout = view.findViewById(R.id.phoneLinearLayout);

        nameTextView.setText(employee.getName());

        // A missing phone arrives as the literal text "null"; the whole phone section is hidden
        // instead of showing it.
        if (employee.getPhone().equals("null")) {
            phoneLinearLayout.setVisibility(View.GONE);
        } else {
            phoneTextView.setText(employee.getPhone());
        }

        // Availability "0" draws the row at 30% opacity; any other value draws it fully opaque.
        if (employee.getAva().equals("0")) {
            view.setAlpha(0.3f);
        } else {
            view.setAlpha(1f);
        }

        // Availability is checked before the phone, so unavailable employees are never dialed even
        // when they have a valid extension.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // call this employee
                if (employee.getAva().equals("0")) {
                    Toast.makeText(context, context.getString(R.string.not_ava),
                            Toast.LENGTH_LONG).show();
                } else {
                    // Only four-character phone values are dialed. They are appended to a fixed
                    // prefix, e.g. "1234" becomes "tel:22051234". Any other length gets an error
                    // toast.
                    if (!employee.getPhone().equals("null") && employee.getPhone().length() == 4) {
                        // ACTION_DIAL only fills in the dialer; the user still has to place the
                        // call.
                        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:2205" + employee.getPhone()));
                        context.startActivity(i);
                    } else {
                        Toast.makeText(context, context.getString(R.string.phone_call_error_message),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        return view;
    }


}
