/*
 * The contacts tab (position 3 of MainActivity): lists every department from GetDepartmentList
 * (a row opens that department's employees) and searches employees by name with FindEmployee,
 * showing the matches in FindEmployeeActivity.
 */
package kw.org.mgrp.mgrpempapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.activity.FindEmployeeActivity;
import kw.org.mgrp.mgrpempapp.adapter.DepartmentAdapter;
import kw.org.mgrp.mgrpempapp.model.Department;
import kw.org.mgrp.mgrpempapp.model.Employee;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Two independent requests go through PostRequestQueue: the department list loads once each time
 * the view is created, and the name search runs on each tap of the search button. Both replies
 * arrive in listeners that first check isAdded before touching views or starting anything.
 */
public class SearchFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        // final because the click listener reads the field's text at click time, not when the view
        // is built.
        final EditText nameEditText = view.findViewById(R.id.nameEditText);
        RecyclerView recyclerView = view.findViewById(R.id.departmentRecyclerView);
        // Without a LayoutManager the RecyclerView draws nothing, even after getDepartments sets
        // the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        view.findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is sent as typed; an empty field still sends a request with an empty
                // name.
                findEmployee(nameEditText.getText().toString());
            }
        });

        // Sent after the views are ready; the list stays empty until the reply sets an adapter,
        // and stays empty if no usable reply comes.
        getDepartments(recyclerView);
        return view;
    }

    private void getDepartments(final RecyclerView recyclerView) {
        // civilId is the value stored at sign-in; when it is absent, getString returns the null
        // default and that null goes into params.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        params.put("civilId", sharedPreferences.getString("civilId", null));

        // Only a success listener is passed here, so the code below runs only for replies
        // delivered to it.
        PostRequestQueue.getInstance().add(new PostRequest(getContext(), "GetDepartmentList", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply can arrive after the fragment is detached, when getContext()
                        // would be null and no adapter could be built, so it is dropped.
                        if (!isAdded())
                            return;
                        try {
                            // The reply is a bare array, not an object.
                            JSONArray jsonArray = new JSONArray(response);
                            // Each element needs both department_name and department_code; a
                            // missing key makes getString throw, the catch takes over and no list
                            // is shown at all, not a partial one.
                            List<Department> departmentList = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonDepartment = jsonArray.getJSONObject(i);
                                departmentList.add(new Department(jsonDepartment.getString("department_name"),
                                        jsonDepartment.getString("department_code")));
                            }

                            // A new adapter replaces any earlier one, so the list shown is always
                            // the one from the latest reply.
                            recyclerView.setAdapter(new DepartmentAdapter(getContext(), departmentList));
                        } catch (Exception e) {
                            // Parse failures are only logged; the user sees no message.
                            e.printStackTrace();
                        }
                    }
                }));
    }

    private void findEmployee(final String employeeName) {
        Map<String, String> params = new HashMap<>();
        // Only the name is sent, unlike the department call, which sends the stored civilId.
        params.put("name", employeeName);

        PostRequestQueue.getInstance().add(new PostRequest(getContext(), "FindEmployee", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Same guard as in getDepartments: startActivity on a detached fragment
                        // would fail, so late replies are ignored.
                        if (!isAdded())
                            return;
                        try {
                            // Unlike GetDepartmentList, this reply is an object; e.g.
                            // {"employee_list":[{"name":…,"phone":…,"department":…,"ava":…}]}
                            // yields one Employee.
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("employee_list");
                            // An ArrayList, because it travels as a Serializable extra.
                            ArrayList<Employee> employeeList = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonEmployee = jsonArray.getJSONObject(i);
                                // The four keys map to Employee's constructor in the order name,
                                // phone, department, ava; any missing key aborts the whole list.
                                employeeList.add(new Employee(jsonEmployee.getString("name"),
                                        jsonEmployee.getString("phone"),
                                        jsonEmployee.getString("department"),
                                        jsonEmployee.getString("ava")));
                            }

                            // The screen opens even when the array is empty, so zero matches still
                            // show FindEmployeeActivity with an empty list.
                            Intent intent = new Intent(getActivity(), FindEmployeeActivity.class);
                            // The search term travels with the results under employeeName,
                            // alongside the list under employeeList.
                            intent.putExtra("employeeName", employeeName);
                            intent.putExtra("employeeList", employeeList);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }
}
