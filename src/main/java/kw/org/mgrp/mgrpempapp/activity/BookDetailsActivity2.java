/*
 * Shows one book's details and its employee list, and lets the employee send a reply note about
 * the book. onCreate pulls the Book and the Emp list from the launching intent and hands both to
 * BookDetailAdapter2. The save menu item then finds the reply EditText inside a RecyclerView row,
 * checks that it is not blank, and posts it with the stored civilId as a ReplayBook request.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.adapter.BookDetailAdapter2;
import kw.org.mgrp.mgrpempapp.model.Book;
import kw.org.mgrp.mgrpempapp.model.Emp;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class BookDetailsActivity2 extends AppCompatActivity {
    RecyclerView recyclerView;
    Book book;
    ArrayList<Emp> empList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_details);

        Bundle bundle = getIntent().getExtras();
        // The intent must carry a Serializable "book" and a Serializable "empList". book is used
        // at once for the title and empList later by the save handler, and neither is checked for
        // null.
        book = (Book) getIntent().getSerializableExtra("book");
        empList = (ArrayList<Emp>)bundle.getSerializable("empList");
        setTitle(book.getSubject());


        recyclerView = findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

            // The adapter owns the row layout, and the save handler depends on where it places the
            // row that holds ReplayTextView.
            BookDetailAdapter2 bookDetailAdapter = new BookDetailAdapter2(book, empList, this);
            recyclerView.setAdapter(bookDetailAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.save_new_book_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.saveNewBook:

                // This is the index of the reply row: 4 when empList has entries and 3 when it is
                // empty. It must stay in step with the number of rows BookDetailAdapter2 puts
                // before the reply row.
                int position = empList.isEmpty() ? 3 : 4 ;
                    saveReply(position);
                }

        return super.onOptionsItemSelected(item);
    }
    /**
     * findViewByPosition returns null for a row that is not currently laid out, so the lookup
     * falls back to the previous position before giving up with the RecycleReplayText toast. A
     * blank reply only shows the Empty toast. Otherwise the book number is toasted, the reply is
     * queued, and the activity finishes at once without waiting for the server.
     */
    private void saveReply(int position){


        View v = recyclerView.getLayoutManager().findViewByPosition(position);
        if(v == null){
            v = recyclerView.getLayoutManager().findViewByPosition(position-1);
            if(v == null){
                Toast.makeText(this, getResources().getString(R.string.RecycleReplayText), Toast.LENGTH_SHORT).show();
            }else{
                EditText textView = v.findViewById(R.id.ReplayTextView);
                if (textView.getText().toString().isEmpty()){
                    Toast.makeText(this, getResources().getString(R.string.Empty), Toast.LENGTH_SHORT).show();

                }else{
                    Toast.makeText(this, book.getBookNo(), Toast.LENGTH_SHORT).show();
                    SharedPreferences sharedPreferences = getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
                    Replay(book.getBookNo(),sharedPreferences.getString("civilId", null),textView.getText().toString());
                    finish();
                }
            }
        }
        else{


        EditText textView = v.findViewById(R.id.ReplayTextView);
        if (textView.getText().toString().isEmpty()){
            Toast.makeText(this, getResources().getString(R.string.Empty), Toast.LENGTH_SHORT).show();

        }else{
            Toast.makeText(this, book.getBookNo(), Toast.LENGTH_SHORT).show();
            SharedPreferences sharedPreferences = getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
            Replay(book.getBookNo(),sharedPreferences.getString("civilId", null),textView.getText().toString());
        finish();
        }}
    }
    /**
     * Posts civilId, Book_No and Note as a ReplayBook request. The response arrives after saveReply
     * has already called finish, so the outcome reaches the user only as a toast.
     */
    private void Replay(String bookNo, String civilId, String empNotes) {

        Map<String, String> params = new HashMap <> ();
        params.put("civilId", civilId);
        params.put("Book_No", bookNo);
        params.put("Note", empNotes);
        PostRequest postRequest = new PostRequest(this, "ReplayBook", params,
                new Response.Listener <String> () {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // A true valid_permission shows the save toast; a false value shows
                            // the server's error_message.
                            if (jsonObject.getBoolean("valid_permission")) {

                                Toast.makeText(BookDetailsActivity2.this, getString(R.string.save), Toast.LENGTH_SHORT).show();
                                finish();

                            }
                            else if (!jsonObject.getBoolean("valid_permission"))
                                Toast.makeText(BookDetailsActivity2.this, jsonObject.getString("error_message"), Toast.LENGTH_SHORT).show();


                        } catch (JSONException e) {
                            // A JSON parse error is shown to the user as the exception's message.
                            e.printStackTrace();
                            Toast.makeText(BookDetailsActivity2.this, e.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    }
                });
        if (postRequest == null) {
            Toast.makeText(this, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
        } else
            PostRequestQueue.getInstance().add(postRequest);
    }
}
