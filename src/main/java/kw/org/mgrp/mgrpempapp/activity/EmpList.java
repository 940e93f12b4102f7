/*
 * Fetches employee names and civil ids, shows them in a list where rows can be selected, and
 * returns the chosen ones. The "getNameAndCivilid" reply fills empName and empCivilId in step, and
 * EmpAdapter is then built over both lists. Row taps pass the position and row view to the
 * adapter's selectCivil, so the selection lives in the adapter. The save menu item returns the
 * adapter's civil ids and names as string list extras with RESULT_OK.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.model.EmpAdapter;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmpList extends AppCompatActivity {
    ListView list;
    EmpAdapter adapter;
    ArrayList<String> empName;
    ArrayList<String> empCivilId;
    ArrayList<Integer> SelectedPositions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reuses the department_selector layout, so that layout must contain a ListView with
        // id list.
        setContentView(R.layout.department_selector);
        empName=new ArrayList<String>();
        empCivilId=new ArrayList<String>();
        SelectedPositions=new ArrayList<Integer>();
        // The list and adapter are created only when the asynchronous reply arrives, so adapter
        // stays null until then.
        postRequest();


    }

    private void postRequest() {
        SharedPreferences sharedPreferences = getSharedPreferences("shared_preferences", MODE_PRIVATE);

        Map<String, String> params = new HashMap<String, String>();
        params.put("civilId", sharedPreferences.getString("civilId", null));

        PostRequestQueue.getInstance().add(new PostRequest(this, "getNameAndCivilid", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("employeeNameCivilid_list");

                    // An empty array creates no adapter and binds no listener, so the screen shows
                    // nothing and adapter stays null.
                    if(jsonArray.length()!=0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonEmployee = jsonArray.getJSONObject(i);
                            String name = jsonEmployee.getString("name");
                            String civilId = jsonEmployee.getString("civilId");
                            // Names and civil ids are added at the same index, so position i in
                            // both lists describes one employee.
                            empName.add(name);
                            empCivilId.add(civilId);

                        }
                        list = findViewById(R.id.list);
                        adapter = new EmpAdapter(EmpList.this, empName,empCivilId);
                        list.setAdapter(adapter);
                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // The adapter, not this activity, keeps track of which rows are
                                // selected. The printing calls below only write the current
                                // selection to standard output.
                                adapter.selectCivil(position,view);
                                System.out.print(adapter.getCivilIds());
                                System.out.print(adapter.getNames());

                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure, such as a missing "employeeNameCivilid_list" array or a missing
                    // key, only prints and leaves the list unbuilt.
                    e.printStackTrace();
                    System.out.print("NOOOOOOOOOOOOOOOO");


                }
            }
        }));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_new_book_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            case R.id.saveNewBook:
                // Saved before the list has come (or when it came empty or failed): nothing is picked.
                if (adapter == null)
                    adapter = new EmpAdapter(this, empName, empCivilId);
                Intent returnIntent= new Intent();
                // The caller reads the selection under the keys "civilId" and "names". Both lists
                // come from the adapter and reflect every row selected so far.
                returnIntent.putStringArrayListExtra("civilId", adapter.getCivilIds());
                returnIntent.putStringArrayListExtra("names",adapter.getNames());
                setResult(RESULT_OK,returnIntent);
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
