/*
 * The home tab (position 1 of MainActivity): posts GetStatistics with the stored civil ID and
 * shows the permission hours and vacation days as two StatAdapter pie charts.
 */
package kw.org.mgrp.mgrpempapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.adapter.StatAdapter;
import kw.org.mgrp.mgrpempapp.model.Stat;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONObject;

public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.statRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        postRequest(recyclerView);
        return view;
    }

    private void postRequest(final RecyclerView recyclerView) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        params.put("civilId", sharedPreferences.getString("civilId", null));

        PostRequestQueue.getInstance().add(new PostRequest(getContext(), "GetStatistics", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The tab may have been switched away before the reply arrived.
                        if (!isAdded())
                            return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getBoolean("isValid")) {
                                List<Stat> statList = new ArrayList<>();
                                // Hours used come as "HH:mm"; the title makes StatAdapter draw them
                                // as time.
                                statList.add(new Stat(jsonObject.getInt("permissions_total"),
                                        jsonObject.getString("permissions_used"),
                                        getString(R.string.permissions_hours),
                                        getString(R.string.permissions_hours_description)));
                                statList.add(new Stat(jsonObject.getInt("vacations_total"),
                                        jsonObject.getString("vacations_used"),
                                        getString(R.string.vacation_days),
                                        getString(R.string.vacation_days_description)));

                                recyclerView.setAdapter(new StatAdapter(statList, getContext()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }
}
