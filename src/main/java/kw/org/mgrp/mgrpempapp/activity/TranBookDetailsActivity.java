/*
 * Shows a received book (the "book" extra) through TranBookDetailAdapter, whose picker row opens
 * EmpList with request code 2. The picked names and civil ids coming back are handed to the
 * adapter; the adapter's transfer button posts TransBooksToEmp and finishes this activity.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.adapter.TranBookDetailAdapter;
import kw.org.mgrp.mgrpempapp.model.Book;

public class TranBookDetailsActivity extends AppCompatActivity {
    TranBookDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_details);
        Book book = (Book) getIntent().getSerializableExtra("book");
        setTitle(book.getSubject());

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TranBookDetailAdapter(book, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == RESULT_OK) {
            adapter.setSelectedEmp(data.getStringArrayListExtra("names"));
            adapter.setSelectedCiviId(data.getStringArrayListExtra("civilId"));
        }
    }
}
