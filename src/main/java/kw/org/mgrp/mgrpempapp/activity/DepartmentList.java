/*
 * Lets the user pick a target department and hands it back to the caller. senderOrgCode, read from
 * the launching Intent, filters which departments the "GetDepartmentList" reply adds. dNameList
 * and dCodeList are filled in step, and a row tap returns the matching "dName" and "dCode" with
 * RESULT_OK and finishes. onCreate first binds an adapter over the still-empty lists. Once the
 * reply has filled them, the response handler binds a new adapter and listener in their place.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.adapter.DepartmentsAdapter2;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepartmentList extends AppCompatActivity {
    ListView list;
    DepartmentsAdapter2 adapter;
    /**
     * dNameList and dCodeList are parallel lists: the same index holds the name and code of one
     * department, and the click handlers rely on this.
     */
    ArrayList<String> dNameList;
    ArrayList<String> dCodeList;
    String senderOrgCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.department_selector);
        senderOrgCode = getIntent().getStringExtra("senderOrgCode");
        Toast.makeText(this,senderOrgCode,Toast.LENGTH_SHORT).show();
        setTitle(getString(R.string.SelectD));
       // Both lists are created before the request and the adapter, so the reply and the adapters
       // share the same list instances.
       dNameList= new ArrayList<String>();
        dCodeList= new ArrayList<String>();
        // The reply arrives later, so the adapter below is first bound to an empty list.
        postRequest();

        list=findViewById(R.id.list);
        adapter= new DepartmentsAdapter2(this,dNameList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes both lists, which holds because the adapter shows dNameList in
                // the order it was filled.
                Intent returnIntent= new Intent();
                returnIntent.putExtra("dName",dNameList.get(position));
                returnIntent.putExtra("dCode",dCodeList.get(position));
                setResult(RESULT_OK,returnIntent);
                finish();
            }
        });
    }

    public void postRequest() {
        SharedPreferences sharedPreferences = getSharedPreferences("shared_preferences", MODE_PRIVATE);

        Map<String, String> params = new HashMap<String, String>();

        params.put("civilId", sharedPreferences.getString("civilId", null));

        PostRequestQueue.getInstance().add(new PostRequest(this, "GetDepartmentList", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // The reply must be a top-level JSON array. An empty array adds nothing and
                    // leaves the empty list on screen.
                    JSONArray jsonArray = new JSONArray(response);
                    if(jsonArray.length()!=0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonDepartment = jsonArray.getJSONObject(i);
                            String name = jsonDepartment.getString("department_name");
                            String code = jsonDepartment.getString("department_code");
                            // Sender "9999" may choose any department; others every department but their own
                            if("9999".equals(senderOrgCode))
                            {
                                dNameList.add(name);
                                dCodeList.add(code);
                            }
                            else if (!code.equalsIgnoreCase(senderOrgCode))
                            {
                                // The codes are compared ignoring case, so a code that differs
                                // from the sender's only in letter case is also left out. If the
                                // Intent carried no code, every department is listed.
                                dNameList.add(name);
                                dCodeList.add(code);
                            }
                        }
                        // A fresh adapter and an identical click listener replace the ones bound
                        // in onCreate, so the new rows are shown without notifying the first
                        // adapter.
                        list = findViewById(R.id.list);
                        adapter = new DepartmentsAdapter2(DepartmentList.this, dNameList);
                        list.setAdapter(adapter);
                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent returnIntent= new Intent();
                                returnIntent.putExtra("dName",dNameList.get(position));
                                returnIntent.putExtra("dCode",dCodeList.get(position));
                                setResult(RESULT_OK,returnIntent);
                                finish();

                            }
                        });
                    }
                } catch (Exception e) {
                    // Parse failures are only printed, so the user sees whatever the lists held
                    // when the failure happened.
                    e.printStackTrace();
                }
            }
        }));
    }
}
