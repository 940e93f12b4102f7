/*
 * Lists the signed-in user's books that are not approved yet: posts the stored civil ID to
 * GetUnapprovedBooks and binds the books with EditBookAdapter, whose rows open EditMyBook. The
 * list is reloaded in onResume, so an edit shows when the user comes back.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.adapter.EditBookAdapter;
import kw.org.mgrp.mgrpempapp.model.Book;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditBookList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rv_main);
        setTitle(getString(R.string.EditBooks));
    }

    @Override
    public void onResume() {
        super.onResume();
        postRequest();
    }

    private void postRequest() {
        SharedPreferences sharedPreferences = getSharedPreferences("shared_preferences", MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        params.put("civilId", sharedPreferences.getString("civilId", null));

        PostRequestQueue.getInstance().add(new PostRequest(this, "GetUnapprovedBooks", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // With available_books false the list is bound empty, so a book that
                            // left the list does not stay on screen.
                            List<Book> bookList = new ArrayList<>();
                            if (jsonObject.getBoolean("available_books")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("book_list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonBook = jsonArray.getJSONObject(i);
                                    bookList.add(new Book(jsonBook.getString("book_no"), "",
                                            jsonBook.getString("sender"), jsonBook.getString("subject"),
                                            jsonBook.getString("book_content"), ""));
                                }
                            }

                            RecyclerView recyclerView = findViewById(R.id.rvAnimals);
                            recyclerView.setLayoutManager(new LinearLayoutManager(EditBookList.this));
                            recyclerView.setAdapter(new EditBookAdapter(bookList, EditBookList.this));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }
}
