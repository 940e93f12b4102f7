/*
 * Menu screen whose four buttons open the book-related screens. The publish button starts
 * disabled, and the "MppEmployeesAuth" request enables it only when the reply has isValid true and
 * "Auth" equal to "1". Clicked dispatches on the id of the tapped button.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONObject;

public class FollowBookOption extends AppCompatActivity {
    Button publish;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follow_book_option);
        setTitle(getString(R.string.FollowBooks));
        publish=findViewById(R.id.button3);
        // The button is disabled before the request goes out, so it stays unusable until an
        // authorising reply arrives. A failed request or isValid false leaves it disabled but at
        // full opacity.
        publish.setEnabled(false);
        CheckPublishAuth();

    }
      public void CheckPublishAuth() {
        SharedPreferences sharedPreferences = getSharedPreferences("shared_preferences", MODE_PRIVATE);

        Map<String, String> params = new HashMap<String, String>();

        params.put("civilId", sharedPreferences.getString("civilId", null));
        PostRequestQueue.getInstance().add(new PostRequest(this, "MppEmployeesAuth", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("isValid")) {
                        // "Auth" is read as a string, so only the text "1" enables the button. Any
                        // other value, including a missing key, which throws, keeps it off.
                        if (jsonObject.getString("Auth").equalsIgnoreCase("1")) {
                            publish.setEnabled(true);
                        }
                        else
                        {
                            publish.setEnabled(false);
                            // The button is dimmed only in this explicit denied case, and never in
                            // the failure paths.
                            publish.setAlpha(0.5f);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }
    /**
     * The view is cast to Button, so it must be bound only to buttons. An id not listed in the
     * switch does nothing.
     */
    public void Clicked(View view)
    {
        Button bt = (Button)view;
        switch(bt.getId())
        {
            case R.id.button1:
                Intent intent1= new Intent(FollowBookOption.this, EditBookList.class);
                startActivity(intent1);
                break;
            case R.id.button2:
                Intent intent2= new Intent(FollowBookOption.this, BookList.class);
                startActivity(intent2);
                break;
            case R.id.button3:
                Intent intent3= new Intent(FollowBookOption.this, PublishBookList.class);
                startActivity(intent3);
                break;
            case R.id.button4:
                Intent intent4= new Intent(FollowBookOption.this, SearchOption.class);
                startActivity(intent4);
                break;
        }

    }
}
