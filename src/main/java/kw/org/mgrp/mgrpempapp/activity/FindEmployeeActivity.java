/*
 * Shows a list of Employee objects that the caller passes as "employeeList". The title combines a
 * fixed label with the searched "employeeName" in quotes, a notice toast is shown, and
 * FindEmployeeAdapter binds the list.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.adapter.FindEmployeeAdapter;
import kw.org.mgrp.mgrpempapp.model.Employee;

public class FindEmployeeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_employee);

        // getExtras returns null when the Intent has no extras, so launching without them throws
        // NullPointerException here.
        String employeeName =  getIntent().getExtras().getString("employeeName");
        ArrayList<Employee> employeeList = (ArrayList<Employee>)getIntent().getSerializableExtra("employeeList");

        setTitle(getString(R.string.find_employee_activity_title)+" \""+employeeName+"\"");

        Toast.makeText(this,getString(R.string.phone_call_notice), Toast.LENGTH_LONG).show();

        FindEmployeeAdapter adapter = new FindEmployeeAdapter(employeeList, this);

        ListView listView = findViewById(R.id.listView);

        listView.setAdapter(adapter);
    }
}
