/*
 * Shows one book's details as a fixed sequence of rows picked by position rather than by a data
 * list. The rows are the book text, supervisor notes, head notes, a transfer action when the
 * employee list is not empty, and the employee notes. Notes equal to the text "null" collapse
 * their row. The transfer row passes the book number, urgency and employee list to the employee
 * selection screen.
 */
package kw.org.mgrp.mgrpempapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.activity.UnderEmpList;
import kw.org.mgrp.mgrpempapp.model.Book;
import kw.org.mgrp.mgrpempapp.model.Emp;

public class BookDetailAdapter2 extends RecyclerView.Adapter<BookDetailAdapter2.ViewHolder> {

    /**
     * The single book every row reads from; the rows hold no data of their own.
     */
    private Book book;
    /**
     * Used both to decide whether a transfer row exists and as the data handed to the transfer
     * screen.
     */
    private ArrayList<Emp> empList;
    private Context context;

    public BookDetailAdapter2(Book book, ArrayList<Emp> empList, Context context) {
        this.book = book;
        this.empList = empList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_book_detail, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        String colorString = "#318DBF";
        // Reset on every bind because rows recolor, hide or link parts of the layout and holders
        // are recycled.
        viewHolder.relativeLayout.setBackgroundColor(Color.parseColor(colorString));
        viewHolder.relativeLayout.setVisibility(View.VISIBLE);
        viewHolder.relativeLayout.setOnClickListener(null);
        viewHolder.titleTextView.setVisibility(View.VISIBLE);
        viewHolder.contentTextView.setVisibility(View.VISIBLE);
        viewHolder.ReplayTextView.setVisibility(View.VISIBLE);

        // Position alone decides the row kind, so getItemCount must match the cases below.
        switch (position) {

            case 0:

                // Book text row; the reply field is hidden because this row is read-only.
                viewHolder.titleTextView.setText(context.getResources().getString(R.string.book_text));
                viewHolder.contentTextView.setText(book.getBookContent());
                viewHolder.ReplayTextView.setVisibility(View.GONE);

                break;

            case 1:

                // Missing notes arrive as the literal text "null". The row keeps its slot in the
                // list, but its title, content and container are hidden so it takes no visible
                // space.
                if (book.getSupervisorNotes().equals("null")) {
                    viewHolder.titleTextView.setText(context.getResources().getString(R.string.supervisor_notes));
                    viewHolder.ReplayTextView.setVisibility(View.GONE);

                    viewHolder.titleTextView.setVisibility(View.GONE);
                    viewHolder.contentTextView.setVisibility(View.GONE);
                    viewHolder.relativeLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.titleTextView.setText(context.getResources().getString(R.string.supervisor_notes));
                    viewHolder.contentTextView.setText(book.getSupervisorNotes());
                    viewHolder.ReplayTextView.setVisibility(View.GONE);

                    viewHolder.contentTextView.setVisibility(View.VISIBLE);
                    viewHolder.titleTextView.setVisibility(View.VISIBLE);
                }
                break;

            case 2:

                // Same rule as the supervisor notes: the literal text "null" hides the head-notes
                // row.
                if (book.getTransNotes().equals("null")) {
                    viewHolder.titleTextView.setText(context.getResources().getString(R.string.head_notes));
                    viewHolder.ReplayTextView.setVisibility(View.GONE);

                    viewHolder.titleTextView.setVisibility(View.GONE);
                    viewHolder.contentTextView.setVisibility(View.GONE);
                    viewHolder.relativeLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.titleTextView.setText(context.getResources().getString(R.string.head_notes));
                    viewHolder.contentTextView.setText(book.getTransNotes());
                    viewHolder.ReplayTextView.setVisibility(View.GONE);

                    viewHolder.contentTextView.setVisibility(View.VISIBLE);
                    viewHolder.titleTextView.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                // Row 3 becomes a highlighted transfer action only when there are employees to
                // transfer to. It is the one row that gets a click listener; the reset above
                // clears that listener for every other row.
                if (!empList.isEmpty()) {
                    viewHolder.contentTextView.setText("");
                    viewHolder.titleTextView.setText(context.getResources().getString(R.string.transABook));
                    viewHolder.contentTextView.setVisibility(View.GONE);
                    String colorString2 = "#F29584";
                    viewHolder.relativeLayout.setBackgroundColor(Color.parseColor(colorString2));
                    viewHolder.ReplayTextView.setVisibility(View.GONE);

                    viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle extra = new Bundle();
                            extra.putSerializable("empList", empList);

                            Intent intent = new Intent(context, UnderEmpList.class);
                            intent.putExtra("bookNo", book.getBookNo());
                            intent.putExtra("isUrgent", book.isUrgent());
                            intent.putExtras(extra);
                            context.startActivity(intent);
                        }
                    });
                    break;
                }
                // Without employees to transfer to, this row shows the employee notes
            case 4:
                // Employee notes row: title only, with the content hidden and the reply field left
                // visible from the reset.
                viewHolder.titleTextView.setText(context.getResources().getString(R.string.emp_notes));
                viewHolder.contentTextView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Four base rows plus one transfer row. With an empty employee list the count is 4, so
        // position 3 falls through to the employee notes. With employees the count is 5: position
        // 3 is the transfer row and position 4 the employee notes.
        int itemCount = 4;

        if (!empList.isEmpty()) {
            itemCount++;
        }
        return itemCount;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTextView;
        private TextView contentTextView;
        /**
         * An editable field despite its name; only the employee notes row leaves it shown.
         */
        private EditText ReplayTextView;
        private RelativeLayout relativeLayout;

        public ViewHolder(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.titleTextView);
            contentTextView = view.findViewById(R.id.contentTextView);
            ReplayTextView = view.findViewById(R.id.ReplayTextView);
            relativeLayout = view.findViewById(R.id.relativeLayout);
        }
    }
}
