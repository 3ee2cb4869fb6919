/*
 * Hosts the app's main screen. onCreate wires the toolbar, the drawer toggle and the navigation
 * menu, then puts the first screen into the container. Each menu pick closes the drawer and then
 * either replaces the fragment in the container or starts the messages activity. The title view
 * and the two tab strips are looked up once in onCreate and handed out through getters, so
 * fragments can use them only after onCreate has run.
 */
package com.valdaro.fast.recharge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.valdaro.fast.recharge.R;
import com.valdaro.fast.recharge.fragments.MobileFragment;
import com.valdaro.fast.recharge.fragments.MyCommisionFragment;

/** Main screen: toolbar, two tab strips, the screen container and the navigation menu. */
public class BaseNavigationActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private TextView textViewToolBarTitle;
    private TabLayout tabs, tabs1;
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_navigation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is shown in toolbar_title instead, which fragments set through
        // getTextViewToolBarTitle.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        textViewToolBarTitle = (TextView) findViewById(R.id.toolbar_title);
        tabs = (TabLayout) findViewById(R.id.tabs);
        tabs1 = (TabLayout) findViewById(R.id.tabs1);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle puts the menu icon on the toolbar and opens the drawer; syncState makes the
        // icon match the drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.open_menu, R.string.close_menu);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        // Only on a fresh start: after a recreation the fragment manager restores the shown
        // fragment itself, and adding one here would replace it with a new mobile screen.
        if (savedInstanceState == null)
            showFragment(new MobileFragment());
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Closed before acting, so the drawer is not left open over the new screen.
        drawer.closeDrawers();
        switch (item.getItemId()) {
            case R.id.nav_mobile:
                showFragment(new MobileFragment());
                return true;
            case R.id.nav_commission:
                showFragment(new MyCommisionFragment());
                return true;
            case R.id.nav_messages:
                startActivity(new Intent(this, FCMmessageActivity.class));
                return true;
        }
        // Returning false for any other item tells NavigationView not to mark it as selected.
        return false;
    }

    /**
     * replace removes whatever fragment the container holds, so only one screen shows at a time;
     * nothing goes on the back stack, so Back leaves the activity instead of returning to the
     * previous screen.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    public TextView getTextViewToolBarTitle() {
        return textViewToolBarTitle;
    }

    public TabLayout getTabs() {
        return tabs;
    }

    public TabLayout getTabs1() {
        return tabs1;
    }
}
