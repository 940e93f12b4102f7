package kw.org.mgrp.mgrpempapp.network;

import android.app.Application;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class PostRequestQueue extends Application {

    // Declare Singleton variable and request queue.
    private static PostRequestQueue postRequestQueue;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();

        // Create Request Queue
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        // Set Our instance
        postRequestQueue = this;
    }

    public static synchronized PostRequestQueue getInstance() {
        return postRequestQueue;
    }

    public void add(Request request) {
        // Set retry policy
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));

        // Add Request to queue
        requestQueue.add(request);
    }
}
