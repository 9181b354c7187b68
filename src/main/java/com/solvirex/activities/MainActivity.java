/*
 * Hosts the main screen: a fragment container that starts with HomeFragment, plus an options menu
 * for moving around the app. Help and Contact replace the container and push an entry onto the
 * back stack. Home pops every entry, which brings back the initial HomeFragment. Orders opens its
 * own activity. Logout clears the Session and restarts the task at LoginActivity.
 */
package com.solvirex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.solvirex.R;
import com.solvirex.fragments.ContactFragment;
import com.solvirex.fragments.HelpFragment;
import com.solvirex.fragments.HomeFragment;
import com.solvirex.session.Session;
import com.solvirex.utils.ToolbarUtils;

public class MainActivity extends AppCompatActivity {
    Session session;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();

        // HomeFragment is added only on first creation; after a recreation the FragmentManager
        // restores whichever fragment was showing, and replacing it would lose that.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
        }
    }

    private void init() {
        session = new Session(this);
        ToolbarUtils.setUpToolbar(this, getString(R.string.app_name), false);
    }

    private void showFragment(Fragment fragment) {
        // Each call adds a back-stack entry, so back returns to the previous fragment; tapping the
        // same item twice pushes two entries.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_home:
                // Popping with null and INCLUSIVE removes every back-stack entry, leaving the
                // HomeFragment from onCreate, which was added without one.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return true;
            case R.id.action_orders:
                Intent intent = new Intent(this, OrdersActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                return true;
            case R.id.action_help:
                showFragment(new HelpFragment());
                return true;
            case R.id.action_contact:
                showFragment(new ContactFragment());
                return true;
            case R.id.action_logout:
                // The session is cleared before LoginActivity starts, so its onCreate check finds
                // no user and shows the sign-in form.
                session.logout();
                Intent loginIntent = new Intent(this, LoginActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(loginIntent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                return true;
        }
        // Menu ids not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
