/*
 * Shows one book with only its content box editable, shows the supervisor and department-head
 * approval states on two buttons, and offers the book's attachments for download. onCreate takes
 * the Book from the launching intent, fills the views, builds the attachment dialog and then calls
 * getAttachments, which asks the server for this book's files using the civil id and the book
 * number. When the reply lists files, the hidden attachment button is shown and the dialog gets
 * one button per file. Pressing one of those buttons downloads the file into the external download
 * folder and hands it to openFile, which picks a MIME type from the path and starts a viewer.
 * setupUI wires keyboard hiding onto the views that are not text boxes.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.model.Book;
import kw.org.mgrp.mgrpempapp.network.PostRequest;
import kw.org.mgrp.mgrpempapp.network.PostRequestQueue;
import kw.org.mgrp.mgrpempapp.network.UTILITES;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishMyBookNoEdits extends AppCompatActivity
{

    TextView BookNo;
    Button attachmentbutton;
    EditText Subject, Content;
    Button SV, TH;
    /**
     * Read from the "book" extra in onCreate; every view is filled from it, so the activity needs
     * that extra to be present.
     */
    Book book;

    /**
     * Built in onCreate and passed to getAttachments, which sets its body to the attachment
     * buttons; each of those buttons dismisses it after its download.
     */
    AlertDialog alertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_books_d);
        setTitle(getString(R.string.publishBooks));
        book = (Book) this.getIntent().getSerializableExtra("book");
        // permitAll lets the attachment download below open its HTTP connection and write the file
        // on the main thread, where each button click runs.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        BookNo = findViewById(R.id.BookNoTextView);
        Subject = findViewById(R.id.SubjectEditText);
        Content = findViewById(R.id.ContentEditText);
        Subject.setText(book.getSubject());
        Content.setText(book.getBookContent());
        BookNo.setText(book.getBookNo());
        SV = findViewById(R.id.teamSuperVisor);
        TH = findViewById(R.id.teamhead);
        attachmentbutton = findViewById(R.id.attachmentbutton);
        // An absent approval arrives as the literal text "null", not a Java null; any other value
        // is shown as the approver and locks the button. getSuperApprove must not return a Java
        // null here, or equals throws.
        if(! book.getSuperApprove().equals("null"))
        {
            SV.setText(" تم التصديق من قبل المراقب "+book.getSuperApprove());
            SV.setEnabled(false);
        }
        else
            SV.setText("لم يتم التصديق من قبل المراقب");

        // Same rule for the department head's approval on the second button.
        if(! book.getHeadApprove().equals("null"))
        {
            TH.setText("تم التصديق من قبل رئيس القسم "+book.getHeadApprove());
            TH.setEnabled(false);
        }
        else
            TH.setText("لم يتم التصديق من قبل رئيس القسم");
        setupUI(findViewById(R.id.view));
        setupUI(findViewById(R.id.BookNoTextView));
        setupUI(findViewById(R.id.SubjectEditText));
        setupUI(findViewById(R.id.view));
        // Only the content box stays editable; the subject and the book number are shown fixed.
        Subject.setEnabled(false);
        BookNo.setEnabled(false);
        Content.setEnabled(true);


        SV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });

        TH.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });


        // alertDialog is assigned a few lines below, but a click can only come after onCreate
        // returns, so the field is set by then.
        attachmentbutton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                alertDialog.show();

            }
        });

        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.AttachmentTitle));
        alertDialog.setMessage(getString(R.string.AttachmentMessage));
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        // Stays hidden unless getAttachments gets a reply with available_books true;
        // getAttachments must come after the dialog is built, since it fills that same dialog.
        attachmentbutton.setVisibility(View.INVISIBLE);
        getAttachments(alertDialog);

    } // End onCreate

    /**
     * Posts civilId from shared preferences and the shown book number to the GetAttachments
     * action, and the listener handles the reply. A false available_books with a true isValid
     * changes nothing and leaves the button hidden. A false isValid shows the network error toast,
     * and so does a missing key or bad JSON through JSONException.
     */
    public void getAttachments(final AlertDialog alertDialog)
    {


        SharedPreferences sharedPreferences = getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);

        Map<String, String> params = new HashMap<String, String>();
        params.put("civilId", sharedPreferences.getString("civilId", null));
        params.put("bookNo", ""+BookNo.getText().toString());

        Toast.makeText(PublishMyBookNoEdits.this, BookNo.getText().toString(), Toast.LENGTH_LONG).show();
        PostRequest postRequest = new PostRequest(this, "GetAttachments", params,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getBoolean("available_books"))
                            {
                                attachmentbutton.setVisibility(View.VISIBLE);
                                JSONArray attachmentArray = jsonObject.getJSONArray("book_list");
                                // A button per attachment in the dialog's body, which holds any number.
                                final LinearLayout attachments = new LinearLayout(PublishMyBookNoEdits.this);
                                attachments.setOrientation(LinearLayout.VERTICAL);
                                alertDialog.setView(attachments);
                                // Each row must hold "file" and "note"; getString throws on a
                                // missing key, which ends the loop and goes to the error toast,
                                // keeping the buttons already added.
                                for (int ii=0; ii<attachmentArray.length(); ii++)
                                {
                                    JSONObject row = attachmentArray.getJSONObject(ii);
                                    final String finalFile = row.getString("file");
                                    row.getString("note");
                                    Button attachment = new Button(PublishMyBookNoEdits.this);
                                    // Labels count from 1: the row at index 0 gets the Attachment
                                    // string followed by 1.
                                    attachment.setText(getString(R.string.Attachment)+(ii+1));
                                    attachments.addView(attachment);
                                    attachment.setOnClickListener(new View.OnClickListener()
                                    {
                                        public void onClick(View view)
                                        {
                                            try {


                                                Toast.makeText(PublishMyBookNoEdits.this,finalFile, Toast.LENGTH_LONG).show();
                                                // The type is what follows the last dot; a name without one has none.
                                                int dot = finalFile.lastIndexOf('.');
                                                String part1 = dot < 0 ? finalFile : finalFile.substring(0, dot);
                                                String part2 = dot < 0 ? "" : finalFile.substring(dot + 1);

                                                Toast.makeText(PublishMyBookNoEdits.this,part1, Toast.LENGTH_LONG).show();

                                                Toast.makeText(PublishMyBookNoEdits.this,part2, Toast.LENGTH_LONG).show();
                                                // Name and type go as separate UTF-8 encoded query
                                                // values after the stored fileServerUrl or its
                                                // default; for "scan 1.pdf" this gives
                                                // filename=scan+1&type=pdf.
                                                String downloadUrl=getSharedPreferences("shared_preferences", MODE_PRIVATE).getString("fileServerUrl", "https://api.backend-host.example/backend/")+"DownloadFile?filename="+URLEncoder.encode(part1, "UTF-8")+"&type="+URLEncoder.encode(part2, "UTF-8");
                                                // Only the name itself is kept, so the file stays in download/.
                                                String finalPath=new File(finalFile).getName();
                                                URL u = new URL(downloadUrl);
                                                HttpURLConnection c = (HttpURLConnection) u.openConnection();
                                                c.setRequestMethod("GET");
                                                c.setDoOutput(true);
                                                c.connect();
                                                // The file lands in download/ on external storage
                                                // under its own name; FileOutputStream overwrites
                                                // any file already there with that name.
                                                String PATH_op  = Environment.getExternalStorageDirectory()+"/download/";
                                                PATH_op=PATH_op+finalPath;

                                                File file = new File(PATH_op);
                                                // Creates download/ if it is missing, so that the
                                                // output stream can open.
                                                file.getParentFile().mkdirs();
                                                // Both streams close and the connection is dropped
                                                // even if reading or writing fails; the IOException
                                                // then reaches the catch below.
                                                try (InputStream in = c.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                                                    byte[] buffer = new byte[4096];
                                                    // Copies 4096-byte chunks until read returns -1 at
                                                    // the end of the body.
                                                    for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                                                } finally {
                                                    c.disconnect();
                                                }

                                                // openFile throws ActivityNotFoundException when no
                                                // app handles the chosen type, which is caught
                                                // below.
                                                openFile(PublishMyBookNoEdits.this,file);
                                            } catch (android.content.ActivityNotFoundException anfe) {
                                                // No application available to open the file
                                                Toast.makeText(PublishMyBookNoEdits.this, getString(R.string.error_message), Toast.LENGTH_LONG).show();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                Toast.makeText(PublishMyBookNoEdits.this, getString(R.string.network_error_message), Toast.LENGTH_LONG).show();
                                            }

                                            // Runs after a success or after either caught error,
                                            // closing the attachment list.
                                            alertDialog.dismiss();
                                        }
                                    });

                                }
                            }
                            else
                            if (!jsonObject.getBoolean("isValid"))
                            {
                                Toast.makeText(PublishMyBookNoEdits.this, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (JSONException jsone) {
                            jsone.printStackTrace();
                            Toast.makeText(PublishMyBookNoEdits.this, getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // A null request is reported with a toast and nothing is sent.
        if (postRequest == null) {
            Toast.makeText(this, "Found null", Toast.LENGTH_SHORT).show();
        }else
            PostRequestQueue.getInstance().add(postRequest);

    }


    public static void openFile(Context context, File url) throws IOException {


        Uri uri = Uri.fromFile(url);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
            // Word document
            intent.setDataAndType(uri, "application/msword");
        } else if(url.toString().contains(".pdf")) {
            // PDF file
            intent.setDataAndType(uri, "application/pdf");
        } else if(url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
            // Powerpoint file
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        } else if(url.toString().contains(".xls") || url.toString().contains(".xlsx")) {
            // Excel file
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        } else if(url.toString().contains(".zip") || url.toString().contains(".rar")) {
            // ZIP or RAR archive
            intent.setDataAndType(uri, url.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed");
        } else if(url.toString().contains(".rtf")) {
            // RTF file
            intent.setDataAndType(uri, "application/rtf");
        } else if(url.toString().contains(".wav") || url.toString().contains(".mp3")) {
            // WAV audio file
            intent.setDataAndType(uri, "audio/x-wav");
        } else if(url.toString().contains(".gif")) {
            // GIF file
            intent.setDataAndType(uri, "image/gif");
        } else if(url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {
            // JPG or PNG file
            intent.setDataAndType(uri, url.toString().contains(".png") ? "image/png" : "image/jpeg");
        } else if(url.toString().contains(".txt")) {
            // Text file
            intent.setDataAndType(uri, "text/plain");
        } else if(url.toString().contains(".3gp") || url.toString().contains(".mpg") || url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
            // Video files
            intent.setDataAndType(uri, "video/*");
        } else {
            intent.setDataAndType(uri, "*/*");
        }
        // NEW_TASK lets this start from any Context passed in, not only from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Walks the view tree depth first from the given view; every view that is not an EditText gets
     * a listener that hides the keyboard on touch.
     */
    public void setupUI(View view) {
        //Set up touch listener for non-text box views to hide keyboard.
        if(!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    UTILITES.hideSoftKeyboard(PublishMyBookNoEdits.this);
                    // Returning false leaves the touch unconsumed, so the view's own click and
                    // scroll handling still run.
                    return false;
                }
            });
        }
        //Apply the same to every child of a layout
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }




}
