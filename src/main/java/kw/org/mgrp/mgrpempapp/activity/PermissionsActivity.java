/*
 * Lists the signed-in user's permission requests. It posts the stored civil ID to the
 * GetPermissionList service and builds a Permission from each entry's date, status, type,
 * interval, and start and end times. It then binds them to a RecyclerView. Loading happens only in
 * onResume, which runs after creation and after returning from the add-permission screen, so the
 * list refreshes whenever the screen comes to the front.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.adapter.PermissionAdapter;
import kw.org.mgrp.mgrpempapp.model.Permission;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermissionsActivity extends AppCompatActivity {


    private SwipeRefreshLayout swipeRefreshLayout;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same list layout and RecyclerView id as the mission screen.
        setContentView(R.layout.activity_rv_main);
        setTitle(getString(R.string.permissions_fragment_title));

    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate sends no request because onResume always follows it.
        postRequest();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.fragment_permissions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.addNewPermission:
                Intent intent = new Intent(this, AddNewPermissionActivity.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    private void postRequest() {
        SharedPreferences sharedPreferences = getSharedPreferences("shared_preferences", MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        // Reads the civilId key written by LoginActivity. If it is absent, null is put into the
        // map.
        params.put("civilId", sharedPreferences.getString("civilId", null));
        PostRequestQueue.getInstance().add(new PostRequest(this, "GetPermissionList",
                params, new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // With the flag false nothing is bound, so an earlier list stays on screen.
                    if (jsonObject.getBoolean("available_permissions")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("permission_list");
                        List<Permission> permissionList = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonPermission = jsonArray.getJSONObject(i);
                            // All six fields are read as strings with no conversion, so codes stay
                            // exactly as the server sends them. Any missing key throws and skips
                            // the whole list.
                            String date = jsonPermission.getString("date");
                            String statusCode = jsonPermission.getString("status_code");
                            String typeCode = jsonPermission.getString("type_code");
                            String timeIntervalCode = jsonPermission.getString("time_interval_code");
                            String startTime = jsonPermission.getString("start_time");
                            String endTime = jsonPermission.getString("end_time");
                            permissionList.add(new Permission(date, statusCode, typeCode, timeIntervalCode, startTime, endTime));

                        }

                        PermissionAdapter permissionAdapter = new PermissionAdapter(permissionList, PermissionsActivity.this);
                        RecyclerView recyclerView = findViewById(R.id.rvAnimals);
                        recyclerView.setLayoutManager(new LinearLayoutManager(PermissionsActivity.this));
                        // Each reply installs a new adapter, replacing any earlier one.
                        recyclerView.setAdapter(permissionAdapter);
                    }

                } catch (Exception e) {
                    // Errors are only printed, and the user gets no message.
                    e.printStackTrace();
                }
            }
        }));
    }
}
