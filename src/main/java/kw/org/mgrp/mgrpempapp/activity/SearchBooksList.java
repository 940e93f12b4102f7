/*
 * Hosts SearchBooksFragment in the fragment container, handing it SearchOption's extras (option1
 * to option4 and department) as its arguments.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.fragment.SearchBooksFragment;

public class SearchBooksList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        SearchBooksFragment fragment = new SearchBooksFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
