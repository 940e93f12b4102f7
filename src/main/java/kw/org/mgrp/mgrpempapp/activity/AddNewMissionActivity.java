/*
 * Lets the employee ask for a mission between two dates (yyyy-MM-dd, today by default) and sends
 * it as AddNewMission. The screen closes when the server accepts it and otherwise shows the
 * server's error message.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONObject;

public class AddNewMissionActivity extends AppCompatActivity {
    /**
     * The two TextViews hold the chosen dates; the request reads them from there.
     */
    private TextView fromDateTextView, toDateTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_mission);
        setTitle(getString(R.string.add_new_mission));

        fromDateTextView = findViewById(R.id.fromDateTextView);
        toDateTextView = findViewById(R.id.toDateTextView);

        // English digits whatever the device locale, as the server expects.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        fromDateTextView.setText(today);
        toDateTextView.setText(today);

        findViewById(R.id.fromDateLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buildDatePickerDialog(fromDateTextView);
            }
        });

        findViewById(R.id.toDateLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buildDatePickerDialog(toDateTextView);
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
        if (item.getItemId() == R.id.saveNewBook)
            postRequest();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens on the date the TextView shows and writes the picked date back as yyyy-MM-dd.
     */
    private void buildDatePickerDialog(final TextView dateTextView) {
        String[] date = dateTextView.getText().toString().split("-");

        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int pickedYear, int pickedMonth, int pickedDay) {
                String day, month;

                if (pickedDay < 10)
                    day = "0" + pickedDay;
                else
                    day = "" + pickedDay;

                // DatePicker months are zero-based, hence the +1.
                if (pickedMonth + 1 < 10)
                    month = "0" + (pickedMonth + 1);
                else
                    month = "" + (pickedMonth + 1);

                dateTextView.setText(pickedYear + "-" + month + "-" + day);
            }
        }, Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2])).show();
    }

    private void postRequest() {
        SharedPreferences sharedPreferences = getSharedPreferences("shared_preferences", MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        params.put("civilId", sharedPreferences.getString("civilId", null));
        params.put("fromDate", fromDateTextView.getText().toString());
        params.put("toDate", toDateTextView.getText().toString());

        PostRequestQueue.getInstance().add(new PostRequest(this, "AddNewMission", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getBoolean("valid_permission")) {
                                Toast.makeText(AddNewMissionActivity.this, getString(R.string.add_new_mission_success_message), Toast.LENGTH_SHORT).show();
                                finish();
                            } else
                                Toast.makeText(AddNewMissionActivity.this, jsonObject.getString("error_message"), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }
}
