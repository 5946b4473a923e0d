package dev.env.backupmaster.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dev.env.backupmaster.R;
import dev.env.backupmaster.model.call;
import dev.env.backupmaster.utils.LogUtils;

import java.util.ArrayList;

/**
 * List adapter with one card per caller of a call-log backup: the name (or "Unknown"), the number
 * (formatted when there is one) and the call count as "(n)". Card taps go to CalllogsClicked with
 * the position in the list.
 */
public class CalllogsListAdapter extends BaseAdapter {

    Context context;
    ArrayList<call> arr_calllogs;

    Typeface tf;
    CalllogsClicked calllogsClicked;

    public void setCalllogsClicked(CalllogsClicked calllogsClicked) {
        this.calllogsClicked = calllogsClicked;
    }

    public CalllogsListAdapter(Context context, ArrayList<call> arr_calllogs) {
        this.context = context;
        this.arr_calllogs = arr_calllogs;
        tf = Typeface.createFromAsset(context.getAssets(), "Raleway-Light.ttf");
    }

    @Override
    public int getCount() {
        return arr_calllogs.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View list = inflater.inflate(R.layout.adapter_calllogs_list, null);

        TextView tv_caller_name = list.findViewById(R.id.tv_caller_name);

        TextView tv_caller_number = list.findViewById(R.id.tv_caller_number);

        TextView tv_call_count = list.findViewById(R.id.tv_call_count);

        call calllog = arr_calllogs.get(position);

        // Same choices as the viewer makes when it opens the caller: the name, else "Unknown";
        // the formatted number, else the raw number.
        if (calllog.getName() != null && !calllog.getName().equals("")) {
            tv_caller_name.setText(calllog.getName());
        } else {
            tv_caller_name.setText(context.getString(R.string.str_unknown));
        }
        if (calllog.getFormatted_number() != null && !calllog.getFormatted_number().equals("")) {
            tv_caller_number.setText(calllog.getFormatted_number());
        } else {
            tv_caller_number.setText(calllog.getNumber());
        }
        tv_call_count.setText("(" + calllog.getCount() + ")");

        tv_caller_name.setTypeface(tf);
        tv_caller_number.setTypeface(tf);
        tv_call_count.setTypeface(tf);

        CardView cv = list.findViewById(R.id.cv);

        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.i("CalllogsListAdapter getView onClick cv position " + position);
                // setCalllogsClicked must be called before any card is tapped.
                calllogsClicked.onCalllogsClicked(position);
            }
        });

        return list;
    }

    public interface CalllogsClicked {
        public void onCalllogsClicked(int position);
    }
}
