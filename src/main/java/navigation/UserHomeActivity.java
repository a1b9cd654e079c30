/*
 * Fills BaseActivity's hooks: the layout id, the title string and initView. initView formats the
 * uid extra into the info text, and a missing extra is formatted as "null".
 */
package navigation;

import android.widget.TextView;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;

/** A user's home (NavigationUtils.openUserHome): it shows the user it was opened for. */
public class UserHomeActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.user_home_layout;
    }

    @Override
    protected String ActivityTitle() {
        return getString(R.string.user_home_title);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.user_home_info)).setText(getString(R.string.user_home_info, getIntent().getStringExtra("uid")));
    }
}
