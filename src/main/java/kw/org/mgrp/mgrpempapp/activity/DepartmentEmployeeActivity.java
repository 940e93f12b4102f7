/*
 * Lists the employees of one department, which the launching Intent passes as a serializable
 * "department" extra. onCreate titles the screen with the department name, shows a notice toast
 * and requests "GetEmployeeList" with the department code. The reply's "employee_list" array
 * becomes Employee objects, which EmployeeAdapter binds to the ListView.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.adapter.EmployeeAdapter;
import kw.org.mgrp.mgrpempapp.model.Department;
import kw.org.mgrp.mgrpempapp.model.Employee;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepartmentEmployeeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_employee);

        // The "department" extra must be present. getSerializableExtra returns null when it is
        // absent, and the next line would then throw NullPointerException.
        Department department = (Department) getIntent().getSerializableExtra("department");
        setTitle(department.getDepartmentName());
        Toast.makeText(this,getString(R.string.phone_call_notice),Toast.LENGTH_LONG).show();
        ListView listView = findViewById(R.id.listView);
        postRequest(department.getDepartmentCode(),listView);
    }

    /**
     * listView is final so the anonymous listener can still fill it when the asynchronous reply
     * arrives after onCreate has returned.
     */
    private void postRequest(final String departmentCode, final ListView listView){
        final Map<String, String> params = new HashMap<String, String>();
        params.put("departmentCode", departmentCode);

        PostRequestQueue.getInstance().add(new PostRequest(this, "GetEmployeeList", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response){
                try {
                    JSONObject jsonData = new JSONObject( response);
                    JSONArray jsonArr = jsonData.getJSONArray("employee_list");
                    List<Employee> employeeList = new ArrayList<>();
                    // Every entry needs string values under "name", "phone" and "ava". One missing
                    // key throws, and the catch below then discards the whole list, leaving the
                    // ListView empty.
                    for (int i=0;i<jsonArr.length();i++){
                        JSONObject jsonEmployee = jsonArr.getJSONObject(i);

                        String name = jsonEmployee.getString("name");
                        String phone = jsonEmployee.getString("phone");
                        String ava = jsonEmployee.getString("ava");

                        employeeList.add(new Employee(name,phone,"",ava));
                    }
                    EmployeeAdapter employeeAdapter = new EmployeeAdapter(employeeList,DepartmentEmployeeActivity.this);
                    listView.setAdapter(employeeAdapter);

                }catch (Exception e){
                    // Any failure, whether in parsing or in building the adapter, is only printed,
                    // so the user sees an empty list with no message.
                    e.printStackTrace();
                }
            }
        }));
    }
}
