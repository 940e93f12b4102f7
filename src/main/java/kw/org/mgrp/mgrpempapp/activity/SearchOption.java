/*
 * Collects four free-text search options and an optional department, then opens SearchBooksList
 * with them as extras. The department comes back from DepartmentList through onActivityResult,
 * which stores its code for the next search.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import kw.org.mgrp.mgrpempapp.R;

public class SearchOption extends AppCompatActivity {

    EditText option1, option2, option3, option4;
    /**
     * Department code sent with a search; it stays empty until a department is picked.
     */
    String code = "";
    Button department, search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_options);
        setTitle(getString(R.string.ReceiveBooks));
        option1 = findViewById(R.id.option1);
        option2 = findViewById(R.id.option2);
        option3 = findViewById(R.id.option3);
        option4 = findViewById(R.id.option4);
        department = findViewById(R.id.option5);
        search = findViewById(R.id.search);

        department.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SearchOption.this, DepartmentList.class);
                i.putExtra("senderOrgCode", "9999");
                // Request code 1 is the one onActivityResult checks before accepting the picked
                // department.
                startActivityForResult(i, 1);
            }
        });


        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(), SearchBooksList.class);
                // The texts are read at click time, so edits made after picking a department are
                // included.
                i.putExtra("option1", option1.getText().toString());
                i.putExtra("option2", option2.getText().toString());
                i.putExtra("option3", option3.getText().toString());
                i.putExtra("option4", option4.getText().toString());
                i.putExtra("department", code);
                startActivity(i);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or any other request leaves the previous code and button text
        // unchanged; a successful reply must carry dName and dCode.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String dName = data.getStringExtra("dName");
            code = data.getStringExtra("dCode");
            department.setText(dName);
            Toast.makeText(SearchOption.this, code, Toast.LENGTH_SHORT).show();
        }
    }
}
