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
    /**
     * This field and lastPosition carry over between getView calls. Shared rankings come out right
     * only when rows are bound in order from position 0.
     */
    private int lastMemberPoints;
    private int lastPosition;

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

        int currentPosition = position + 1;
        String n = String.valueOf(currentPosition) + ".";
        // Pads one-digit ranks, so position 6 shows " 7." and position 9 shows "10.".
        if (currentPosition < 10) {
            n = " " + n;
        }

        // Members with equal points share the same ranking
        if (member.points == lastMemberPoints) {
            // lastPosition is 0 only before any row has been bound. Points 50, 50, 40 give " 1.",
            // "1.", " 3.", and a shared rank is rebuilt without the leading space.
            if (lastPosition == 0) {
                currentPosition = currentPosition - 1;
            } else {
                currentPosition = lastPosition;
            }

            n = String.valueOf(currentPosition) + ".";
        }

        // Stores the rank shown, not position + 1, so a run of equal points keeps the first rank
        // of the run.
        lastPosition = currentPosition;
        lastMemberPoints = member.points;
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

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
