/*
 * Turns a list of MenuItem entries into list rows, each showing the item's label and icon on its
 * own background colour. getView reuses a recycled row when it gets one and finds that row's
 * ViewHolder in its tag. Otherwise it inflates the layout given to the constructor and binds a new
 * holder through ButterKnife.
 */
package com.callavio.lastminutead.sorsjegyvilag.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.navigation.MenuItem;

import java.util.List;

public class MenuAdapter extends ArrayAdapter<MenuItem> {

    private static final String TAG = MenuAdapter.class.getSimpleName();

    private Context context;
    private int layoutResID;
    private List<MenuItem> menuItems;

    public MenuAdapter(Context context, int layoutResourceId, List<MenuItem> data) {
        super(context, layoutResourceId, data);

        this.layoutResID = layoutResourceId;
        this.context = context;
        menuItems = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;
        ViewHolder viewHolder = null;

        // Each row this adapter inflates is tagged with its holder before it is returned, which is
        // what lets a recycled row hand its holder back here.
        if (convertView != null) {
            row = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            row = LayoutInflater.from(context).inflate(layoutResID, parent, false);
            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        }

        MenuItem menuItem = menuItems.get(position);
        viewHolder.name.setText(menuItem.labelID);
        viewHolder.icon.setImageResource(menuItem.iconID);
        // menuItem.color is treated as a colour resource id, not a colour value, and it is
        // resolved through the context's resources on every bind.
        row.setBackgroundColor(context.getResources().getColor(menuItem.color));

        return row;
    }

    static class ViewHolder {
        @BindView(R.id.menuItemLabel)
        TextView name;

        @BindView(R.id.menuItemLeftIcon)
        ImageView icon;


        /**
         * ButterKnife.bind fills name and icon from the row by their ids, so the holder is ready
         * as soon as it is constructed.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
