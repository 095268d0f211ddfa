/*
 * Shows graphic survey items as list rows with a title and an amount, tinting the rows with four
 * colors in turn. getView reuses a recycled row when the list hands one back, reading its
 * ViewHolder from the view's tag. Otherwise it inflates a new row, binds its views through a new
 * holder and stores that holder as the tag. The list passed to the super constructor is also kept
 * in data and indexed by position.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments.gsurvey;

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
import com.callavio.lastminutead.sorsjegyvilag.database.GraphicSurveyListItem;

import java.util.List;

public class GraphicSurveyListAdapter extends ArrayAdapter<GraphicSurveyListItem>
{
    private static final String TAG = GraphicSurveyListAdapter.class.getSimpleName();

    /**
     * Row colors cycle by position: position 5 gives 5 % 4 = 1, orange, and position 4 wraps back
     * to apple_green.
     */
    int colors[] = new int[] {
            R.color.apple_green,
            R.color.orange,
            R.color.cyan,
            R.color.light_orange };

    private Context context;
    private int layoutResID;

    private List<GraphicSurveyListItem> data;

    public GraphicSurveyListAdapter(Context context, int layoutResourceId,
                                    List<GraphicSurveyListItem> data)
    {
        super(context, layoutResourceId, data);

        this.layoutResID = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        if (convertView != null)
        {
            // Relies on every recycled row having come from the else branch below, the only place
            // in this class where the tag is set.
            holder = (ViewHolder) convertView.getTag();
        }
        else
        {
            // Passing parent with attachToRoot false gives the row layout params from the parent
            // without adding it; the list adds the row itself.
            convertView = LayoutInflater.from(context).inflate(layoutResID, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        GraphicSurveyListItem item = data.get(position);
        holder.title.setText(item.getTitle());
        // The amount is shown as its plain string value, with no currency or number formatting.
        holder.price.setText(String.valueOf(item.getMoney_amount()));

        int colorID = colors[position % colors.length];
        // The background is set on every call, not only after inflation, because a recycled row
        // still carries the color of the position it showed last.
        convertView.setBackgroundColor(context.getResources().getColor(colorID));

        return convertView;
    }

    static class ViewHolder
    {
        @BindView(R.id.queListItemTitleText)
        TextView title;
        @BindView(R.id.queListItemPriceText)
        TextView price;
        @BindView(R.id.buttonNextIcon)
        ImageView buttonNextIcon;

        public ViewHolder(View itemView)
        {
            ButterKnife.bind(this, itemView);
        }
    }

}
