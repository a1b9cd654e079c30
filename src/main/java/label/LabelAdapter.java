/*
 * Binds a list of ClassTagBean to CheckBoxes. setData swaps in both the label list and the map of
 * ticked ids, then redraws. A box is ticked when the map holds its label's id. A user's tick or
 * untick goes, with its label, to the listener. The adapter itself never edits the map, so a
 * redraw shows whatever the map's owner has put in it.
 */
package label;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.galvovex.sbxiangxinews.classTag.bean.ClassTagBean;

import java.util.ArrayList;
import java.util.HashMap;

/** The labels an article can get, each a box to tick; the ticked ones are those in the map. */
public class LabelAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<ClassTagBean> labels = new ArrayList<>();
    private HashMap<Integer, String> checked = new HashMap<>();
    private OnLabelCheckedListener listener;

    public interface OnLabelCheckedListener {
        void onLabelChecked(ClassTagBean label, boolean isChecked);
    }

    public LabelAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<ClassTagBean> labels, HashMap<Integer, String> checked) {
        this.labels = labels;
        this.checked = checked;
        notifyDataSetChanged();
    }

    public void setOnLabelCheckedListener(OnLabelCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public ClassTagBean getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The label's id serves as the row id, widened to long.
        return labels.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled view that is a CheckBox is reused; otherwise a fresh box is made.
        CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
        ClassTagBean label = labels.get(position);
        // Cleared first so that setChecked below, on a recycled box, doesn't fire the listener
        // bound for the label the box showed before.
        box.setOnCheckedChangeListener(null);
        box.setText(label.tagName);
        box.setChecked(checked.containsKey(label.id));
        box.setOnCheckedChangeListener((button, isChecked) -> {
            if (listener != null) {
                listener.onLabelChecked(label, isChecked);
            }
        });
        return box;
    }
}
