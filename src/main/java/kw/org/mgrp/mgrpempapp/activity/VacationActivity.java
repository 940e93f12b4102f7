/*
 * Shows the signed-in user's vacations: posts the stored civil ID to GetVacations, turns each
 * entry into a Mission (dates cut to the day, Type and Status as the type and status codes) and
 * binds them with VacationAdapter.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.adapter.VacationAdapter;
import kw.org.mgrp.mgrpempapp.model.Mission;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class VacationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rv_main);
        setTitle(getString(R.string.vacations));
        postRequest();
    }

    private void postRequest() {
        SharedPreferences sharedPreferences = getSharedPreferences("shared_preferences", MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        params.put("civilId", sharedPreferences.getString("civilId", null));

        PostRequestQueue.getInstance().add(new PostRequest(this, "GetVacations", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getBoolean("available_vacations")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("vacation_list");
                                List<Mission> vacationList = new ArrayList<>();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonVacation = jsonArray.getJSONObject(i);
                                    // Keep only the date part of the timestamps
                                    String fromDate = jsonVacation.getString("FromDate").split(" ")[0];
                                    String toDate = jsonVacation.getString("ToDate").split(" ")[0];
                                    vacationList.add(new Mission(fromDate, toDate,
                                            jsonVacation.getString("Type"), jsonVacation.getString("Status")));
                                }

                                RecyclerView recyclerView = findViewById(R.id.rvAnimals);
                                recyclerView.setLayoutManager(new LinearLayoutManager(VacationActivity.this));
                                recyclerView.setAdapter(new VacationAdapter(vacationList, VacationActivity.this));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }
}
