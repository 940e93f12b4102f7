/*
 * Lists books read-only in a RecyclerView. Each bound row shows the book number, sender and
 * subject in disabled fields. A tap on the row's container starts PublishMyBookNoEdits, with the
 * Book and the adapter's type string as extras.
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

import java.util.List;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.activity.PublishMyBookNoEdits;
import kw.org.mgrp.mgrpempapp.model.Book;

/**
 * Lists books read-only; tapping a row opens PublishMyBookNoEdits with the book and the type
 * given at construction.
 */
public class PublishBookAdapter extends RecyclerView.Adapter<PublishBookAdapter.ViewHolder> {

    private List<Book> bookList;
    private Context context;
    /**
     * Passed unchanged as the "type" extra to every screen this adapter opens.
     */
    private String type;


    /**
     * The list comes in as a raw type and is stored as List<Book> unchecked, so a non-Book element
     * fails with a ClassCastException only when its row is bound.
     */
    public PublishBookAdapter(List bookList, Context context, String type) {
        this.bookList = bookList;
        this.context = context;
        this.type = type;
    }


    @Override
    public PublishBookAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_editable_books_rows, parent, false);

        return new PublishBookAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final Book book = bookList.get(position);
        viewHolder.bookNoTextView.setText(book.getBookNo());
        viewHolder.senderTextView.setText(book.getSender());
        viewHolder.subjectTextView.setText(book.getSubject());

        // Disabling the fields and dropping their key listeners on every bind stops them from
        // taking input; the holder also disables them once when the row is created.
        viewHolder.bookNoTextView.setEnabled(false);
        viewHolder.senderTextView.setEnabled(false);
        viewHolder.subjectTextView.setEnabled(false);
        viewHolder.bookNoTextView.setKeyListener(null);
        viewHolder.senderTextView.setKeyListener(null);
        viewHolder.subjectTextView.setKeyListener(null);

        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,PublishMyBookNoEdits.class);
                // The whole Book goes into the extra, so Book must be Parcelable or Serializable
                // for this putExtra call to compile.
                intent.putExtra("book",book);
                intent.putExtra("type",type);
                // The screen is started from the context given at construction, so that context
                // must be able to start activities.
                context.startActivity(intent);
            }


        });

    }

    @Override
    public int getItemCount() {
        return bookList.size();
    }

    /**
     * Holds the row views; the container with id bookEditListLayout takes the tap.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView bookNoTextView;
        private TextView senderTextView;
        private TextView subjectTextView;
        private RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            bookNoTextView = itemView.findViewById(R.id.bookNoTextView);
            senderTextView = itemView.findViewById(R.id.senderTextView);
            subjectTextView = itemView.findViewById(R.id.subjectTextView);
            bookNoTextView.setEnabled(false);
            senderTextView.setEnabled(false);
            subjectTextView.setEnabled(false);
            relativeLayout = itemView.findViewById(R.id.bookEditListLayout);
        }

    }
}
