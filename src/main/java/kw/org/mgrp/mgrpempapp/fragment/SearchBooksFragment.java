/*
 * Runs a book search with criteria passed in the fragment arguments and shows the matches in a
 * list. onCreateView copies five criteria from the arguments into fields. postRequest then posts
 * them, together with the civilId from shared preferences, to the "SearchBookLogic" endpoint. The
 * same request repeats on every resume and each swipe-to-refresh, always with the criteria stored
 * at creation. Each reply either replaces the adapter or hides the list and shows linearLayout
 * when nothing came back.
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

public class SearchBooksFragment extends Fragment {

    /**
     * Root view kept so postRequest can find the list and fallback layout on each call.
     */
    private View view;
    /**
     * Read by the callbacks to stop the spinner; assigned after the first request is queued, so it
     * must be set before any reply is delivered.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Search criteria read once in onCreateView; every refresh and resume re-sends these same
     * values, and they stay null when no arguments were given.
     */
    String option1, option2, option3, option4, department;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(getString(R.string.employee_search));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Shares the publish list's layout, so the recyclerView, linearLayout and
        // swipeRefreshLayout ids are the same.
        view = inflater.inflate(R.layout.fragment_edit_books, container, false);

        Bundle bundle = getArguments();

        // Without arguments all five fields stay null and are still put in the request as null
        // values.
        if (bundle != null) {
            option1 = bundle.getString("option1");
            option2 = bundle.getString("option2");
            option3 = bundle.getString("option3");
            option4 = bundle.getString("option4");
            department = bundle.getString("department");

        }

        // The criteria have to be read before this call, since postRequest copies the fields into
        // the request body.
        postRequest();

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull re-runs the search with the stored criteria; the spinner is
                        // cleared by onResponse or deliverError.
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
        // onCreateView also calls postRequest, so showing the screen first sends the search twice,
        // and the last reply to arrive sets the list.
        postRequest();
    }

    /**
     * Builds a fresh adapter from each response, replacing earlier results. A failed request also
     * stops the refresh spinner.
     */
    private void postRequest() {

        // Fetched on each call; final so the anonymous listener can capture them.
        final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        final LinearLayout linearLayout = view.findViewById(R.id.linearLayout);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);

        Map<String, String> postParam = new HashMap<>();

        // A missing stored civilId is sent as a null value.
        postParam.put("civilId", sharedPreferences.getString("civilId", null));// first argument must match the key being expected in the backend
        // The criteria map to backend keys: option1 goes as bookNo, option2 as subject, option3 as
        // bookContent, option4 as name and department as orgCode.
        postParam.put("bookNo", option1);// first argument must match the key being expected in the backend
        postParam.put("subject", option2);// first argument must match the key being expected in the backend
        postParam.put("bookContent", option3);// first argument must match the key being expected in the backend
        postParam.put("name", option4);// first argument must match the key being expected in the backend
        postParam.put("orgCode", department);// first argument must match the key being expected in the backend


        PostRequestQueue.getInstance().add(new PostRequest(getContext(),
                "SearchBookLogic", postParam,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // Cleared before parsing, so a malformed reply still ends the refresh.
                        swipeRefreshLayout.setRefreshing(false);
                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            // A false flag means no match, so book_list is skipped and the
                            // fallback layout is shown. A missing or non-boolean key throws
                            // instead and leaves the views unchanged.
                            if (jsonObject.getBoolean("available_books")) {

                                JSONArray jsonArray = jsonObject.getJSONArray("book_list");
                                List<Book> bookList = new ArrayList<>();
                                JSONObject jsonBook;
                                String bookNo, sender, subject, content, org_code, SUPER_APPROVE, HEAD_APPROVE;
                                Book book;

                                // The list is built in full before the adapter is replaced, so one
                                // entry missing any of the seven keys throws and discards the
                                // whole reply. For example, if the third of five entries has no
                                // "org_code", the old results stay visible.
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    jsonBook = jsonArray.getJSONObject(i);

                                    bookNo = jsonBook.getString("book_no");
                                    sender = jsonBook.getString("sender");
                                    subject = jsonBook.getString("subject");
                                    content = jsonBook.getString("book_content");
                                    org_code = jsonBook.getString("org_code");
                                    SUPER_APPROVE = jsonBook.getString("SUPER_APPROVE");
                                    HEAD_APPROVE = jsonBook.getString("HEAD_APPROVE");

                                    // The second and sixth slots get empty strings, because this
                                    // reply carries no date.
                                    book = new Book(bookNo, "", sender, subject, content, "", org_code, SUPER_APPROVE, HEAD_APPROVE);

                                    bookList.add(book);

                                }

                                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());

                                // Declares that adapter changes do not resize the RecyclerView
                                // itself.
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(layoutManager);
                                // The publish list passes "1" to this same adapter class, while
                                // the search passes "2".
                                PublishBookAdapter bookAdapter = new PublishBookAdapter(bookList, getContext(), "2");
                                recyclerView.setAdapter(bookAdapter);
                                recyclerView.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.GONE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                linearLayout.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            // Any parse failure is only logged, and the user sees no message.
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
