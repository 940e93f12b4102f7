/*
 * Lists departments by name, and tapping a name opens the screen of that department's employees
 * with the Department object passed as an extra.
 */
package kw.org.mgrp.mgrpempapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.activity.DepartmentEmployeeActivity;
import kw.org.mgrp.mgrpempapp.model.Department;

public class DepartmentAdapter extends RecyclerView.Adapter<DepartmentAdapter.ViewHolder> {

    private List<Department> departmentList;
    private Context context;

    /**
     * Accepts a raw List that is stored in the typed field unchecked, so callers must pass only
     * Department items or binding will fail on the cast.
     */
    public DepartmentAdapter(Context context, List departmentList) {
        this.context = context;
        this.departmentList = departmentList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_department, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final Department department = departmentList.get(position);

        viewHolder.departmentNameTextView.setText(department.getDepartmentName());
        // Only the name text is clickable, not the whole row; the listener is replaced on every
        // bind so it matches the bound department.
        viewHolder.departmentNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DepartmentEmployeeActivity.class);
                intent.putExtra("department", department);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return departmentList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView departmentNameTextView;

        public ViewHolder(View view) {
            super(view);
            departmentNameTextView = view.findViewById(R.id.departmentNameTextView);
        }
    }
}
