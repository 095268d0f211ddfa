/*
 * Shows a ranked list of users with their name, points and a position label. getView either reuses
 * a recycled row with its tagged ViewHolder or inflates the constructor's layout and binds a new
 * holder. It then builds the rank text from list order, and users with equal points get the rank
 * of the first user in their run. The adapter does not sort, so the caller's list order alone
 * decides the ranks.
 */
package com.callavio.lastminutead.sorsjegyvilag.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.database.Toplist;

import java.util.List;

public class ToplistAdapter extends ArrayAdapter<Toplist.ToplistUser> {

    private static final String TAG = ToplistAdapter.class.getSimpleName();

    private Context context;
    private int layoutResID;
    private List<Toplist.ToplistUser> members;

    public ToplistAdapter(Context context, int layoutResourceId, List<Toplist.ToplistUser> data) {
        super(context, layoutResourceId, data);

        this.layoutResID = layoutResourceId;
        this.context = context;
        this.members = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;
        ViewHolder viewHolder = null;

        if (convertView != null) {
            row = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            row = LayoutInflater.from(context).inflate(layoutResID, parent, false);
            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        }

        Toplist.ToplistUser member = members.get(position);
        viewHolder.name.setText(member.name);
        viewHolder.points.setText(String.valueOf(member.points));

        // Ranks are one-based, so position 0 becomes rank 1.
        int currentPosition = position + 1;
        String n = String.valueOf(currentPosition) + ".";
        // Single-digit ranks get a leading space so they line up with two-digit ones, as in " 7."
        // above "12.".
        if (currentPosition < 10) {
            n = " " + n;
        }

        // Members with equal points share the same ranking, that of the first member of their run
        // in the list, whatever order the rows are bound in. Points 50, 50, 40 give " 1.", "1.",
        // " 3.", and a shared rank is rebuilt without the leading space.
        int first = position;
        // Walks back one step per tied member above, so a long run of equal points makes each bind
        // slower in proportion to its length.
        while (first > 0 && members.get(first - 1).points == member.points) {
            first--;
        }
        // Only a tied member that is not first in its run gets here; the first member of a run
        // keeps the label built above, padding included.
        if (first < position) {
            currentPosition = first + 1;

            n = String.valueOf(currentPosition) + ".";
        }

        viewHolder.ranking.setText(n);

        return row;
    }

    static class ViewHolder {
        @BindView(R.id.toplistMemberName)
        TextView name;

        @BindView(R.id.toplistMemberPoints)
        TextView points;

        @BindView(R.id.toplistMemberRanking)
        TextView ranking;

        /**
         * ButterKnife.bind fills name, points and ranking from the row by their ids.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
