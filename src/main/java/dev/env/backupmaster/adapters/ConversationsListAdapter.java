/*
 * Shows a selectable list of Sms items: each row has the address, the message body and a checkbox
 * that mirrors the item's is_checked flag. getView inflates a new adapter_conversations_list row
 * on each call and sets the checkbox from the model. It then attaches two listeners. Tapping the
 * card flips the flag, refreshes the list and reports the position and new state through
 * MessagesClicked. Toggling the checkbox itself only updates the flag and refreshes. The flags on
 * the Sms objects in the caller's list are the shared selection state, so the owner can read the
 * chosen items straight from its own list.
 */
package dev.env.backupmaster.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import dev.env.backupmaster.R;
import dev.env.backupmaster.model.Sms;
import dev.env.backupmaster.utils.LogUtils;

import java.util.ArrayList;

public class ConversationsListAdapter extends BaseAdapter  {

    Context context;
    ArrayList<Sms> arr_messages;

    Typeface tf;
    MessagesClicked messagesClicked;

    public void setMessagesClicked(MessagesClicked messagesClicked) {
        this.messagesClicked = messagesClicked;
    }

    public ConversationsListAdapter(Context context, ArrayList<Sms> arr_messages) {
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
        View list = inflater.inflate(R.layout.adapter_conversations_list, null);
        TextView tv_message_address = list.findViewById(R.id.tv_message_address);

        TextView tv_message_content = list.findViewById(R.id.tv_message_content);

        // Declared final so both anonymous listeners below can reach it.
        final CheckBox cb_msg_clicked = list.findViewById(R.id.cb_msg_clicked);

        tv_message_address.setText("" + arr_messages.get(position).getAddress());
        tv_message_content.setText("" + arr_messages.get(position).getMsg());

        tv_message_address.setTypeface(tf);
        tv_message_content.setTypeface(tf);

        CardView cv = list.findViewById(R.id.cv);

        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.i("ContactOptionsAdapter getView onClick cv position " + position);

                // The checkbox state decides which way the tap goes. For example, tapping a
                // checked row unchecks it, sets is_checked to false and sends (position, false) to
                // the listener.
                if (cb_msg_clicked.isChecked()) {

                    cb_msg_clicked.setChecked(false);

                    arr_messages.get(position).setIs_checked(false);

                    // Asks the list to rebuild its rows, and the rebuilt rows read is_checked back
                    // from the model.
                    notifyDataSetChanged();

                    // The state sent is read back from the model after it was set, so it matches
                    // what the rebuilt row will show.
                    messagesClicked.onMessagesClicked(position, arr_messages.get(position).getIs_checked());

                } else {
                    cb_msg_clicked.setChecked(true);

                    arr_messages.get(position).setIs_checked(true);

                    notifyDataSetChanged();

                    messagesClicked.onMessagesClicked(position, arr_messages.get(position).getIs_checked());
                }
            }
        });

        // The checkbox is set from the model before its change listener is attached below, so this
        // first setChecked does not fire that listener.
        if(arr_messages.get(position).getIs_checked()){

            cb_msg_clicked.setChecked(true);

        }else {

            cb_msg_clicked.setChecked(false);
        }

        // A card tap calls setChecked while this listener is in place, so it fires here too and
        // sets the same flag a second time. A direct checkbox toggle reaches only this listener,
        // so MessagesClicked is not told about it.
        cb_msg_clicked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    cb_msg_clicked.setChecked(true);

                    arr_messages.get(position).setIs_checked(true);

                    notifyDataSetChanged();
                } else {
                    cb_msg_clicked.setChecked(false);

                    arr_messages.get(position).setIs_checked(false);

                    notifyDataSetChanged();
                }
            }
        });

        return list;
    }

    /**
     * Implementers must provide both overloads, but this adapter only calls the one that takes the
     * checked state.
     */
    public interface MessagesClicked{
        public void onMessagesClicked(int position);

        public void onMessagesClicked(int position, boolean is_checked);

    }
}
