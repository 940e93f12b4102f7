/*
 * Builds and sends a new book, made of a subject and some content, to a department the user
 * chooses. On create it asks the server for the sender's name and organisation code for the stored
 * civilId, and the reply fills senderName and senderOrgCode and sets gotName. The department
 * button opens DepartmentList with senderOrgCode under request code 1, and the picked name and
 * code come back through onActivityResult, which sets toCode and gotDName. The save menu item
 * calls SendBook, which posts "AddLocalBook" only when both flags are set and both text fields are
 * filled, then closes the screen on a valid reply.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateNewBook extends AppCompatActivity {
    TextView senderName;
    EditText Subject, Content;
    Button departmentButton;
    String Name;
    String toCode;
    String senderOrgCode;
    /**
     * These two flags gate SendBook. Both start false and are set only by the two asynchronous
     * results, so saving before both have arrived shows the fill message and sends nothing.
     */
    Boolean gotName = false,gotDName= false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.createNewBook));
        setContentView(R.layout.createnewbook);
        departmentButton = findViewById(R.id.button);
        senderName = findViewById(R.id.textView);
        Subject = findViewById(R.id.editText);
        Content = findViewById(R.id.editText2);
        // The request is asynchronous, so Name and senderOrgCode stay null until the reply is
        // handled. A department pick started before then passes a null senderOrgCode to
        // DepartmentList.
        postRequest();
    }
    public void clicked(View view)
    {
        Intent i = new Intent(this, DepartmentList.class);
        i.putExtra("senderOrgCode",senderOrgCode);
        // Request code 1 must match the check in onActivityResult, or the picked department is
        // ignored.
        startActivityForResult(i,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, for example with Back, leaves toCode, the button text and gotDName
        // unchanged, so an earlier choice stays in force.
        if (requestCode ==1 && resultCode ==RESULT_OK){
            String dName=data.getStringExtra("dName");
            toCode= data.getStringExtra("dCode");
            departmentButton.setText(dName);
            gotDName=true;
            Log.i("Output",toCode);
        }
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

                try {
                    SendBook();

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
              break;

        }
        // Every item, including the handled save item, falls through to the base class, so the
        // return value is whatever it gives.
        return super.onOptionsItemSelected(item);
    }

    public void SendBook() throws UnsupportedEncodingException
    {
        SharedPreferences sharedPreferences = getSharedPreferences("shared_preferences", MODE_PRIVATE);

        Map<String, String> params = new HashMap<String, String>();

        // The default is null, so if no civilId was ever stored, a null value goes into the
        // parameter map.
        params.put("civilId", sharedPreferences.getString("civilId", null));
        params.put("subBookSubject", "" + Subject.getText().toString());
        params.put("BookText", "" + Content.getText().toString());
        params.put("ORGCode",  senderOrgCode);
        params.put("ToORGCode", toCode);
        // "" + Name would turn an unset Name into the text "null". The request is only sent when
        // gotName is true, though, and gotName is set in the same step that assigns Name.
        params.put("senderReceiverName", "" + Name);



        // All four conditions must hold. For example, subject "A" with empty content, or no
        // department picked yet, skips the request and shows the long fill toast.
        if(!Subject.getText().toString().isEmpty() && !Content.getText().toString().isEmpty() && gotName && gotDName) {

            PostRequest postRequest = new PostRequest(this, "AddLocalBook", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        // If "isValid" is missing, getBoolean throws JSONException, which is only
                        // printed, so the user sees no message.
                        if (jsonObject.getBoolean("isValid")) {
                            Toast.makeText(CreateNewBook.this,getString(R.string.saved), Toast.LENGTH_SHORT).show();
                            Toast.makeText(CreateNewBook.this,jsonObject.getString("Key"), Toast.LENGTH_SHORT).show();
                            // The screen closes only after a valid reply, so a failed save keeps
                            // the typed text for another try.
                            finish();
                        }
                        else if (!jsonObject.getBoolean("isValid"))
                        {
                            Toast.makeText(CreateNewBook.this, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
            if (postRequest == null) {
                Toast.makeText(this, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
            } else {
                PostRequestQueue.getInstance().add(postRequest);
            }
        }else
        {
            Toast.makeText(this, getString(R.string.fill), Toast.LENGTH_LONG).show();
        }
    }
    public void postRequest() {
        SharedPreferences sharedPreferences = getSharedPreferences("shared_preferences", MODE_PRIVATE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("civilId", sharedPreferences.getString("civilId", null));
        PostRequest postRequest = new PostRequest(this, "GetSenderNameAndDCode", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("isValid")) {
                        String name = jsonObject.getString("Name");
                        String code = jsonObject.getString("ORG");
                        // Name and senderOrgCode are stored before gotName is set, so the flag
                        // becomes true only once both values are present.
                        Name = name;
                        senderOrgCode=code;
                        senderName.setText(Name);
                        gotName = true;
                    }
                    else if (!jsonObject.getBoolean("isValid"))
                    {
                        Toast.makeText(CreateNewBook.this, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {

                    // Unlike SendBook, a reply that cannot be parsed here shows the network error
                    // toast rather than failing silently.
                    Toast.makeText(CreateNewBook.this, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
                }
            }

        });
        if (postRequest == null) {
            Toast.makeText(this, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
        } else {
            PostRequestQueue.getInstance().add(postRequest);
        }

    }
}
