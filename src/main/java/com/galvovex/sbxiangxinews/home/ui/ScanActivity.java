/*
 * Sets the scan screen's title and puts a help item in its action bar. onOptionsItemSelected
 * answers that item by starting ScanHelpActivity and hands every other item to the parent.
 */
package com.galvovex.sbxiangxinews.home.ui;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ar.ScanHelpActivity;
import com.galvovex.sbxiangxinews.base.ExtrasActivity;

/** The QR code scanner (the camera's picture is not read here); its help opens the scan help page. */
public class ScanActivity extends ExtrasActivity {
    @Override
    protected String ActivityTitle() {
        return getString(R.string.scan_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // SHOW_AS_ACTION_ALWAYS keeps the item in the bar rather than the overflow, and returning
        // true lets the menu be shown.
        menu.add(Menu.NONE, R.id.scan_menu_help, 0, R.string.scan_help).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.scan_menu_help) {
            startActivity(new Intent(this, ScanHelpActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
