/*
 * Fills a reused or newly inflated row for each menu entry and grays the icon when the adapter was
 * built for gray. It shows a dot on the entry whose icon name is icon_tab_my_active whenever an
 * interaction object is set. setInteraction redraws the whole list, so the dot follows the latest
 * value, and passing null hides it.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.home.ui.HomeTabItem;
import com.galvovex.sbxiangxinews.memberCenter.beans.AccountBaseInfo;

import java.util.ArrayList;

import theme.ThemeGrayHelper;

/**
 * The rows of the user centre's menu: each entry's icon and name. While the user has an activity
 * reminder, the activity entry carries a dot.
 */
public class HomeLeftAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied: changes made to this list from outside show up on the next
     * redraw.
     */
    private final ArrayList<HomeTabItem> items;
    private final Context context;
    private final boolean gray;
    private AccountBaseInfo.InteractionEntity interaction;

    /** gray: the icons are shown in gray. */
    public HomeLeftAdapter(ArrayList<HomeTabItem> items, Context context, boolean gray) {
        this.items = items;
        this.context = context;
        this.gray = gray;
    }

    public void setInteraction(AccountBaseInfo.InteractionEntity interaction) {
        this.interaction = interaction;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HomeTabItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row is rewritten in full below, dot visibility included, so it keeps nothing of
        // the entry it showed before.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_home_left, parent, false);
        HomeTabItem item = items.get(position);
        ImageView icon = row.findViewById(R.id.home_left_icon);
        icon.setImageResource(item.getIconRes());
        // gray is fixed for the adapter's life, so either every icon is grayed or none is.
        if (gray) {
            ThemeGrayHelper.applyGray(icon);
        }
        ((TextView) row.findViewById(R.id.home_left_name)).setText(item.getName());
        // Only whether an interaction object is set counts, not what it holds. While one is set,
        // only the entry named icon_tab_my_active gets the dot.
        boolean dot = interaction != null && "icon_tab_my_active".equals(item.getIconName());
        row.findViewById(R.id.home_left_dot).setVisibility(dot ? View.VISIBLE : View.GONE);
        return row;
    }
}
