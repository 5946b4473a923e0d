/*
 * Shows the calls of one caller as clickable cards in a ListView. getCount sizes the list from the
 * caller's ArrayList, and getView builds a fresh row for each position, fills it from the call at
 * that index and wires the card to the CalllogsClicked listener. The list is kept by reference and
 * read on every call, so the positions always index that same list.
 */
package dev.env.backupmaster.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.provider.CallLog;
import android.support.v7.widget.CardView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dev.env.backupmaster.R;
import dev.env.backupmaster.model.call;
import dev.env.backupmaster.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * List adapter with one card per call of one caller: an icon for the call type (incoming,
 * outgoing, missed), the time, the number and the duration. Card taps go to CalllogsClicked.
 */
public class CalllogAdapter extends BaseAdapter {

    Context context;
    /**
     * Not copied: getCount and getView read the caller's list directly, and tap positions index
     * into it.
     */
    ArrayList<call> arr_calllog;

    /**
     * Loaded once in the constructor and applied to the three text views of every row.
     */
    Typeface tf;
    CalllogsClicked calllogsClicked;

    public void setCalllogsClicked(CalllogsClicked calllogsClicked) {
        this.calllogsClicked = calllogsClicked;
    }

    public CalllogAdapter(Context context, ArrayList<call> arr_calllog) {
        this.context = context;
        this.arr_calllog = arr_calllog;
        tf = Typeface.createFromAsset(context.getAssets(), "Raleway-Light.ttf");
    }

    @Override
    public int getCount() {
        return arr_calllog.size();
    }

    /**
     * No item object or stable id is exposed; the tap callback passes only the position.
     */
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
        // A new row is inflated on each call and the recycled view argument is not used, so no
        // state from an earlier row carries over.
        View list = inflater.inflate(R.layout.adapter_calllog, null);

        ImageView iv_call_type = list.findViewById(R.id.iv_call_type);

        TextView tv_call_time = list.findViewById(R.id.tv_call_time);

        TextView tv_call_number = list.findViewById(R.id.tv_call_number);

        TextView tv_call_duration = list.findViewById(R.id.tv_call_duration);

        call calllog = arr_calllog.get(position);

        // The type is a CallLog.Calls type code; other codes show no icon.
        if (String.valueOf(CallLog.Calls.INCOMING_TYPE).equals(calllog.getType())) {
            iv_call_type.setImageResource(android.R.drawable.sym_call_incoming);
        } else if (String.valueOf(CallLog.Calls.OUTGOING_TYPE).equals(calllog.getType())) {
            iv_call_type.setImageResource(android.R.drawable.sym_call_outgoing);
        } else if (String.valueOf(CallLog.Calls.MISSED_TYPE).equals(calllog.getType())) {
            iv_call_type.setImageResource(android.R.drawable.sym_call_missed);
        }

        // date is epoch milliseconds and duration is seconds, both as written by CallLogExporter.
        tv_call_time.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(new Date(Long.parseLong(calllog.getDate()))));

        // An empty formatted number counts as missing. For example, a formatted number of "" with
        // a raw number of 100 shows 100.
        if (calllog.getFormatted_number() != null && !calllog.getFormatted_number().equals("")) {
            tv_call_number.setText(calllog.getFormatted_number());
        } else {
            tv_call_number.setText(calllog.getNumber());
        }

        // formatElapsedTime turns seconds into M:SS or H:MM:SS, so a duration of "125" shows 2:05.
        // A non-numeric string makes parseLong throw NumberFormatException.
        tv_call_duration.setText(DateUtils.formatElapsedTime(Long.parseLong(calllog.getDuration())));

        tv_call_time.setTypeface(tf);
        tv_call_number.setTypeface(tf);
        tv_call_duration.setTypeface(tf);

        CardView cv = list.findViewById(R.id.cv);

        // position is final so the anonymous listener can capture it. Each row reports its own
        // index.
        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.i("CalllogAdapter getView onClick cv position " + position);
                // setCalllogsClicked must be called before any card is tapped.
                calllogsClicked.onCalllogsClicked(position);
            }
        });

        return list;
    }

    /**
     * Receives card taps as the tapped row's index in arr_calllog.
     */
    public interface CalllogsClicked {
        public void onCalllogsClicked(int position);
    }
}
