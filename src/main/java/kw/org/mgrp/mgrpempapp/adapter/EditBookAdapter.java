/*
 * Lists books the user can edit, showing number, sender and subject. Tapping a row shows the book
 * number in a toast and opens the edit screen with that book as an extra.
 */
package kw.org.mgrp.mgrpempapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.activity.EditMyBook;
import kw.org.mgrp.mgrpempapp.model.Book;

public class EditBookAdapter extends RecyclerView.Adapter<EditBookAdapter.ViewHolder> {

    private List<Book> bookList;
    private Context context;

    /**
     * Takes a raw List stored unchecked in the typed field; every item must be a Book.
     */
    public EditBookAdapter(List bookList, Context context) {
        this.bookList = bookList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_editable_books_rows, parent, false);

        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Each bind reads the book fresh and sets all three texts, so a recycled holder shows no
        // stale values.
        final Book book = bookList.get(position);

        viewHolder.bookNoTextView.setText(book.getBookNo());
        viewHolder.senderTextView.setText(book.getSender());
        viewHolder.subjectTextView.setText(book.getSubject());

        // Replacing the listener on every bind ties the tap to the book now bound, not to the one
        // the holder first showed.
        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, book.getBookNo(), Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(context, EditMyBook.class);
                intent.putExtra("book", book);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bookList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView bookNoTextView;
        private TextView senderTextView;
        private TextView subjectTextView;
        private RelativeLayout relativeLayout;

        public ViewHolder(View view) {
            super(view);
            bookNoTextView = view.findViewById(R.id.bookNoTextView);
            senderTextView = view.findViewById(R.id.senderTextView);
            subjectTextView = view.findViewById(R.id.subjectTextView);
            // The whole row container is the click target, looked up by its own layout id.
            relativeLayout = view.findViewById(R.id.bookEditListLayout);
        }
    }
}
