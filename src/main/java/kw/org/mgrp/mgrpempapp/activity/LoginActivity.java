/*
 * Signs an employee in. If shared preferences already hold a usable session, it goes straight to
 * the main screen. Otherwise it collects user name, civil ID and password and posts the civil ID
 * to the server with a Basic authorization header. On a valid reply it stores the token and civil
 * ID before opening the main screen. The same preference file and civilId key are read by the
 * mission and permission screens when they post their requests.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity{

    private final Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // This check runs in onCreate and again in onResume, so a session saved while this screen
        // was in the background also skips the form.
        if (isSigned()) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }

        final EditText userNameEditText = findViewById(R.id.userNameEditText);
        final EditText civilIdEditText = findViewById(R.id.civilIdEditText);
        final EditText passwordEditText = findViewById(R.id.passwordEditText);
        Button loginButton = findViewById(R.id.loginButton);


        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three fields must be non-empty. Input made only of spaces still passes this
                // check.
                if(civilIdEditText.getText().toString().equals("") || passwordEditText.getText().toString().equals("")
                        || userNameEditText.getText().toString().equals("")) {
                    Toast.makeText(context,R.string.empty_fields_login_activity_error_message, Toast.LENGTH_LONG).show();
                }
                else {

                    // Only the user name is upper-cased, so "abc" and "ABC" sign in the same way.
                    // Civil ID and password are sent exactly as typed.
                    postRequest(userNameEditText.getText().toString().toUpperCase(),
                            civilIdEditText.getText().toString(), passwordEditText.getText().toString());
                }
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        if (isSigned()) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * A session counts only when the login flag is true, a token and a civil ID are both stored,
     * and the token is not the failure marker. Any one of these failing returns false.
     */
    private boolean isSigned () {

        SharedPreferences sharedPreferences = getSharedPreferences("shared_preferences", MODE_PRIVATE);
        boolean isSigned = sharedPreferences.getBoolean("login", false);
        String civilId = sharedPreferences.getString("civilId", null);
        String token = sharedPreferences.getString("token", null);

        // "xxxx" marks a token left by a failed login
        if(token == null)
            isSigned = false;
        else if(civilId == null)
            isSigned = false;
        else if(token.equals("xxxx"))
            isSigned = false;
        return isSigned;
    }

    private void postRequest(final String userName, final String civilId, final String password){
        Map<String, String> params = new HashMap<>();
        params.put("civilId", civilId);
        // Credentials travel only in this header, as "Basic " plus Base64 of "USER:password". For
        // user "abc" and password "pw", the encoded text is "ABC:pw". NO_WRAP keeps the value on
        // one line, as a header value requires.
        final String authorizationString = "Basic " + Base64.encodeToString((userName + ":" + password).getBytes(), Base64.NO_WRAP);

        PostRequestQueue.getInstance().add(new PostRequest(context, "GetRequestAuthHeaderToken",
                params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    SharedPreferences sharedPreferences = getSharedPreferences("shared_preferences", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    JSONObject jsonObject = new JSONObject (response);

                    if(jsonObject.getBoolean("isValid")) {
                        System.out.print("System.out.print(jsonObject)");
                        // The reply's "status" field is what gets stored as the token that
                        // isSigned later checks.
                        editor.putString("token", jsonObject.getString("status"));
                        editor.putBoolean("login", true);
                        editor.putString("civilId", civilId);

                        try {
                            // The name is optional. If the reply lacks it, any stored name is left
                            // unchanged and sign-in still goes ahead.
                            editor.putString("name", jsonObject.getString("name"));
                        }
                        catch (Exception e){

                        }

                        // commit writes synchronously, so the new values are in place before
                        // MainActivity starts and before isSigned runs again.
                        editor.commit();
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        editor.putString("token", "xxxx");
                        editor.commit();
                        Toast.makeText(context,R.string.invalid_login_message, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    // Malformed JSON or a missing "isValid" key ends up here, and the user sees no
                    // message.
                    e.printStackTrace();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", authorizationString);
                return headers;
            }
        });
    }
}
