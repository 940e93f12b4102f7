/*
 * The services tab (position 0 of MainActivity): four buttons that open the permissions,
 * missions, vacations and attendance screens.
 */
package kw.org.mgrp.mgrpempapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.activity.AttendMoves;
import kw.org.mgrp.mgrpempapp.activity.MissionActivity;
import kw.org.mgrp.mgrpempapp.activity.PermissionsActivity;
import kw.org.mgrp.mgrpempapp.activity.VacationActivity;

/**
 * The fragment keeps no state of its own; every button is wired again in onCreateView, so a
 * recreated view gets fresh listeners.
 */
public class MgrpServicesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself; passing true
        // would attach it twice.
        View view = inflater.inflate(R.layout.fragment_mgrp_services, container, false);

        // Each call ties one layout id to one screen, so adding a service takes a button in the
        // layout and one more call here.
        setButton(view, R.id.permissionsButton, PermissionsActivity.class);
        setButton(view, R.id.missionsButton, MissionActivity.class);
        setButton(view, R.id.vacationsButton, VacationActivity.class);
        setButton(view, R.id.attendanceButton, AttendMoves.class);

        return view;
    }

    /**
     * Makes the button with the given id start the given activity.
     */
    private void setButton(View view, int buttonId, final Class<?> activityClass) {
        // findViewById returns null when the layout lacks the id, so a missing button makes view
        // creation throw a NullPointerException.
        view.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // activityClass is final so the anonymous listener can capture it; getActivity()
                // is read at click time and serves as the Intent's context.
                startActivity(new Intent(getActivity(), activityClass));
            }
        });
    }
}
