/*
 * The books tab (position 2 of MainActivity): buttons that open the screens for writing a book,
 * following one's books and receiving books.
 */
package kw.org.mgrp.mgrpempapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.activity.CreateNewBook;
import kw.org.mgrp.mgrpempapp.activity.FollowBookOption;
import kw.org.mgrp.mgrpempapp.activity.ReceiveBookOption;

public class BookOption extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_option, container, false);

        setButton(view, R.id.createBookButton, CreateNewBook.class);
        setButton(view, R.id.followBooksButton, FollowBookOption.class);
        setButton(view, R.id.receiveBooksButton, ReceiveBookOption.class);

        return view;
    }

    /**
     * Makes the button with the given id start the given activity.
     */
    private void setButton(View view, int buttonId, final Class<?> activityClass) {
        view.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), activityClass));
            }
        });
    }
}
