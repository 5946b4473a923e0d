/*
 * Shows backed-up APK files in a list and tracks which rows the user has selected. Each row is
 * built from a RestoreModel's name and file. The size and modification date come from the file,
 * and the icon comes from parsing the archive with PackageManager. Selection lives in a
 * SparseBooleanArray keyed by position. Every change calls notifyDataSetChanged so the highlight
 * redraws, and getSelected maps the flags back to models.
 */
package dev.env.backupmaster.adapters;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dev.env.backupmaster.R;
import dev.env.backupmaster.model.RestoreModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One row per backed-up APK: the app's icon (read from the APK, or the default icon), the name,
 * the file size and the file's date. The adapter keeps its own selected flag per position, which
 * decides what restore and delete act on, and highlights the selected rows.
 */
public class AppRestoreListAdapter extends BaseAdapter {

    Context context;
    List<RestoreModel> apkList;
    /**
     * Maps a position to its selected flag; a position never put reads as false. Flags follow
     * positions, not items.
     */
    SparseBooleanArray selected = new SparseBooleanArray();

    public AppRestoreListAdapter(Context context, List<RestoreModel> apkList) {
        this.context = context;
        this.apkList = apkList;
    }

    @Override
    public int getCount() {
        return apkList.size();
    }

    @Override
    public RestoreModel getItem(int i) {
        return apkList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a fresh row and does not use the recycled view argument.
        View row = inflater.inflate(R.layout.adapter_app_restore, viewGroup, false);

        RestoreModel apk = apkList.get(position);
        File file = apk.getFile();

        ((TextView) row.findViewById(R.id.tv_app_name)).setText(apk.getName());
        ((TextView) row.findViewById(R.id.tv_app_size)).setText(Formatter.formatFileSize(context, file.length()));
        // Day first with 24-hour time, in the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        ((TextView) row.findViewById(R.id.tv_app_date)).setText(formatter.format(new Date(file.lastModified())));

        PackageManager pm = context.getPackageManager();
        // Returns null when the file cannot be parsed as an APK, which leads to the default icon
        // below.
        PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
        ImageView img_app_icon = row.findViewById(R.id.img_app_icon);
        if (info != null && info.applicationInfo != null) {
            // The icon is looked up in the archive itself, so both paths must point at it.
            info.applicationInfo.sourceDir = file.getPath();
            info.applicationInfo.publicSourceDir = file.getPath();
            img_app_icon.setImageDrawable(info.applicationInfo.loadIcon(pm));
        } else {
            img_app_icon.setImageDrawable(pm.getDefaultActivityIcon());
        }

        // Selected rows get the selected_row colour; all others are transparent, so a deselected
        // row loses its highlight on redraw.
        row.setBackgroundColor(selected.get(position)
                ? ContextCompat.getColor(context, R.color.selected_row) : Color.TRANSPARENT);
        return row;
    }

    public void setSelected(int position, boolean checked) {
        selected.put(position, checked);
        notifyDataSetChanged();
    }

    /**
     * Marks every current position, from 0 to size-1.
     */
    public void selectAll() {
        for (int i = 0; i < apkList.size(); i++) {
            selected.put(i, true);
        }
        notifyDataSetChanged();
    }

    /**
     * After clear, every position reads as unselected.
     */
    public void resetSelected() {
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * Walks positions in order, so the result keeps list order: flags on 0 and 2 of three items
     * give items 0 and 2.
     */
    public List<RestoreModel> getSelected() {
        List<RestoreModel> selected_apk = new ArrayList<>();
        for (int i = 0; i < apkList.size(); i++) {
            if (selected.get(i)) {
                selected_apk.add(apkList.get(i));
            }
        }
        return selected_apk;
    }
}
