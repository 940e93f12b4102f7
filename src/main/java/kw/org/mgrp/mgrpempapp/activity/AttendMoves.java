/*
 * Fetches the signed-in employee's attendance tracker entries from the server and lists them in a
 * RecyclerView. onCreate only prepares the empty trackList and posts a GetTracker request with
 * the stored civilId. The response listener parses each entry into a Track and appends it to
 * trackList, and only after that does it attach the adapter.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.adapter.AttendMovesAdapter;
import kw.org.mgrp.mgrpempapp.model.Track;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendMoves extends AppCompatActivity {
    ListView list;
    /**
     * Holds the rows handed to AttendMovesAdapter; only the response listener fills it.
     */
    ArrayList<Track> trackList ;
    AttendMovesAdapter adapter;
    private View _loadingView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rv_main);
        trackList = new ArrayList<>();


        postRequest();
    }
    /**
     * Drops one trailing character, returning null and empty strings unchanged, so "a" becomes ""
     * and a second call leaves it "". It is applied twice below, which turns "abcd" into "ab".
     */
    public String removeLastChar(String s) {
        return (s == null || s.length() == 0)
                ? s
                : (s.substring(0, s.length() - 1));
    }
    private void postRequest() {
        SharedPreferences sharedPreferences = getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);

        Map<String, String> params = new HashMap <> ();
        params.put("civilId", sharedPreferences.getString("civilId", null));

        PostRequest postRequest = new PostRequest(this, "GetTracker", params,
                new Response.Listener <String> () {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("tracker_list");
                            // When tracker_list is empty no adapter is attached, so the
                            // RecyclerView stays blank.
                            if(jsonArray.length()!=0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonTrack = jsonArray.getJSONObject(i);
                                    // The date and the time each lose their last two characters
                                    // through the double removeLastChar call before they are
                                    // stored in the Track.
                                    String att_date = removeLastChar(removeLastChar(jsonTrack.getString("date")));
                                    String att_isfromapp = jsonTrack.getString("isFromApp");
                                    String att_eventId = jsonTrack.getString("eventId");
                                    String att_time = removeLastChar(removeLastChar(jsonTrack.getString("time")));
                                    trackList.add(new Track( att_date, att_isfromapp,att_eventId, att_time));
                                }

                                // The RecyclerView is set up inside the callback, after every row
                                // has been collected, so the adapter is built once with the full
                                // list.
                                RecyclerView recyclerView = findViewById(R.id.rvAnimals);
                                recyclerView.setLayoutManager(new LinearLayoutManager(AttendMoves.this));

                                adapter = new AttendMovesAdapter(trackList, AttendMoves.this);
                                recyclerView.setAdapter(adapter);


                            }

                        } catch (Exception e) {
                            // Parse failures are logged and reported to the user.
                            e.printStackTrace();
                            System.out.print("NOOOOOOOOOOOOOOOO");
                            Toast.makeText(AttendMoves.this, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();

                        }
                    }

                });

        PostRequestQueue.getInstance().add(postRequest);

    }
}
