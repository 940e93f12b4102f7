/*
 * Lists incoming books, showing each one's number, sender, subject and date, and tapping a row
 * opens TranBookDetailsActivity with that Book passed as the "book" extra. The adapter works on
 * the caller's own list, not a copy. Recieve posts RecieveIncomingBooks with a civil ID and a book
 * number. When the reply's available_permissions is true, it takes that book out of the list and
 * redraws all rows; otherwise it shows the network error message.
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

import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.activity.TranBookDetailsActivity;
import kw.org.mgrp.mgrpempapp.model.Book;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An adapter class for recycler view
 */
public class TranIncomingBookAdapter extends RecyclerView.Adapter<TranIncomingBookAdapter.ViewHolder> {
    /**
     * The same list object the caller passed in, so removals made by Recieve are seen by the
     * caller too.
     */
    private List<Book> bookList;
    private Context context;

    /**
     *
     * @param bookList the list of incoming books
     * @param context the current context
     */

    public TranIncomingBookAdapter(List bookList, Context context) {
        this.bookList = bookList;
        this.context = context;

    }

    @Override
    public TranIncomingBookAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_incoming_books, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // Declared final so that the click listener below captures the book bound at this
        // position.
        final Book book = bookList.get(position);
        viewHolder.bookNoTextView.setText(book.getBookNo());
        viewHolder.senderTextView.setText(book.getSender());
        viewHolder.subjectTextView.setText(book.getSubject());
        viewHolder.dateTextView.setText(book.getDate());
        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TranBookDetailsActivity.class);
                // Putting an object extra needs Book to be Serializable or Parcelable; the detail
                // screen reads it back under the key "book".
                intent.putExtra("book", book);
                context.startActivity(intent);


            }
        });




    }


    /**
     * Sends the receive request for one book; the list only changes once a reply arrives.
     */
    public void Recieve(String civilId, String bookNo, final int position) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        params.put("civilId", civilId);
        params.put("bookNo", bookNo);
        PostRequest postRequest = new PostRequest(context, "RecieveIncomingBooks", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // A missing or non-boolean available_permissions makes getBoolean throw
                    // JSONException, which ends in the catch and its network error message.
                    if (jsonObject.getBoolean("available_permissions")) {
                        // Removes the book by its number, where it stands now, since the list may
                        // have changed before the reply came back.
                        for (int i = 0; i < bookList.size(); i++) {
                            if (bookList.get(i).getBookNo().equals(bookNo)) {
                                bookList.remove(i);
                                break;
                            }
                        }
                        // Runs even when no book matched, for example when that number was already
                        // removed; the rows are then just redrawn unchanged.
                        TranIncomingBookAdapter.this.notifyDataSetChanged();

                    } else if (!jsonObject.getBoolean("available_permissions"))

                        Toast.makeText(context, context.getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, context.getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (postRequest == null) {
            Toast.makeText(context, context.getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
        } else {
            // Queued on the shared PostRequestQueue instance; the listener above handles the
            // reply.
            PostRequestQueue.getInstance().add(postRequest);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so onBindViewHolder is never called.
        return bookList.size();
    }

    /**
     * Holds the four text views and the clickable layout of list_incoming_books that
     * onBindViewHolder fills for each book.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView bookNoTextView;
        private TextView senderTextView;
        private TextView subjectTextView;
        private TextView dateTextView;
        private RelativeLayout relativeLayout;

        /**
         *
         * Constructor to initialize the views by ID
         *
         * @param view the current view
         */
        public ViewHolder(final View view) {
            super(view);

            this.bookNoTextView = view.findViewById(R.id.bookNoTextView);
            this.senderTextView = view.findViewById(R.id.senderTextView);
            this.subjectTextView = view.findViewById(R.id.subjectTextView);
            this.dateTextView = view.findViewById(R.id.dateTextView);
            this.relativeLayout = view.findViewById(R.id.bookEditListLayout);
        }
    }

}
