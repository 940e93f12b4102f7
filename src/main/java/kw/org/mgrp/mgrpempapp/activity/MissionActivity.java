/*
 * Shows the signed-in user's missions. It posts the stored civil ID to the GetMissions service,
 * turns each entry of the returned list into a Mission, and binds the result to a RecyclerView.
 * The request is sent from onCreate, onStart and onResume, so a first launch sends three requests.
 * Each reply rebuilds the adapter. The menu opens the screen for adding a new mission.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.adapter.MissionsAdapter;
import kw.org.mgrp.mgrpempapp.model.Mission;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class MissionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rv_main);
        postRequest();
    }

    @Override
    public void onResume(){
        super.onResume();
        postRequest();
    }

    @Override
    public void onStart(){
        super.onStart();
        // Returning from another activity runs onStart and then onResume, so two requests go out
        // and the later reply decides what is shown.
        postRequest();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add_mission_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.addNewMission:
                // When the add screen closes, the lifecycle callbacks above reload the list, so a
                // newly added mission appears without extra code here.
                Intent intent1 = new Intent(this, AddNewMissionActivity.class);
                startActivity(intent1);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void postRequest(){
        SharedPreferences sharedPreferences = getSharedPreferences("shared_preferences", MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        // This is the civil ID LoginActivity stored on a valid login. If none is stored, the map
        // holds null.
        params.put("civilId",sharedPreferences.getString("civilId", null));
        PostRequestQueue.getInstance().add(new PostRequest(this, "GetMissions",
                params, new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject (response);

                    // When this flag is false nothing is bound, so any list already on screen
                    // stays as it is.
                    if(jsonObject.getBoolean("available_mission")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("mission_list");
                        List<Mission> missionsList = new ArrayList<>();

                        for(int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonMission = jsonArray.getJSONObject(i);
                            // Keep only the date part of the timestamps
                            String FromDate = jsonMission.getString("FromDate").split(" ")[0];
                            String ToDate = jsonMission.getString("ToDate").split(" ")[0];
                            // Approved and ReqCode are kept as raw strings. A missing key throws,
                            // and the catch below then drops the whole reply.
                            String Approved = jsonMission.getString("Approved");
                            String ReqCode = jsonMission.getString("ReqCode");
                            // A "FromDate" of "X Y" becomes "X". A value with no space is kept
                            // whole.
                            missionsList.add(new Mission(FromDate,ToDate,Approved,ReqCode));

                        }

                        MissionsAdapter missionAdapter = new MissionsAdapter(missionsList, MissionActivity.this);
                        RecyclerView recyclerView = findViewById(R.id.rvAnimals);
                        recyclerView.setLayoutManager(new LinearLayoutManager(MissionActivity.this));
                        // A new adapter replaces the old one on every reply, so the list reflects
                        // only the latest response.
                        recyclerView.setAdapter(missionAdapter);
                    }

                } catch (Exception e) {
                    // Parse errors are only printed, and the screen keeps its previous content.
                    e.printStackTrace();
                }
            }
        }));
    }
}
