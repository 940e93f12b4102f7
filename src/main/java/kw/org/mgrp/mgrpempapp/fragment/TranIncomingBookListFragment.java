/*
 * Lists books fetched from the "GetInComingBookList" endpoint for the civilId kept in shared
 * preferences. postRequest runs when the view is created, on every resume and on each
 * swipe-to-refresh. Its reply handler reads five fields per entry, including a date, builds Book
 * objects with the six-argument constructor and hands them to a TranIncomingBookAdapter. When the
 * reply flags no books, the list is hidden and linearLayout shown. The view and refresh widget are
 * kept in fields because the callbacks run after onCreateView has returned.
 */
package kw.org.mgrp.mgrpempapp.fragment;

import android.content.Context;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.adapter.TranIncomingBookAdapter;
import kw.org.mgrp.mgrpempapp.model.Book;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class TranIncomingBookListFragment extends Fragment {

    /**
     * Root view kept so postRequest can look up the list and fallback layout each time.
     */
    private View view;
    /**
     * Used by both callbacks to stop the spinner; it is assigned after the first request is
     * queued, so it must be set before a reply is delivered.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(getString(R.string.TransBook));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with the call in onCreateView, the first display sends two requests, and the
        // later reply decides what is shown.
        postRequest();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Uses its own layout, which must still hold the recyclerView, linearLayout and
        // swipeRefreshLayout ids.
        view = inflater.inflate(R.layout.fragment_tran_incoming_books, container, false);

        // Sent before swipeRefreshLayout is assigned; the callbacks read the field only when they
        // run.
        postRequest();

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        postRequest();
                    }
                }
        );

        return view;
    }


    /**
     * Replaces the adapter with one built from the latest response each time. A network failure
     * stops the refresh spinner as well.
     */
    private void postRequest() {

        // Looked up per call; final so the listener can capture them.
        final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        final LinearLayout linearLayout = view.findViewById(R.id.linearLayout);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
        Map<String, String> postParam = new HashMap<>();

        // If no civilId is stored, null is sent under this key.
        postParam.put("civilId", sharedPreferences.getString("civilId", null));// first argument must match the key being expected in the backend



        PostRequestQueue.getInstance().add(new PostRequest(getContext(),
                "GetInComingBookList", postParam,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        // Stopped before parsing, so even an unparseable reply ends the refresh.
                        swipeRefreshLayout.setRefreshing(false);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // getBoolean throws on a missing or non-boolean key, which skips every
                            // view change below.
                            if (jsonObject.getBoolean("available_books")) {

                                JSONArray jsonArray = jsonObject.getJSONArray("book_list");
                                List<Book> bookList = new ArrayList<>();
                                JSONObject jsonBook;
                                String bookNo, sender, subject, date, content;
                                Book book;

                                // One entry missing "date" or any other of the five keys makes
                                // getString throw. The whole new list is then dropped and the old
                                // one stays. For example, in a three-entry array where the last
                                // entry has no "date", none of the three are shown.
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    jsonBook = jsonArray.getJSONObject(i);

                                    bookNo = jsonBook.getString("book_no");
                                    sender = jsonBook.getString("sender");
                                    subject = jsonBook.getString("subject");
                                    date = jsonBook.getString("date");
                                    content = jsonBook.getString("book_content");

                                    // Unlike the publish and search lists, the date fills the
                                    // second slot here, and the sixth is left empty.
                                    book = new Book(bookNo, date, sender, subject, content, "");

                                    bookList.add(book);

                                }

                                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());

                                // Tells the RecyclerView its size does not depend on adapter
                                // content.
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(layoutManager);
                                TranIncomingBookAdapter bookAdapter = new TranIncomingBookAdapter(bookList, getContext());
                                recyclerView.setAdapter(bookAdapter);
                                recyclerView.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.GONE);
                            } else {
                                // A false flag hides the list and shows linearLayout without
                                // reading book_list.
                                recyclerView.setVisibility(View.GONE);
                                linearLayout.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            // Parse failures are only logged, with nothing shown to the user.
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
