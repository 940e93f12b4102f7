/*
 * Hosts four top-level fragments behind a bottom navigation bar. Tab positions 0 to 3 map to
 * services, home, book options and search. A static index records which tab's fragment is showing,
 * so a new fragment is built only when the selected position differs from it.
 */
package kw.org.mgrp.mgrpempapp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;

import kw.org.mgrp.mgrpempapp.R;
import kw.org.mgrp.mgrpempapp.fragment.BookOption;
import kw.org.mgrp.mgrpempapp.fragment.HomeFragment;
import kw.org.mgrp.mgrpempapp.fragment.MgrpServicesFragment;
import kw.org.mgrp.mgrpempapp.fragment.SearchFragment;

public class MainActivity extends AppCompatActivity {

    /**
     * Because it is static, the value outlives the activity instance and is shared by all
     * instances. It is reset to 0 on a fresh start and restored from the saved state on recreation.
     */
    private static int currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On recreation the fragment manager restores the fragment already shown, so adding one
        // here would stack a second copy. Only a fresh start shows the services fragment, matching
        // index 0.
        if (savedInstanceState == null) {
            currentFragment = 0;
            getSupportFragmentManager().beginTransaction().replace
                    (R.id.fragment_container, new MgrpServicesFragment()).commit();
        } else {
            currentFragment = savedInstanceState.getInt("currentFragment");
        }


        AHBottomNavigation bottomNavigation = findViewById(R.id.bottom_navigation) ;
        AHBottomNavigationItem bottomNavigationItem1 = new
                AHBottomNavigationItem(getString(R.string.mgrp_services), R.drawable.ic_finger_orint);

        AHBottomNavigationItem bottomNavigationItem2 = new
                AHBottomNavigationItem(getString(R.string.home), R.drawable.grey_circle_drawable);

        AHBottomNavigationItem bottomNavigationItem3 = new
                AHBottomNavigationItem(getString(R.string.book), R.drawable.ic_assignment_white_48dp);

        AHBottomNavigationItem bottomNavigationItem4 = new
                AHBottomNavigationItem(getString(R.string.contact_list), R.drawable.ic_contacts_white_48dp);

        // The order of these calls fixes the tab positions the listener switches on. Reordering
        // them changes which fragment each tab opens.
        bottomNavigation.addItem(bottomNavigationItem1);
        bottomNavigation.addItem(bottomNavigationItem2);
        bottomNavigation.addItem(bottomNavigationItem3);
        bottomNavigation.addItem(bottomNavigationItem4);

        // Sets the bar background, the selected-tab color and the unselected-tab color.
        bottomNavigation.setDefaultBackgroundColor(getResources().getColor(R.color.bottomColor));
        bottomNavigation.setAccentColor(getResources().getColor(R.color.whiteColor));
        bottomNavigation.setInactiveColor(getResources().getColor(R.color.colorAccent));

        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {


            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {

                // wasSelected is not used; this comparison does that job. For example, tapping tab
                // 2 while tab 2 is showing leaves the current fragment untouched.
                if(currentFragment != position) {
                    currentFragment = position;
                    // Each branch builds a new fragment, so any state held in the previous one is
                    // dropped on a switch.
                    switch (position) {
                        case 0:
                            getSupportFragmentManager().beginTransaction().replace
                                    (R.id.fragment_container, new MgrpServicesFragment()).commit();
                            break;
                        case 1:
                            getSupportFragmentManager().beginTransaction().replace
                                    (R.id.fragment_container, new HomeFragment()).commit();
                            break;
                        case 2:
                            getSupportFragmentManager().beginTransaction().replace
                                    (R.id.fragment_container, new BookOption()).commit();
                            break;
                        case 3:
                            getSupportFragmentManager().beginTransaction().replace
                                    (R.id.fragment_container, new SearchFragment()).commit();
                            break;
                    }
                }
                return true;
            }

        });


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentFragment", currentFragment);
    }
}
