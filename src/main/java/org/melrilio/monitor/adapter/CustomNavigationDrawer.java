/*
 * Turns a list of AreasList into the navigation drawer's rows. getView inflates the layout given
 * to the constructor only when the ListView has no old row to reuse, then sets that row's icon and
 * title from the item at the position.
 */
package org.melrilio.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.melrilio.monitor.model.AreasList;
import org.syrovel.gustavo.monitor.R;

/**
 * The navigation drawer's rows: each shows the icon and the title of its AreasList.
 */
public class CustomNavigationDrawer extends ArrayAdapter<AreasList> {

    /**
     * The row layout id, saved by the constructor so that getView can inflate it.
     */
    int layout;

    public CustomNavigationDrawer(Context context, int layout, List<AreasList> slidingList) {
        super(context, layout, slidingList);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A reused row keeps its old views and only gets new content. Inflating with attachToRoot
        // false leaves adding the row to the ListView.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        AreasList item = getItem(position);
        ((ImageView) view.findViewById(R.id.drawer_icon)).setImageResource(item.getImage());
        ((TextView) view.findViewById(R.id.drawer_title)).setText(item.getTitle());
        return view;
    }
}
