/*
 * Hosts TranIncomingBookListFragment, the books I received and may pass on, in the fragment
 * container.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.fragment.TranIncomingBookListFragment;

public class TranInComingBookUserSelection extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new TranIncomingBookListFragment()).commit();
    }
}
