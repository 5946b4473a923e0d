/*
 * Shows one conversation's messages, each row with a sender label, the body and a formatted
 * timestamp. getView chooses the label and the timestamp field by message type. Sent messages show
 * "Me : " with getDate, and all others show the address with getDate_sent. Either value is a
 * millisecond string that is parsed and passed through getDate. Tapping a row's card sends its
 * position to MessagesClicked, which must be set through setMessagesClicked beforehand.
 */
package dev.env.backupmaster.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.provider.Telephony;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dev.env.backupmaster.R;
import dev.env.backupmaster.model.Messages;
import dev.env.backupmaster.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MessagesAdapter extends BaseAdapter {

    Context context;
    ArrayList<Messages.messages.message> arr_messages;

    Typeface tf;
    MessagesClicked messagesClicked;

    public void setMessagesClicked(MessagesClicked messagesClicked) {
        this.messagesClicked = messagesClicked;
    }

    public MessagesAdapter(Context context, ArrayList<Messages.messages.message> arr_messages) {
        this.context = context;
        this.arr_messages = arr_messages;
        tf = Typeface.createFromAsset(context.getAssets(),"Raleway-Light.ttf");
    }

    @Override
    public int getCount() {
        return arr_messages.size();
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
        View list = inflater.inflate(R.layout.adapter_messages, null);
        TextView tv_message_address = list.findViewById(R.id.tv_message_address);

        TextView tv_message_content = list.findViewById(R.id.tv_message_content);

        TextView tv_message_date = list.findViewById(R.id.tv_message_date);

        //Sent messages
        if (arr_messages.get(position).getType().equals(String.valueOf(Telephony.Sms.MESSAGE_TYPE_SENT))) {

            // The type is compared with the sent-type constant in its decimal string form, so any
            // other value, including a differently formatted one, falls to the received branch.
            tv_message_address.setText("Me : ");

            // Long.parseLong needs plain decimal milliseconds, and a non-numeric date throws
            // NumberFormatException while the row is built. hh is a 12-hour clock, so the trailing
            // a (AM/PM marker) is what separates morning from afternoon.
            tv_message_date.setText(getDate(Long.parseLong(arr_messages.get(position).getDate()),"dd/MM/yyyy hh:mm:ss a"));

        } else {

            tv_message_address.setText(arr_messages.get(position).getAddress() + " : ");

            // Received rows show date_sent instead of date, so the same parsing rule applies to
            // that field.
            tv_message_date.setText(getDate(Long.parseLong(arr_messages.get(position).getDate_sent()),"dd/MM/yyyy hh:mm:ss a"));
        }

        tv_message_content.setText("" + arr_messages.get(position).getContent());

        tv_message_address.setTypeface(tf);
        tv_message_content.setTypeface(tf);
        tv_message_date.setTypeface(tf);

        CardView cv = list.findViewById(R.id.cv);

        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.i("ContactOptionsAdapter getView onClick cv position " + position);
                messagesClicked.onMessagesClicked(position);
            }
        });

        return list;
    }

    /**
     * Builds a new SimpleDateFormat on each call, using the default locale. The Calendar only
     * carries the instant, and the formatter renders it in the device's default time zone, so the
     * same milliseconds can print differently on different devices.
     */
    public String getDate(long milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    public interface MessagesClicked{
        public void onMessagesClicked(int position);
    }
}
