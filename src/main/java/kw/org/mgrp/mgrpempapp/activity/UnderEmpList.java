/*
 * Passes one of my books on to my staff. BookDetailAdapter2's transfer row opens it with the
 * "bookNo" and the "empList" (the Emp list from GetEmpBooks). The staff are listed with EmpAdapter
 * and picked by tapping rows, as in EmpList. The save menu item posts one TransBooksToEmp per
 * picked civil ID, with my stored civil ID as transCivilId; a valid reply toasts and finishes.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.model.Emp;
import kw.org.mgrp.mgrpempapp.model.EmpAdapter;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONObject;

public class UnderEmpList extends AppCompatActivity {
    EmpAdapter adapter;
    String bookNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.department_selector);
        setTitle(getString(R.string.transABook));

        bookNo = getIntent().getStringExtra("bookNo");
        ArrayList<Emp> empList = (ArrayList<Emp>) getIntent().getSerializableExtra("empList");
        // Names and civil ids at the same index describe one employee, as EmpAdapter expects.
        ArrayList<String> empName = new ArrayList<String>();
        ArrayList<String> empCivilId = new ArrayList<String>();
        for (Emp emp : empList) {
            empName.add(emp.getName());
            empCivilId.add(emp.getCivilId());
        }

        ListView list = findViewById(R.id.list);
        adapter = new EmpAdapter(this, empName, empCivilId);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.selectCivil(position, view);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_new_book_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.saveNewBook:
                if (adapter.getCivilIds().isEmpty()) {
                    Toast.makeText(this, getString(R.string.PleaseSelectedTrans), Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferences sharedPreferences = getSharedPreferences("shared_preferences", MODE_PRIVATE);
                    for (String civilId : adapter.getCivilIds()) {
                        transToEmp(civilId, sharedPreferences.getString("civilId", null));
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void transToEmp(String civilId, String transCivilId) {
        Map<String, String> params = new HashMap<>();
        params.put("bookNo", bookNo);
        params.put("civilId", civilId);
        params.put("transCivilId", transCivilId);
        params.put("ToEmpNotes", "");

        PostRequestQueue.getInstance().add(new PostRequest(this, "TransBooksToEmp", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("valid_permission")) {
                                Toast.makeText(UnderEmpList.this, getString(R.string.transfered), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(UnderEmpList.this, getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }
}
