/*
 * Shows a list of Messages.messages.message entries, one row per entry, with the entry's address
 * and content in the Raleway-Light font. The constructor stores the caller's list and loads the
 * typeface once. getView inflates a new adapter_conversations row on each call and sets the card
 * so a tap sends the row position to the MessagesClicked listener. setMessagesClicked has to be
 * called before any card is tapped, because the click handler calls the listener directly.
 */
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
import dev.env.backupmaster.model.Messages;
import dev.env.backupmaster.utils.LogUtils;

import java.util.ArrayList;

public class ConversationsAdapter extends BaseAdapter  {

    Context context;
    /**
     * Only the reference is stored, so the owner's later edits to this list show up once the list
     * view is refreshed.
     */
    ArrayList<Messages.messages.message> arr_messages;

    Typeface tf;
    MessagesClicked messagesClicked;

    public void setMessagesClicked(MessagesClicked messagesClicked) {
        this.messagesClicked = messagesClicked;
    }

    public ConversationsAdapter(Context context, ArrayList<Messages.messages.message> arr_messages) {
        this.context = context;
        this.arr_messages = arr_messages;
        // Loaded once per adapter, not once per row, and then shared by every row's text views.
        tf = Typeface.createFromAsset(context.getAssets(),"Raleway-Light.ttf");
    }

    @Override
    public int getCount() {
        // The row count always matches the list size, so an empty list shows no rows.
        return arr_messages.size();
    }

    @Override
    public Object getItem(int i) {
        // Every row gives a null item and an id of 0, so callers look up data in their own list by
        // the position the click callback sends.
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
        // The recycled view argument is ignored, so each call builds a fresh row with no parent.
        View list = inflater.inflate(R.layout.adapter_conversations, null);
        TextView tv_message_address = list.findViewById(R.id.tv_message_address);

        TextView tv_message_content = list.findViewById(R.id.tv_message_content);

        // Prefixing "" turns the value into a String, so a null address shows as the text "null".
        tv_message_address.setText("" + arr_messages.get(position).getAddress());
        tv_message_content.setText("" + arr_messages.get(position).getContent());

        tv_message_address.setTypeface(tf);
        tv_message_content.setTypeface(tf);

        CardView cv = list.findViewById(R.id.cv);

        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.i("ContactOptionsAdapter getView onClick cv position " + position);
                // position is the final getView parameter captured by this listener, so each card
                // reports the index it was built for.
                messagesClicked.onMessagesClicked(position);
            }
        });

        return list;
    }

    public interface MessagesClicked{
        public void onMessagesClicked(int position);
    }
}
