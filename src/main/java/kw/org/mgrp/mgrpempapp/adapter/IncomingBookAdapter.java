/*
 * Shows incoming books in a RecyclerView list and lets the user take receipt of one. Binding a row
 * fills four text fields from its Book and sets a tap listener that opens a two-item dialog. The
 * first item reads the civil ID from the "shared_preferences" store and calls Recieve; the second
 * does nothing more. Recieve posts the civil ID and book number through the shared request queue.
 * A positive reply removes the matching book from bookList, which the caller also holds, and then
 * redraws the list.
 */
package kw.org.mgrp.mgrpempapp.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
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
import kw.org.mgrp.mgrpempapp.model.Book;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomingBookAdapter extends RecyclerView.Adapter<IncomingBookAdapter.ViewHolder> {

    /**
     * The constructor stores the caller's reference, so removals made in Recieve also change the
     * caller's list.
     */
    private List<Book> bookList;
    private Context context;
    private String civilId;


    /**
     * The list comes in as a raw type and is stored as List<Book> without a check, so a non-Book
     * element fails with a ClassCastException only when its row is bound.
     */
    public IncomingBookAdapter(List bookList, Context context, String civilId) {
        this.bookList = bookList;
        this.context = context;
        this.civilId = civilId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_incoming_books, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // book and position are final so the click listeners created below can capture them; they
        // keep the values from bind time.
        final Book book = bookList.get(position);
        viewHolder.bookNoTextView.setText(book.getBookNo());
        viewHolder.senderTextView.setText(book.getSender());
        viewHolder.subjectTextView.setText(book.getSubject());
        viewHolder.dateTextView.setText(book.getDate());
        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the context given at construction, not on the row's view,
                // so that context must be able to show a dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("يرجى اختيار للاستلام");

                CharSequence[] items = new CharSequence[]{"استلم", "خروج"};

                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // item is the index in items. 0 starts the receipt and 1 runs no code; a
                        // list-item tap closes the dialog in either case.
                        switch (item) {
                            case 0:
                                Toast.makeText(context, book.getBookNo(), Toast.LENGTH_SHORT).show();
                                try {
                                    SharedPreferences sharedPreferences = context.getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
                                    // The civil ID is read from stored preferences at tap time; if
                                    // none is stored, null goes into the request.
                                    String civilId = sharedPreferences.getString("civilId",null);
                                    Recieve(civilId,book.getBookNo(),position);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                break;
                            case 1:

                                break;
                        }

                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

    }

    /**
     * Sends civilId and bookNo to RecieveIncomingBooks and, when the reply has
     * available_permissions true, drops the row of that book.
     */
    public void Recieve(String civilId, String bookNo, final int position) throws UnsupportedEncodingException {

        // These keys are the parameter names sent with the "RecieveIncomingBooks" call.
        Map<String, String> params = new HashMap<>();
        params.put("civilId", civilId);
        params.put("bookNo", bookNo);

        PostRequest request = new PostRequest(context, "RecieveIncomingBooks", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws JSONException when the key is missing or is not a boolean,
                    // which lands in the catch below and shows the exception message.
                    if (jsonObject.getBoolean("available_permissions")) {
                        // Removes the book by its number, where it stands now: an earlier reply
                        // may have removed a row since the tap.
                        for (int i = 0; i < bookList.size(); i++) {
                            if (bookList.get(i).getBookNo().equals(bookNo)) {
                                bookList.remove(i);
                                break;
                            }
                        }
                        // Every row is redrawn because the removed index is found only now and may
                        // differ from the tapped position.
                        notifyDataSetChanged();
                    } else if (!jsonObject.getBoolean("available_permissions")) {
                        // A false reply removes nothing and shows the generic network error text.
                        Toast.makeText(context, context.getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // A null request is reported as a connection problem, and nothing is queued.
        if (request == null) {
            Toast.makeText(context, "Check Connection", Toast.LENGTH_SHORT).show();
        } else {
            PostRequestQueue.getInstance().add(request);
        }


    }


    @Override
    public int getItemCount() {
        return bookList.size();
    }

    /**
     * Holds each row's views, looked up once per inflated view; the bookEditListLayout container
     * takes the tap.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView bookNoTextView;
        private TextView senderTextView;
        private TextView subjectTextView;
        private TextView dateTextView;
        private RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            bookNoTextView = itemView.findViewById(R.id.bookNoTextView);
            senderTextView = itemView.findViewById(R.id.senderTextView);
            subjectTextView = itemView.findViewById(R.id.subjectTextView);
            dateTextView = itemView.findViewById(R.id.dateTextView);
            relativeLayout = itemView.findViewById(R.id.bookEditListLayout);
        }

    }
}
