/*
 * Lists the books the signed-in user holds: posts the stored civil ID to GetEmpBooks, builds an
 * eight-argument Book per entry and an Emp per entry of emp_list (the user's staff), and binds
 * both with BookAdapter2, whose cards open BookDetailsActivity2. Reloaded in onResume.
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
import kw.org.mgrp.mgrpempapp.adapter.BookAdapter2;
import kw.org.mgrp.mgrpempapp.model.Book;
import kw.org.mgrp.mgrpempapp.model.Emp;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rv_main);
        setTitle(getString(R.string.MyBooks));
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

        PostRequestQueue.getInstance().add(new PostRequest(this, "GetEmpBooks", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // With available_books false the list is bound empty, so a book passed
                            // on elsewhere does not stay on screen.
                            List<Book> bookList = new ArrayList<>();
                            ArrayList<Emp> empList = new ArrayList<>();
                            if (jsonObject.getBoolean("available_books")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("book_list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonBook = jsonArray.getJSONObject(i);
                                    // Absent notes arrive as JSON null, which getString turns into
                                    // the text "null" that BookDetailAdapter2 compares with.
                                    bookList.add(new Book(jsonBook.getString("book_no"), jsonBook.getString("date"),
                                            jsonBook.getString("sender"), jsonBook.getString("subject"),
                                            jsonBook.getString("book_content"), jsonBook.getString("supervisor_notes"),
                                            jsonBook.getBoolean("is_urgent"), jsonBook.getString("trans_notes")));
                                }
                                JSONArray jsonEmps = jsonObject.getJSONArray("emp_list");
                                for (int i = 0; i < jsonEmps.length(); i++) {
                                    JSONObject jsonEmp = jsonEmps.getJSONObject(i);
                                    empList.add(new Emp(jsonEmp.getString("name"), jsonEmp.getString("civilId")));
                                }
                            }

                            RecyclerView recyclerView = findViewById(R.id.rvAnimals);
                            recyclerView.setLayoutManager(new LinearLayoutManager(BookList.this));
                            recyclerView.setAdapter(new BookAdapter2(bookList, empList, BookList.this));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }
}
