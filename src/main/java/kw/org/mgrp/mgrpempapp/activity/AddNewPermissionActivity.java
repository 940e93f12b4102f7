/*
 * Lets the employee fill in a permission request (date, start and end time, type and time
 * interval) and submit it to the server. onCreate wires up the spinners and pickers. setPermission
 * then seeds one Permission object with today's date and the current time. Every picker callback
 * and spinner listener writes into that same object and refreshes the matching TextView. Choosing
 * a type recomputes the interval code, because the mission types force a fixed interval and hide
 * the interval spinner. The save menu item sends the Permission fields plus the stored civilId as
 * an AddNewPermission request, and the screen closes only when the server accepts it.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Response;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.model.Permission;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONObject;

public class AddNewPermissionActivity extends AppCompatActivity {
    private TextView dateTextView, startTimeTextView, endTimeTextView;
    private Spinner timeIntervalSpinner, typeSpinner;
    private LinearLayout timeIntervalLayout;
    /**
     * The single mutable model that all listeners share. It is created in setPermission and must
     * exist before any spinner or picker callback runs, because those callbacks write into it
     * without null checks.
     */
    private Permission permission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_permission);

        setTitle(getString(R.string.add_new_permission_activity));

        // Changes the process-wide default locale before any formatter is built, so the
        // SimpleDateFormat instances created later in setPermission, which take the default
        // locale, use it.
        Locale.setDefault(new Locale("en_us"));

        LinearLayout dateLinearLayout = findViewById(R.id.dateLinearLayout);
        LinearLayout startTimeLinearLayout = findViewById(R.id.startTimeLinearLayout);
        LinearLayout endTimeLinearLayout = findViewById(R.id.endTimeLinearLayout);

        dateTextView = findViewById(R.id.dateTextView);
        startTimeTextView = findViewById(R.id.startTimeTextView);
        endTimeTextView = findViewById(R.id.endTimeTextView);

        timeIntervalSpinner = findViewById(R.id.timeIntervalSpinner);
        typeSpinner = findViewById(R.id.typeSpinner);

        // Adapters must be attached before setPermission, which reads getSelectedItem from both
        // spinners; without an adapter that call yields null and the toString call on it throws.
        setSpinnerAdapter(timeIntervalSpinner, R.array.time_interval_list);
        setSpinnerAdapter(typeSpinner, R.array.type_list);

        // Looked up before setPermission because getTypeCodeF changes this layout's visibility.
        timeIntervalLayout = findViewById(R.id.timeIntervalLayout);

        setPermission();

        dateTextView.setText(permission.getDate());
        startTimeTextView.setText(permission.getStartTime());
        endTimeTextView.setText(permission.getEndTime());

        dateLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buildDatePickerDialog();
            }
        });

        startTimeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buildStartTimePickerDialog();
            }
        });

        endTimeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buildEndTimePickerDialog();
            }
        });

        timeIntervalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Passes the current type code, so for types 7 and 8 the interval stays fixed
                // whatever this spinner shows; the spinner text only matters for type 1.
                permission.setTimeIntervalCode
                        (getTimeIntervalCode(timeIntervalSpinner.getSelectedItem().toString(),
                                permission.getTypeCode()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                // getTypeCode also recomputes and stores the interval code and toggles the
                // interval layout, so a type change keeps both codes consistent.
                permission.setTypeCode(getTypeCode
                        (typeSpinner.getSelectedItem().toString()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.activity_add_new_permission, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item triggers the upload; super is still called for every item.
        if (item.getItemId() == R.id.saveNewPermission)
            postRequest();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the initial Permission. Both times start as the same current HH:mm, so a request
     * saved without touching the pickers has equal start and end times.
     */
    private void setPermission() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat  timeFormat = new SimpleDateFormat("HH:mm");

        Date currentDate = new Date();

        String date = dateFormat.format(currentDate);

         // getTypeCodeF is used here instead of getTypeCode because getTypeCode writes into
         // permission, which stays null until the constructor call below.
         String typeCode = getTypeCodeF(typeSpinner.getSelectedItem().toString()) ;

        String timeIntervalCode = getTimeIntervalCode(timeIntervalSpinner.getSelectedItem().toString(), typeCode);

        String startTime = timeFormat.format(currentDate);
        String endTime = timeFormat.format(currentDate);

        permission = new Permission(date, typeCode, timeIntervalCode, startTime, endTime);
    }

    /**
     * Fills a spinner from a string-array resource using the platform's stock spinner item and
     * dropdown layouts; the first array entry becomes the initial selection.
     */
    private void setSpinnerAdapter(Spinner spinner, int list) {

            ArrayAdapter < CharSequence > arrayAdapter = ArrayAdapter.createFromResource
                    (this, list, android.R.layout.simple_spinner_item);

            arrayAdapter.setDropDownViewResource
                    (android.R.layout.simple_spinner_dropdown_item);

            spinner.setAdapter(arrayAdapter);

    }

    /**
     * Opens on today's date and stores the picked date as yyyy-MM-dd, the same shape that
     * setPermission produces.
     */
    private void buildDatePickerDialog() {
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new
                DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int pickedYear, int pickedMonth,
                                          int pickedDay) {

                        String year, day, month;

                        year =  "" + datePicker.getYear();

                        if (datePicker.getDayOfMonth() < 10)
                            day = "0" + datePicker.getDayOfMonth();
                        else
                            day = "" + datePicker.getDayOfMonth();

                        // DatePicker months are zero-based, hence the +1. Both parts are
                        // zero-padded, so month index 2 and day 5 become "03" and "05".
                        if (datePicker.getMonth() + 1 < 10)
                            month = "0" + (datePicker.getMonth() + 1);
                        else
                            month = "" + (datePicker.getMonth() + 1);

                        permission.setDate(year + "-" + month + "-" + day);
                        dateTextView.setText(permission.getDate());
                    }}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    /**
     * Opens a 24-hour picker (the last argument is true) at the current time and stores the choice
     * as HH:mm.
     */
    private void buildStartTimePickerDialog() {
        Calendar calendar = Calendar.getInstance();

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new
                TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        String hour, min;

                        // Pads single digits so the value matches HH:mm; for example, 9 hours and
                        // 5 minutes becomes "09:05".
                        if (timePicker.getCurrentHour() < 10)
                            hour = "0" + timePicker.getCurrentHour();
                        else
                            hour = "" + timePicker.getCurrentHour();

                        if (timePicker.getCurrentMinute() < 10)
                            min = "0" + timePicker.getCurrentMinute();
                        else
                            min = "" + timePicker.getCurrentMinute();

                        permission.setStartTime(hour + ":" + min);
                        startTimeTextView.setText(permission.getStartTime());
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY),
                   calendar.get(Calendar.MINUTE), true);

        timePickerDialog.show();
    }

    /**
     * Mirrors the start-time dialog but writes endTime; the start and end times are never compared
     * with each other here.
     */
    private void buildEndTimePickerDialog() {
        Calendar calendar = Calendar.getInstance();

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new
                 TimePickerDialog.OnTimeSetListener() {
                     @Override
                     public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                         String hour, min;

                         if (timePicker.getCurrentHour() < 10)
                             hour = "0" + timePicker.getCurrentHour();
                         else
                             hour = "" + timePicker.getCurrentHour();

                         if (timePicker.getCurrentMinute() < 10)
                             min = "0" +  timePicker.getCurrentMinute();
                         else
                             min = "" + timePicker.getCurrentMinute();

                         permission.setEndTime(hour + ":" + min);
                         endTimeTextView.setText(permission.getEndTime());
                     }
                 }, calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE), true);

        timePickerDialog.show();
    }

    /**
     * Maps a type code and an interval label to an interval code. Type 7 always yields "1" and
     * type 8 always yields "2", whatever the label. Any other type falls through to matching the
     * label against the beginning, end and middle strings, which give "1", "2" or "3"; type "1"
     * with the middle label gives "3". A label that matches none of them returns an empty string.
     */
    private String getTimeIntervalCode(String timeInterval, String  typeCode) {
        String timeIntervalCode = "";

        if(typeCode.equals("7")){/* بدء مهمة */
            timeIntervalCode = "1";
        }else if(typeCode.equals("8"))/* إنهاء مهمة */
        {
            timeIntervalCode = "2";
        }else
        if (timeInterval.equals(getString(R.string.beginning_of_the_day)))
            timeIntervalCode = "1";
        else if (timeInterval.equals(getString(R.string.end_of_the_day)))
            timeIntervalCode = "2";
        else if (timeInterval.equals(getString(R.string.middle_of_the_day)))
            timeIntervalCode = "3";

        return timeIntervalCode;
    }

    /**
     * Translates the type label to "1", "7" or "8" and makes the interval layout visible only for
     * type 1. Unlike getTypeCode it never touches permission, so it can run before that object
     * exists. An unmatched label returns an empty string and leaves the visibility unchanged.
     */
    private String getTypeCodeF(String type) {
        String typeCode = "";

        if (type.equals(getString(R.string.personal_permission))){
            typeCode = "1";
            timeIntervalLayout.setVisibility(View.VISIBLE);
        }


        if (type.equals(getString(R.string.per_start_mission))){
            typeCode = "7";
            timeIntervalLayout.setVisibility(View.INVISIBLE);

        }

        if (type.equals(getString(R.string.per_end_mission))) {
            typeCode = "8";
            timeIntervalLayout.setVisibility(View.INVISIBLE);
        }

        return typeCode;
    }
    /**
     * Uses the same label mapping as getTypeCodeF, but also stores a freshly computed interval
     * code on permission, so permission must already be set. For an unmatched label the returned
     * code is empty and the stored interval code is left as it was.
     */
    private String getTypeCode(String type) {
        String typeCode = "";

        if (type.equals(getString(R.string.personal_permission))) {
            typeCode = "1";
            timeIntervalLayout.setVisibility(View.VISIBLE);
            permission.setTimeIntervalCode
                    (getTimeIntervalCode(timeIntervalSpinner.getSelectedItem().toString(),
                            typeCode));
        }

        if (type.equals(getString(R.string.per_start_mission))){
            typeCode = "7";
            timeIntervalLayout.setVisibility(View.INVISIBLE);
            permission.setTimeIntervalCode
                    (getTimeIntervalCode(timeIntervalSpinner.getSelectedItem().toString(),
                            typeCode));
        }
        if (type.equals(getString(R.string.per_end_mission))) {
            typeCode = "8";
            timeIntervalLayout.setVisibility(View.INVISIBLE);
            permission.setTimeIntervalCode
                    (getTimeIntervalCode(timeIntervalSpinner.getSelectedItem().toString(),
                            typeCode));
        }

        return typeCode;
    }

    /**
     * Sends the current Permission as form fields together with the civilId saved in shared
     * preferences; when no civilId is stored, null is put in the map.
     */
    private void postRequest() {
        SharedPreferences sharedPreferences = getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);

        Map<String, String> params = new HashMap <> ();
        params.put("civilId", sharedPreferences.getString("civilId", null));
        params.put("date", permission.getDate());
        params.put("startTime", permission.getStartTime());
        params.put("endTime", permission.getEndTime());
        params.put("timeIntervalCode", permission.getTimeIntervalCode());
        params.put("typeCode", permission.getTypeCode());

        PostRequest postRequest = new PostRequest(this, "AddNewPermission", params,
                new Response.Listener <String> () {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // A true valid_permission shows the success toast and closes the
                            // screen. A false value shows the server's error_message and keeps the
                            // form open so it can be changed.
                            if (jsonObject.getBoolean("valid_permission")) {
                                Toast.makeText(AddNewPermissionActivity.this,getString(R.string.add_new_permission_success_message), Toast.LENGTH_SHORT).show();
                                finish();
                            } else if (!jsonObject.getBoolean("valid_permission"))
                                Toast.makeText(AddNewPermissionActivity.this, jsonObject.getString("error_message"), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            // Malformed JSON or missing keys are only logged; the user sees no
                            // message in that case.
                            e.printStackTrace();
                        }
                    }});

        // The request runs asynchronously on the shared queue, and the listener above fires later
        // with the response.
        PostRequestQueue.getInstance().add(postRequest);
    }
}
