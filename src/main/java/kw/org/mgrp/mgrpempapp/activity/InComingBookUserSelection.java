/*
 * Takes a user's civil ID and name from the launching intent and passes them as arguments to a new
 * incoming-book list fragment, which it places in the fragment container.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.fragment.IncomingBookListFragment;

public class InComingBookUserSelection  extends AppCompatActivity {

    private static final int CONTENT_VIEW_ID = 10101013;
    String civilId;
    String userName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Intent intent = getIntent();
        // The launching intent must carry extras. A missing key gives a null string, which is
        // passed on unchanged.
        civilId = intent.getExtras().getString("civilId");
        userName = intent.getExtras().getString("userName");
        // Pass the user's details on to the list fragment
        Bundle bundle = new Bundle();
        bundle.putString("civilId", civilId);
        bundle.putString("userName", userName);

        IncomingBookListFragment fragment = new IncomingBookListFragment();
        fragment.setArguments(bundle);
        // replace removes whatever the container held, so only this one list fragment is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,fragment).commit();

    }




}
