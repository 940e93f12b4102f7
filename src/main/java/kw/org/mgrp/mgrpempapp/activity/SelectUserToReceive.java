/*
 * Lets the signed-in user pick another user and, if the server allows it, go on to receive
 * incoming books for that user. onCreate disables both buttons and calls getUsers, which fetches
 * names for the stored civil id and enables the select button once usersList is filled. Choosing a
 * name in clickToSelectUser stores it and calls checkPermission, which enables the receive button
 * only when the server returns status 1. clickToReciveBooks then opens InComingBookUserSelection
 * with the civil id and the chosen name.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectUserToReceive extends AppCompatActivity {


    /**
     * Set from the dialog choice; clickToReciveBooks passes it on as userName.
     */
    String selectedUser;
    /**
     * Filled by toStringArray from the server reply and read by index in the choice dialog.
     */
    String[] usersList;
    Button Recieve;
    Button SelectUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.ReceiveIncomingBooks));
        setContentView(R.layout.select_user_option);

        SelectUser = findViewById(R.id.button1);
        Recieve=findViewById(R.id.button2);

        // Both buttons start dimmed and disabled, so nothing can be clicked before the user list
        // and permission replies arrive.
        SelectUser.setAlpha(0.5f);
        Recieve.setAlpha(0.5f);
        Recieve.setEnabled(false);
        SelectUser.setEnabled(false);

        try {
            getUsers();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }

    /**
     * Only reachable through the button once getUsers has enabled it, so usersList is filled when
     * setItems reads it.
     */
    public void clickToSelectUser(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("يرجى اختيار اسم مستخدم للاستلام");
        builder.setItems(usersList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                selectedUser=usersList[which];
                SelectUser.setText(usersList[which]);

                // Each new choice asks again; the receive button keeps its previous state until
                // this reply arrives.
                checkPermission(usersList[which]);



            }
        });
        builder.create().show();
    }

    public void clickToReciveBooks(View view) {

        SharedPreferences sharedPreferences = getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
        Intent intent2 = new Intent(this, InComingBookUserSelection.class);
        // getString returns the null default if civilId was never stored, and that null is passed
        // on.
        intent2.putExtra("civilId", sharedPreferences.getString("civilId", null));
        intent2.putExtra("userName", selectedUser);
        startActivity(intent2);

    }



    public void getUsers() throws UnsupportedEncodingException
    {

        SharedPreferences sharedPreferences = getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);

        Map<String, String> params = new HashMap<String, String>();
        params.put("civilId", sharedPreferences.getString("civilId", null));
        PostRequest postRequest = new PostRequest(this, "GetUsersFromCiviId", params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);




                            // A true available_permissions means a users array is expected; a
                            // missing key or array throws JSONException and ends in the error
                            // toast.
                            if (jsonObject.getBoolean("available_permissions"))
                            {
                            JSONArray arr = jsonObject.getJSONArray("users");

                            usersList = toStringArray(arr);

                            SelectUser.setEnabled(true);
                            SelectUser.setAlpha(1f);

                            }
                            else if (!jsonObject.getBoolean("available_permissions")) {
                                Toast.makeText(SelectUserToReceive.this, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(SelectUserToReceive.this, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        if (postRequest == null)
            Toast.makeText(this, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
        else
            PostRequestQueue.getInstance().add(postRequest);

    }


    /**
     * Sends the stored civilId and the chosen name as User to the GetPermissionForUserToRecieve
     * action.
     */
    public  void checkPermission( String userName )
    {
        SharedPreferences sharedPreferences = getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);

        Map<String, String> params = new HashMap<String, String>();
        params.put("civilId", sharedPreferences.getString("civilId", null));
        params.put("User", userName);
        PostRequest postRequest = new PostRequest(this, "GetPermissionForUserToRecieve", params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getBoolean("available_permissions"))
                            {
                                // Only getStatus 1 permits receiving; any other number disables
                                // the button and makes it nearly invisible at alpha 0.05.
                                if(jsonObject.getInt("getStatus")==1)
                                {
                                    Recieve.setEnabled(true);
                                    Recieve.setAlpha(1f);
                                    Recieve.setText(getString(R.string.YouCanR));

                                    Toast.makeText(SelectUserToReceive.this, getString(R.string.YouCanR), Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    Recieve.setEnabled(false);
                                    Recieve.setAlpha(0.05f);
                                    Recieve.setText(getString(R.string.YouCannotR));
                                    Toast.makeText(SelectUserToReceive.this, getString(R.string.YouCannotR), Toast.LENGTH_SHORT).show();

                                }



                            }
                            else if (!jsonObject.getBoolean("available_permissions")) {
                                Toast.makeText(SelectUserToReceive.this, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(SelectUserToReceive.this, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        if (postRequest == null)
            Toast.makeText(this, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
        else
            PostRequestQueue.getInstance().add(postRequest);
    }


    /**
     * Converts each element with optString, so values that are not strings become their text form.
     * The result is also stored in usersList itself, then returned. A null array returns null
     * without touching usersList.
     */
    public String[] toStringArray(JSONArray array) {
        if (array == null)
            return null;

        usersList = new String[array.length()];
        for (int i = 0; i < usersList.length; i++) {
            usersList[i] = array.optString(i);
        }
        return usersList;
    }

}
