/*
 * Lists questionnaires as rows that show each one's name and money amount, colouring the rows in a
 * repeating cycle of four colours. getView either reuses a recycled row with its tagged ViewHolder
 * or inflates the constructor's layout and binds a new holder. It then writes the item's values
 * into that holder.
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
import com.callavio.lastminutead.sorsjegyvilag.database.Questionnaires;

import java.util.List;

public class QueListAdapter extends ArrayAdapter<Questionnaires.Questionnaire> {

    private static final String TAG = QueListAdapter.class.getSimpleName();

    private Context context;
    private int layoutResID;
    private List<Questionnaires.Questionnaire> data;


    public QueListAdapter(Context context, int layoutResourceId, List<Questionnaires.Questionnaire> data) {
        super(context, layoutResourceId, data);

        this.layoutResID = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    /**
     * Colour resource ids cycled by row position; their order here is the order the rows take on
     * screen.
     */
    int[] colors = {
            R.color.apple_green,
            R.color.orange,
            R.color.cyan,
            R.color.light_orange
    };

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

        Questionnaires.Questionnaire item = data.get(position);
        viewHolder.title.setText(item.name);
        // String.valueOf keeps the amount from being read as a string resource id, which is what
        // setText does with a bare int.
        viewHolder.price.setText(String.valueOf(item.moneyAmount));
        // The modulo repeats the cycle every four rows: row 5 gets colors[5 % 4], orange, the same
        // as row 1.
        int nextColor = colors[position % colors.length];
        row.setBackgroundColor(context.getResources().getColor(nextColor));

        return row;
    }

    static class ViewHolder {
        @BindView(R.id.queListItemTitleText)
        TextView title;

        @BindView(R.id.queListItemPriceText)
        TextView price;

        @BindView(R.id.buttonNextIcon)
        ImageView buttonNextIcon;


        /**
         * ButterKnife.bind fills title, price and buttonNextIcon from the row by their ids.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
