/*
 * Lists books as tappable cards showing date, number, sender and subject, with urgent books marked
 * in red. Tapping a card opens the detail screen and passes it the chosen book and the employee
 * list the adapter was built with. The same employee list goes with every book.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.activity.BookDetailsActivity2;
import kw.org.mgrp.mgrpempapp.model.Book;
import kw.org.mgrp.mgrpempapp.model.Emp;

public class BookAdapter2 extends RecyclerView.Adapter<BookAdapter2.ViewHolder> {

    /**
     * Raw list: each item is cast to Book on bind, so the caller must fill it only with Book
     * objects.
     */
    private List bookList;
    private ArrayList<Emp> empList;
    private Context context;

    public BookAdapter2(List bookList, ArrayList<Emp> empList, Context context) {
        this.bookList = bookList;
        this.empList = empList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_book, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final Book book = (Book) bookList.get(position);

        // Both branches set the background and text, because a recycled holder would otherwise
        // keep the red urgent styling from an earlier row. Urgent books also get a suffix after
        // the date.
        if (book.isUrgent()) {
            viewHolder.dateTextView.setBackgroundColor(Color.RED);
            viewHolder.dateTextView.setText(book.getDate() + " - عاجل");
        } else {
            String colorString = "#318DBF";
            viewHolder.dateTextView.setBackgroundColor(Color.parseColor(colorString));
            viewHolder.dateTextView.setText(book.getDate());
        }
        viewHolder.bookNoTextView.setText(book.getBookNo());
        viewHolder.senderTextView.setText(book.getSender());
        viewHolder.subjectTextView.setText(book.getSubject());


        // A new listener replaces the old one on each bind, so a tap always acts on the book now
        // bound to this row.
        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The employee list goes in a Bundle as a Serializable extra, next to the book
                // extra, for the detail screen to read.
                Bundle extra = new Bundle();
                extra.putSerializable("empList", empList);

                Intent intent = new Intent(context, BookDetailsActivity2.class);
                intent.putExtra("book", book);
                intent.putExtras(extra);
                context.startActivity(intent);

                // Shows the book number as a short toast once the detail screen has been asked to
                // start.
                Toast.makeText(context, book.getBookNo(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return bookList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView dateTextView;
        private TextView bookNoTextView;
        private TextView senderTextView;
        private TextView subjectTextView;
        private RelativeLayout relativeLayout;

        public ViewHolder(View view) {
            super(view);
            dateTextView = view.findViewById(R.id.dateTextView);
            bookNoTextView = view.findViewById(R.id.bookNoTextView);
            senderTextView = view.findViewById(R.id.senderTextView);
            subjectTextView = view.findViewById(R.id.subjectTextView);
            relativeLayout = view.findViewById(R.id.bookDetailsLayout);
        }
    }
}
