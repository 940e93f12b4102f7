/*
 * Shows one book as a fixed list of four rows, all built from the same card layout: the book's
 * text, a row that opens the employee picker, a supervisor notes field and a transfer button. The
 * hosting screen passes in the chosen employees and their civil IDs through the two setters.
 * Pressing the button sends one TransBooksToEmp POST per civil ID, carrying the book number, the
 * user's civil ID from shared preferences and the notes typed in row 2. A reply with
 * valid_permission true finishes the hosting activity, so the context must be a
 * TranBookDetailsActivity.
 */
package kw.org.mgrp.mgrpempapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.activity.EmpList;
import kw.org.mgrp.mgrpempapp.activity.TranBookDetailsActivity;
import kw.org.mgrp.mgrpempapp.model.Book;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class TranBookDetailAdapter extends RecyclerView.Adapter<TranBookDetailAdapter.ViewHolder> {
    /**
     * Filled through setSelectedEmp; the button only checks whether it is empty before sending.
     */
    private List<String> selectedEmp;
    /**
     * Civil IDs the button loops over, one request each; the emptiness check reads selectedEmp
     * instead, so both lists are expected to be set together.
     */
    private List<String> selectedCiviId;

    private Context context;
    private Book book;

    /**
     * Set when row 2 is bound and read when the button in row 3 is pressed, so row 2 must have
     * been bound before a press for the notes to be read.
     */
    private EditText replayEditText;

    /**
     * Constructor: takes the book's data and the current activity
     *
     * @param book
     * @param context
     */
    public TranBookDetailAdapter(Book book, Context context) {
        this.book = book;
        this.context = context;
        selectedEmp = new ArrayList<>();
        selectedCiviId = new ArrayList<>();

    }

    /**
     * Sets the selected employees
     *
     * @param selectedEmp
     */

    public void setSelectedEmp(ArrayList<String> selectedEmp) {
        // The adapter keeps the given list object itself, so changes the caller later makes to it
        // are seen at the next button press.
        this.selectedEmp = selectedEmp;
    }

    /**
     * Sets the civil IDs of the selected employees
     *
     * @param selectedCiviId
     */
    public void setSelectedCiviId(ArrayList<String> selectedCiviId) {
        this.selectedCiviId = selectedCiviId;
    }

    @Override
    public TranBookDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_book_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Rows are recycled, so the notes field is hidden on every bind and shown again only for
        // row 2; the title, the text and the picker link are reset the same way.
        viewHolder.replay.setVisibility(View.GONE);
        viewHolder.titleTextView.setVisibility(View.VISIBLE);
        viewHolder.contentTextView.setVisibility(View.VISIBLE);
        viewHolder.contentTextView.setText("");
        viewHolder.contentTextView.setOnClickListener(null);
        // Each case sets the transfer button's visibility itself, because the reset above does not
        // touch it and a recycled view would otherwise keep the previous row's setting.
        switch (position) {
            case 0:
                viewHolder.titleTextView.setText(context.getResources().getString(R.string.book_text));
                viewHolder.contentTextView.setText(book.getBookContent());
                viewHolder.TransButton.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.titleTextView.setText(context.getResources().getString(R.string.SelectedTrans));
                viewHolder.TransButton.setVisibility(View.GONE);
                viewHolder.contentTextView.setHint(context.getResources().getString(R.string.PleaseSelectedTrans));
                viewHolder.contentTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Request code 2 tags this picker's result when it returns to the hosting
                        // activity; the cast to Activity fails unless the adapter was built with
                        // an Activity context.
                        Intent i = new Intent(context, EmpList.class);
                        ((Activity) context).startActivityForResult(i, 2);


                    }
                });

                break;
            case 2:
                viewHolder.titleTextView.setText(context.getResources().getString(R.string.supervisor_notes));
                viewHolder.replay.setVisibility(View.VISIBLE);
                viewHolder.TransButton.setVisibility(View.GONE);
                viewHolder.contentTextView.setVisibility(View.GONE);
                replayEditText = viewHolder.replay;
                break;
            case 3:
                viewHolder.titleTextView.setVisibility(View.GONE);
                viewHolder.TransButton.setVisibility(View.VISIBLE);
                viewHolder.contentTextView.setVisibility(View.GONE);
                viewHolder.TransButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedEmp.isEmpty()) {
                            Toast.makeText(context, R.string.PleaseSelectedTrans, Toast.LENGTH_SHORT).show();

                        } else {
                            SharedPreferences sharedPreferences = context.getSharedPreferences("shared_preferences",
                                    Context.MODE_PRIVATE);
                            for (String id :
                                    selectedCiviId) {
                                // One request goes out per selected civil ID: for IDs A and B, two
                                // TransBooksToEmp calls share the same book number, sender ID and
                                // notes. getString returns null when no civilId was saved, and
                                // that null is then put into the form as transCivilId.
                                TransToEmp(book.getBookNo(), id, sharedPreferences.getString("civilId", null), replayEditText.getText().toString());
                            }


                        }
                    }
                });
                break;
        }

    }

    private void Test() {
        ((TranBookDetailsActivity) context).finish();
    }

    /**
     * Builds the four form fields and queues the POST; the reply is handled in the listener, not
     * here.
     */
    private void TransToEmp(String bookNo, String civilId, String transCivilId, String ToEmpNotes) {
        Map<String, String> params = new HashMap<>();
        params.put("bookNo", bookNo);
        params.put("civilId", civilId);
        params.put("transCivilId", transCivilId);
        params.put("ToEmpNotes", ToEmpNotes);

        PostRequest postRequest = new PostRequest(context, "TransBooksToEmp", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // getBoolean throws JSONException when the key is missing or not a boolean,
                    // which lands in the catch below and shows the network error message instead.
                    // On true, the first such reply finishes the screen.
                    if (jsonObject.getBoolean("valid_permission")) {
                        Toast.makeText(context, "OK", Toast.LENGTH_SHORT).show();
                        Toast.makeText(context, context.getString(R.string.transfered), Toast.LENGTH_SHORT).show();
                        ((TranBookDetailsActivity) context).finish();

                    } else if (!jsonObject.getBoolean("valid_permission")) {
                        // On false the more_than_500 message is shown and the screen stays open.
                        Toast.makeText(context, context.getString(R.string.more_than_500), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, context.getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
                }


            }
        });
        if (postRequest == null) {
            Toast.makeText(context, "Found null", Toast.LENGTH_SHORT).show();
            Toast.makeText(context, context.getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
        } else {
            // The request goes onto the shared PostRequestQueue instance, and the listener above
            // runs with its reply.
            PostRequestQueue.getInstance().add(postRequest);
        }
    }


    @Override
    public int getItemCount() {
        // Fixed at four to match the switch cases 0 to 3; a position outside them would bind only
        // the reset state.
        return 4;
    }

    /**
     * Every row holds all four views of card_book_detail; onBindViewHolder decides which are
     * visible for each position.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTextView;
        private TextView contentTextView;
        private Button TransButton;
        private EditText replay;


        /**
         * Constructor: looks the views up by ID
         *
         * @param view
         */
        public ViewHolder(final View view) {
            super(view);

            this.titleTextView = view.findViewById(R.id.titleTextView);
            this.contentTextView = view.findViewById(R.id.contentTextView);
            this.TransButton = view.findViewById(R.id.TranButton);
            this.replay = view.findViewById(R.id.ReplayTextView);
        }
    }

}
