/*
 * Edits the subject and content of an existing book, which the caller passes as the "book" extra.
 * onCreate fills the two text fields and the book number label from that book. The save menu item
 * calls UpdateUnapprovedBooks, which posts the edited text together with the number read back from
 * the label. On a valid reply it shows the server's message and finishes.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.model.Book;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class EditMyBook extends AppCompatActivity {

    EditText Subject ,Content;
    TextView BookNo;
    Book book;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_my_book);
        setTitle(getString(R.string.EditBooks));
        // The "book" extra must be present. A null book would throw on the first getter below.
        Book book= (Book)getIntent().getSerializableExtra("book");
        BookNo=findViewById(R.id.BookNoTextView);
        Subject = findViewById(R.id.SubjectEditText);
        Content = findViewById(R.id.ContentEditText);
        Subject.setText(book.getSubject());
        Content.setText(book.getBookContent());
        BookNo.setText(book.getBookNo());


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_new_book_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item is handled here. Every item, including that one, then goes on to the
        // base class.
        switch(item.getItemId())
        {
            case R.id.saveNewBook:

                try {
                    UpdateUnapprovedBooks();

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    public void UpdateUnapprovedBooks() throws UnsupportedEncodingException
    {
        SharedPreferences sharedPreferences = getSharedPreferences("shared_preferences", MODE_PRIVATE);

        Map<String, String> params = new HashMap<String, String>();

        params.put("civilId", sharedPreferences.getString("civilId", null));
        params.put("subject", "" + Subject.getText().toString());
        params.put("book_content", "" + Content.getText().toString());
        // The book number is read back from the label, so the value sent is the one onCreate
        // displayed from the passed book.
        params.put("book_no","" + BookNo.getText().toString());


        // Only subject and content are checked. civilId and book_no are sent as they are, even if
        // empty or null.
        if(!Subject.getText().toString().isEmpty() && !Content.getText().toString().isEmpty()) {

            PostRequest postRequest = new PostRequest(this, "UpdateUnapprovedBooks", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        if (jsonObject.getBoolean("isValid")) {
                            // The server supplies the success text under "message". If that key is
                            // missing, getString throws, the catch prints it, and the screen stays
                            // open.
                            Toast.makeText(EditMyBook.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            Intent returnIntent = new Intent();
                            // Even after a successful update, the caller receives RESULT_CANCELED
                            // with an empty Intent, not RESULT_OK.
                            setResult(RESULT_CANCELED, returnIntent);
                            finish();
                        }
                        else if (!jsonObject.getBoolean("isValid"))
                        {
                            // A reply with isValid false keeps the screen open with the edited
                            // text, so the user can save again.
                            Toast.makeText(EditMyBook.this, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
            if (postRequest == null) {
                Toast.makeText(this,"Found null", Toast.LENGTH_SHORT).show();
            } else {
                // The "ok" toast appears as soon as the request is queued, before any reply, so it
                // does not mean the update succeeded.
                Toast.makeText(this,"ok", Toast.LENGTH_SHORT).show();
                PostRequestQueue.getInstance().add(postRequest);
            }
        }else
        {
            // Nothing is sent while either field is empty. The user stays on the screen with the
            // text as typed.
            Toast.makeText(this, "Empty Fields", Toast.LENGTH_LONG).show();
        }
    }
}
