/*
 * Lists MyListModel items as row_server rows, each with an icon, a text and an install button, and
 * passes the tapped row's position and install URL to ServerItemClickInterface. getView reuses the
 * recycled view when one is given and inflates only when it is null. It then rebinds every field
 * on each call.
 */
package dev.env.backupmaster.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import dev.env.backupmaster.R;
import dev.env.backupmaster.model.MyListModel;

import java.util.ArrayList;

public class ServerFragmentAdapter extends BaseAdapter {



    private Context context;

    private LayoutInflater inflater;
    int randone;

    int randtwo;
    ArrayList<MyListModel> arrayList = new ArrayList<>();
    ServerItemClickInterface serveritemclickInterface;

    public void setRequestItemClickInterface(ServerItemClickInterface serveritemclickInterface) {
        this.serveritemclickInterface = serveritemclickInterface;
    }


    public ServerFragmentAdapter(Context c, int randone, int randtwo,ArrayList<MyListModel> arrayList) {
        // The inflater is fetched once here and reused for every row that needs inflating.
        inflater = LayoutInflater.from(c);
        context = c;
        this.randone = randone;
        this.randtwo = randtwo;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        if (view == null) {
            // Passing the parent with false gives the row the parent's layout params without
            // attaching it, because the list attaches the row itself.
            view = inflater.inflate(R.layout.row_server, parent, false);
        }

        // Bind on every call so recycled rows show the current item
        ImageView img_icon = view.findViewById(R.id.img_icon);
        TextView txt_content = view.findViewById(R.id.txt_content);
        Button btn_install = view.findViewById(R.id.btn_install);


        // Logs each row's drawable id under the tag "VPN" every time the row is bound.
        Log.i("VPN",""+ arrayList.get(i).getdrawableid());

        img_icon.setImageResource(arrayList.get(i).getdrawableid());

        txt_content.setText(arrayList.get(i).gettext());

        // A new listener replaces the old one on a reused button, so the captured i always matches
        // the item now shown.
        btn_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is passed on as stored, and setRequestItemClickInterface must have been
                // called before any button is tapped.
                serveritemclickInterface.onItemClicked(i,arrayList.get(i).getintallurl());
            }
        });
        return view;
    }

    public interface ServerItemClickInterface {
        void onItemClicked(int position, String url);

    }


}
