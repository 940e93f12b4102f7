/*
 * Menu screen whose two buttons open either the incoming-book transfer flow or the screen for
 * choosing a user to receive books for.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import kw.org.mgrp.mgrpempapp.R;

public class ReceiveBookOption extends AppCompatActivity {



    Button transBook, selectUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receive_book_option);
        setTitle(getString(R.string.ReceiveBooks));
        transBook = findViewById(R.id.button1);
        selectUser = findViewById(R.id.button2);


        // Both buttons end up enabled and fully opaque.
        transBook.setEnabled(false);
        transBook.setEnabled(true);
        transBook.setAlpha(1f);
        selectUser.setEnabled(true);
        selectUser.setAlpha(1f);

    }

    /**
     * Picks the next screen from the clicked button's id; the view must be a Button, and any other
     * id does nothing.
     */
    public void Clicked(View view) {
        Button bt = (Button) view;

        switch (bt.getId()) {
            case R.id.button1:
                //Region transfer books
                Intent intent1 = new Intent(this, TranInComingBookUserSelection.class);
                startActivity(intent1);
                //Endregion
                break;

            case R.id.button2:
                //Region select user to receive
                Intent intent2 = new Intent(this, SelectUserToReceive.class);
                startActivity(intent2);
                //Endregion
                break;
        }
    }
}
