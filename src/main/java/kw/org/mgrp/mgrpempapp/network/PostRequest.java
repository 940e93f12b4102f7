/*
 * Volley POST request returning the body as a string, with a modal progress dialog shown while it
 * runs. The dialog closes when a response is parsed or an error is delivered. The main constructor
 * takes its base URL from shared preferences and adds the device's Android ID and stored token to
 * the form parameters. The second constructor uses a fixed base, sends the parameters unchanged
 * and shows no dialog. In both, failures print the stack trace and show a toast.
 */
package kw.org.mgrp.mgrpempapp.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import kw.org.mgrp.mgrpempapp.R;

public class PostRequest extends StringRequest {
    // Map to hold request parameters
    private Map<String, String> params;
    public ProgressDialog progressDialog ;
    ProgressDialog secondProgressDialog;

    Context savedContext;
    String serviceName;
    Map savedParams;


    /**
     * The caller's map is modified in place, so it must be modifiable, and existing deviceUuid or
     * token entries are overwritten. The URL is the stored serverUrl, or the default when none is
     * stored, with webService appended and no separator added. The dialog appears as soon as the
     * object is built.
     */
    public PostRequest(Context context,String webService, Map params, Response.Listener<String> listener) {

        // Initialize super class
        super(Method.POST, context.getApplicationContext().getSharedPreferences("shared_preferences", Context.MODE_PRIVATE)
                .getString("serverUrl", "https://api.example/backend1/") + webService, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Print the error and notify the user.
                        error.printStackTrace();

                        Toast.makeText(context, context.getString(R.string.network_error_message), Toast.LENGTH_LONG).show();
                    }
                });
        this.create(context);

        // Read device id and stored token
        SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
        String deviceUuid = android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Falls back to a fixed default when no token is saved, so the request is still sent.
        String token = sharedPref.getString("token", "xxxx");

        // Add device id and token to params
        params.put("deviceUuid", deviceUuid);
        params.put("token", token);

        // Set params
        this.params = params;
    }

    /**
     * The dialog is non-cancelable, so back press cannot close it and it stays until dismiss runs.
     */
    public void create(Context context){
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("تحميل");
        progressDialog.setMessage("جاري تحميل البيانات...");
        progressDialog.setCancelable(false);
        show();
    }
    public void show(){
        progressDialog.show();
    }

    /**
     * The null check covers the second constructor, which never creates a dialog.
     */
    public void dismiss(){
        if (progressDialog!=null){
            progressDialog.dismiss();
        }
    }

    /**
     * Sends params exactly as given, without device id or token, and leaves progressDialog null.
     */
    public PostRequest(String dd, Context context,String webService, Map params, Response.Listener<String> listener) {

        // Initialize super class.
        super(Method.POST, "https://203.0.113.10:8080/backendt/" + webService, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Print the error and notify the user.
                        error.printStackTrace();

                        Toast.makeText(context, context.getString(R.string.network_error_message), Toast.LENGTH_LONG).show();
                    }
                });

        // Set params.
        this.params = params;
    }

    @Override
    public void deliverError(VolleyError error) {
        // A failed request never reaches parseNetworkResponse, so the dialog is closed here.
        dismiss();
        super.deliverError(error);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Dismissing before decoding closes the dialog even if decoding throws. That failure
            // becomes a ParseError, which then passes through deliverError.
            dismiss();
            // The body is decoded as UTF-8 whatever charset the response headers name.
            String utf8String = new String(response.data, "UTF-8");
            return Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }
}
