/*
 * Shows a list of books fetched from the "GetEmpUnpublishedBooks" endpoint for the civilId kept in
 * shared preferences. The request goes out when the view is created, on every resume and on each
 * swipe-to-refresh, and all three paths run postRequest. postRequest either rebuilds the
 * RecyclerView adapter from the reply or, when the reply flags no books, hides the list and shows
 * linearLayout instead. The inflated view and the refresh widget are held in fields so the
 * asynchronous callbacks can still reach them after onCreateView has returned.
 */
package kw.org.mgrp.mgrpempapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.adapter.PublishBookAdapter;
import kw.org.mgrp.mgrpempapp.model.Book;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishBookListFragment extends Fragment {


    /**
     * Root view kept so postRequest can look up the list and the fallback layout on each call.
     */
    private View view;
    /**
     * Read by the reply and error callbacks to stop the refresh indicator; it is assigned after
     * the first postRequest call, so it must be set before any reply is delivered.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the host activity's title each time the fragment is created.
        getActivity().setTitle(getString(R.string.Publish));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The search screen inflates the same layout; postRequest expects the recyclerView,
        // linearLayout and swipeRefreshLayout ids in it.
        view = inflater.inflate(R.layout.fragment_edit_books, container, false);

        // Sent before swipeRefreshLayout is looked up; the callbacks read that field only when a
        // reply or error arrives.
        postRequest();

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull sends a fresh request, and the spinner stays until onResponse or
                        // deliverError clears it.
                        postRequest();
                    }
                }
        );

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                String returnValue = data.getStringExtra("result");
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "goood thing to use 2222222", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView also calls postRequest, so the first display sends two requests, and
        // whichever reply lands last sets the list.
        postRequest();
    }

    /**
     * Each call builds a new adapter from the full response, so the list is replaced rather than
     * appended. A network failure stops the refresh spinner as well.
     */
    private void postRequest() {

        // Looked up on every call instead of cached; final so the anonymous listener can use them.
        final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        final LinearLayout linearLayout = view.findViewById(R.id.linearLayout);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
        Map<String, String> postParam = new HashMap<>();

        // If no civilId was stored, the map carries null under this key.
        postParam.put("civilId", sharedPreferences.getString("civilId", null));// first argument must match the key being expected in the backend

        PostRequestQueue.getInstance().add(new PostRequest(getContext(),
                "GetEmpUnpublishedBooks", postParam,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // Stopped before parsing, so a reply that fails to parse still clears the
                        // spinner.
                        swipeRefreshLayout.setRefreshing(false);
                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            // getBoolean throws if the key is missing or not a boolean, which
                            // lands in the catch and leaves the views as they were.
                            if (jsonObject.getBoolean("available_books")) {

                                JSONArray jsonArray = jsonObject.getJSONArray("book_list");
                                List<Book> bookList = new ArrayList<>();
                                JSONObject jsonBook;
                                String bookNo, sender, subject, content, org_code, SUPER_APPROVE, HEAD_APPROVE;
                                Book book;



                                // The whole list is built before the adapter is swapped. If one
                                // entry lacks any of the seven keys, getString throws and the
                                // previous list stays on screen. For example, in a two-entry array
                                // whose second entry has no "sender", the first entry is dropped
                                // too.
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    jsonBook = jsonArray.getJSONObject(i);

                                    bookNo = jsonBook.getString("book_no");
                                    sender = jsonBook.getString("sender");
                                    subject = jsonBook.getString("subject");
                                    content = jsonBook.getString("book_content");
                                    org_code = jsonBook.getString("org_code");
                                    SUPER_APPROVE = jsonBook.getString("SUPER_APPROVE");
                                    HEAD_APPROVE = jsonBook.getString("HEAD_APPROVE");

                                    // Empty strings fill the second and sixth slots; the incoming
                                    // list passes its date in the second slot of a shorter
                                    // constructor.
                                    book = new Book(bookNo, "", sender, subject, content, "", org_code, SUPER_APPROVE, HEAD_APPROVE);

                                    bookList.add(book);

                                }

                                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());

                                // Tells the RecyclerView that changes in adapter content do not
                                // change its own size.
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(layoutManager);
                                // The search screen builds the same adapter class with "2" in this
                                // slot, while this list passes "1".
                                PublishBookAdapter bookAdapter = new PublishBookAdapter(bookList, getContext(), "1");
                                recyclerView.setAdapter(bookAdapter);
                                recyclerView.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.GONE);
                            } else {
                                // With a false flag, book_list is never read; the list is hidden
                                // and linearLayout shown.
                                recyclerView.setVisibility(View.GONE);
                                linearLayout.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            // Parse failures are only logged, and no message reaches the user.
                            e.printStackTrace();
                        }
                    }
                }) {
                    @Override
                    public void deliverError(VolleyError error) {
                        super.deliverError(error);
                        // A failed request ends the refresh as a reply does.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
    }


}
