package kw.org.mgrp.mgrpempapp.fragment;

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
import kw.org.mgrp.mgrpempapp.adapter.IncomingBookAdapter;
import kw.org.mgrp.mgrpempapp.model.Book;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the books waiting in one mailbox from GetInComingBooksForUser, for the civilId and userName
 * given as arguments by InComingBookUserSelection; reloaded on create, on every resume and on
 * swipe-to-refresh.
 */
public class IncomingBookListFragment extends Fragment {

    private View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String civilId;
    private String userName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(getString(R.string.ReceiveIncomingBooks));
        civilId = getArguments().getString("civilId");
        userName = getArguments().getString("userName");
    }

    @Override
    public void onResume() {
        super.onResume();
        postRequest();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_tran_incoming_books, container, false);

        // Safe before swipeRefreshLayout is assigned: the field is read in the later response.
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
     * Replaces the adapter with one built from the latest response each time.
     */
    private void postRequest() {

        final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        final LinearLayout linearLayout = view.findViewById(R.id.linearLayout);
        Map<String, String> postParam = new HashMap<>();

        postParam.put("civilId", civilId);
        postParam.put("User", userName);

        PostRequestQueue.getInstance().add(new PostRequest(getContext(),
                "GetInComingBooksForUser", postParam,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        swipeRefreshLayout.setRefreshing(false);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getBoolean("available_books")) {

                                JSONArray jsonArray = jsonObject.getJSONArray("book_list");
                                List<Book> bookList = new ArrayList<>();
                                JSONObject jsonBook;
                                String bookNo, sender, subject, date, content;
                                Book book;

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    jsonBook = jsonArray.getJSONObject(i);

                                    bookNo = jsonBook.getString("book_no");
                                    sender = jsonBook.getString("sender");
                                    subject = jsonBook.getString("subject");
                                    date = jsonBook.getString("date");
                                    content = jsonBook.getString("book_content");

                                    book = new Book(bookNo, date, sender, subject, content, "");

                                    bookList.add(book);

                                }

                                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());

                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(layoutManager);
                                IncomingBookAdapter bookAdapter = new IncomingBookAdapter(bookList, getContext(), civilId);
                                recyclerView.setAdapter(bookAdapter);
                                recyclerView.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.GONE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                linearLayout.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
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
