/*
 * Lists backup APK files and lets the user install, share or delete them, alone or as a
 * multi-selection. refreshList is the single loader: it reads the files through
 * Utils.loadBackupAPK into apkList and wraps them in a new AppRestoreListAdapter. It runs from
 * onCreateOptionsMenu, from onActivityResult and after each delete. The sort dialog reloads the
 * same files, orders them and swaps in another adapter. The contextual action mode and the
 * per-item dialogs all read rows from whichever adapter is current, so positions always refer to
 * the order shown. listView must already exist from onCreateView before refreshList runs.
 */
package dev.env.backupmaster.fragments;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;

import dev.env.backupmaster.PurchaseDialog;
import dev.env.backupmaster.R;
import dev.env.backupmaster.SettingsActivity;
import dev.env.backupmaster.adapters.AppRestoreListAdapter;
import dev.env.backupmaster.data.Utils;
import dev.env.backupmaster.databinding.AlertCustombackupBinding;
import dev.env.backupmaster.databinding.PoupwindowBinding;
import dev.env.backupmaster.model.RestoreModel;
import dev.env.backupmaster.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppRestoreFragment extends Fragment {


    private ListView listView;
    private View view;
    private ProgressBar progressBar;
    /**
     * Rebuilt by every refresh and sort, never updated in place; it also keeps the per-row
     * selection flags that the action mode's restore and delete read through getSelected.
     */
    public AppRestoreListAdapter rAdapter;
    /**
     * Replaced by a fresh list on each load, so any reference held elsewhere goes stale after a
     * refresh or sort.
     */
    private List<RestoreModel> apkList = new ArrayList<>();
    /**
     * Direction of the next check-all toggle; onDestroyActionMode puts it back to false so a new
     * selection starts unchecked.
     */
    private boolean mode_checkall = false;
    /**
     * Set when the contextual action mode is created and handed out through getActionMode.
     */
    private ActionMode act_mode = null;
    private LinearLayout lyt_not_found;

    /**
     * Built once in onCreateView and reused by every item dialog to load its banner.
     */
    AdRequest adRequest ;


    /**
     * Re-inflated on each opening of the sort dialog; the sort handlers read it to recolour the
     * option labels.
     */
    PoupwindowBinding popbinding ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_app_restore,container,false);
        listView = view.findViewById(R.id.listView);
        progressBar = view.findViewById(R.id.progressBar);
        lyt_not_found = view.findViewById(R.id.lyt_not_found);

        // A plain tap opens the single-item action dialog; a long press is handled separately by
        // the modal choice mode set up in refreshList.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialogViewBinding(i);

            }
        });

        // Built here rather than per dialog so every item dialog loads its ad with the same
        // request.
        adRequest = new AdRequest.Builder()
                .addTestDevice("5E2B6B5EEAA40830E132E6D87C9FE84C")
                .addTestDevice("4BDA1B202DA3A596EB0C5A56B8152EC3")
                .build();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("AppRestoreFragment onResume ");


    }

    /**
     * Reloads the backup files from storage, binds them to a new adapter and shows the empty-state
     * layout when nothing was found. It must run after onCreateView because it uses listView and
     * lyt_not_found.
     */
    public void refreshList(){
        apkList.clear();
        apkList = Utils.loadBackupAPK(getActivity());
        rAdapter = new AppRestoreListAdapter(getActivity(),apkList);

        // Multiple-modal mode makes a long press start the contextual action mode and route each
        // check change to multiChoiceModeListener. It is set again here together with the new
        // adapter.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(multiChoiceModeListener);
        listView.setAdapter(rAdapter);

        // Only this loader toggles the empty-state layout; the sort handlers replace the adapter
        // without touching it.
        if (apkList.size() == 0){
            lyt_not_found.setVisibility(View.VISIBLE);
        }else {
            lyt_not_found.setVisibility(View.GONE);
        }
    }

    /**
     * The request and result codes are ignored; any returning result reloads the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshList();
    }

    /**
     * Flips the check-all state, checks or unchecks every row in the ListView, then sets the
     * adapter's flags in bulk. For example, with 3 rows and mode_checkall false, rows 0 to 2
     * become checked and selectAll marks all three.
     */
    private void toogleCheckAll(){
        mode_checkall = !mode_checkall;
        for (int i = 0;i<rAdapter.getCount();i++){
            // Going through the ListView keeps its checked count, and so the action-mode title, in
            // step with the rows.
            listView.setItemChecked(i,mode_checkall);
        }
        if (mode_checkall){
            rAdapter.selectAll();
        }else {
            rAdapter.resetSelected();
        }
    }

    public ActionMode getActionMode(){
        return act_mode;
    }


    /**
     * Fires one ACTION_VIEW intent per file with the APK MIME type, so the system's package
     * installer handles each one. Three selected files start three installer screens one after
     * another. Nothing is refreshed afterwards because the files stay on disk.
     */
    private void restoreApkFiles(List<RestoreModel> apklist){

        for (RestoreModel restr : apklist){
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            // The data and type are set together in one call, because setting them separately
            // would clear the one set first.
            intent.setDataAndType(Uri.fromFile(restr.getFile()),"application/vnd.android.package-archive");
            startActivity(intent);
        }

    }

    /**
     * Removes each file that still exists and ignores the result of delete. Callers reload the
     * list afterwards so removed rows disappear.
     */
    private void deleteApkFiles(List<RestoreModel> apklist){

        for (RestoreModel restr : apklist){
            if (restr.getFile().exists()){
                restr.getFile().delete();
            }
        }

    }

    private AbsListView.MultiChoiceModeListener multiChoiceModeListener = new AbsListView.MultiChoiceModeListener() {
        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

            // The title counts the rows the ListView has checked, not the adapter's flags.
            final int checkedCount = listView.getCheckedItemCount();
            mode.setTitle(checkedCount + " selected");
            // Mirrors the ListView check into the adapter so getSelected returns the same rows.
            rAdapter.setSelected(position,checked);

        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean handled = true;
            switch (item.getItemId()){
                case R.id.action_check_all:
                    toogleCheckAll();
                    break;
                case R.id.action_restore:
                    // Restoring leaves the action mode open, so the selection survives while the
                    // installer screens are shown.
                    restoreApkFiles(rAdapter.getSelected());
                    break;
                case R.id.action_delete:
                    deleteApkFiles(rAdapter.getSelected());
                    // The reload sets a new adapter, which drops the checked rows along with the
                    // deleted files.
                    refreshList();
                    break;
                default:
                    // Unknown ids return false so the action mode does not treat them as consumed.
                    handled = false;
                    break;
            }
            return handled;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.restore_context_menu, menu);
            // Initial title when the mode starts; onItemCheckedStateChanged overwrites it as soon
            // as checks change.
            mode.setTitle(listView.getCheckedItemCount()+ " conversation selected");
            act_mode = mode;
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The list drops its checks when the selection ends; the adapter's flags and
            // check-all follow, so the next selection starts from nothing.
            rAdapter.resetSelected();
            mode_checkall = false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False tells the framework that the menu was left unchanged.
            return false;
        }
    };

    /**
     * Looked up again each time the options menu is prepared.
     */
    MenuItem menu_filter ,menu_settings,menu_adblock;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.i("AppRestoreFragment onActivityCreated ");
        // Needed so the framework calls onCreateOptionsMenu, which is where the list is first
        // loaded.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main_app, menu);
        super.onCreateOptionsMenu(menu, inflater);
        LogUtils.i("menus");
        // The first load happens here, so the list fills only once the host builds the options
        // menu, and it is reloaded whenever that menu is recreated.
        refreshList();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        menu_filter= menu.findItem(R.id.action_filter);
        menu_settings = menu.findItem(R.id.action_settings);
        menu_adblock = menu.findItem(R.id.action_remove_ads);


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is discarded; returning true below marks every item as consumed,
        // including ids with no case.
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {

            case R.id.action_settings:
                startActivity(new Intent(getActivity(), SettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.action_remove_ads:
                startActivity(new Intent(getActivity(), PurchaseDialog.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.action_filter:
                popupViewBinding();
                break;
            default:

        }

        return true;
    }


     /**
      * Opens a sort chooser with six options: date, size and name, each ascending or descending.
      * Each option follows the same steps: set the other five labels to black, reload the files
      * from storage, sort them, bind a new adapter, highlight the chosen label and dismiss the
      * dialog. A fresh layout is inflated on every opening, so the highlight applies only to that
      * instance.
      */
     public void popupViewBinding() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        popbinding = DataBindingUtil.inflate(LayoutInflater.from(getActivity().getApplicationContext()),R.layout.poupwindow, null, false);
        dialogBuilder.setView(popbinding.getRoot());
        final AlertDialog alertDialog = dialogBuilder.create();

        // The attributes are changed before show, placing the dialog relative to the top-left
        // corner, offset 100 pixels in each direction.
        WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();

        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = 100;   //x position
        wmlp.y = 100;   //y position

        popbinding.textSortdateasc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popbinding.textSortdatedsc.setTextColor(getResources().getColor(R.color.black));
                popbinding.textSortnameaz.setTextColor(getResources().getColor(R.color.black));
                popbinding.textSortnameza.setTextColor(getResources().getColor(R.color.black));
                popbinding.textSortsizelarge.setTextColor(getResources().getColor(R.color.black));
                popbinding.textSortsizesmall.setTextColor(getResources().getColor(R.color.black));
                // The list is reloaded rather than re-sorted in place, so files added or removed
                // since the last load show up too.
                apkList = Utils.loadBackupAPK(getActivity());

                // Oldest first by modification time. Files changed at 1000 and 2000 compare as -1,
                // so the 1000 file comes first.
                Collections.sort(apkList, new Comparator<RestoreModel>() {
                    @Override
                    public int compare(RestoreModel o1, RestoreModel o2) {

                        Long l1 = o1.getFile().lastModified();
                        Long l2 = o2.getFile().lastModified();


                        return Long.compare(l1,l2);
                    }
                });


               // setAdapter keeps the choice mode and listener set in refreshList, so long-press
               // selection still works on the sorted list.
               rAdapter = new AppRestoreListAdapter(getActivity(), apkList);
                listView.setAdapter(rAdapter);


                popbinding.textSortdateasc.setTextColor(getResources().getColor(R.color.colorPrimary));
                alertDialog.dismiss();
            }
        });

        popbinding.textSortdatedsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                popbinding.textSortdateasc.setTextColor(getResources().getColor(R.color.black));
                popbinding.textSortnameaz.setTextColor(getResources().getColor(R.color.black));
                popbinding.textSortnameza.setTextColor(getResources().getColor(R.color.black));
                popbinding.textSortsizelarge.setTextColor(getResources().getColor(R.color.black));
                popbinding.textSortsizesmall.setTextColor(getResources().getColor(R.color.black));
                apkList = Utils.loadBackupAPK(getActivity());

                Collections.sort(apkList, new Comparator<RestoreModel>() {
                    @Override
                    public int compare(RestoreModel o1, RestoreModel o2) {

                        Long l1 = o1.getFile().lastModified();
                        Long l2 = o2.getFile().lastModified();


                        // The arguments are swapped compared with the ascending sort, so the
                        // newest file comes first.
                        return Long.compare(l2,l1);
                    }
                });


                rAdapter = new AppRestoreListAdapter(getActivity(), apkList);
                listView.setAdapter(rAdapter);

                popbinding.textSortdatedsc.setTextColor(getResources().getColor(R.color.colorPrimary));

                alertDialog.dismiss();

            }
        });

        popbinding.textSortsizesmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popbinding.textSortdateasc.setTextColor(getResources().getColor(R.color.black));
                popbinding.textSortdatedsc.setTextColor(getResources().getColor(R.color.black));
                popbinding.textSortnameaz.setTextColor(getResources().getColor(R.color.black));
                popbinding.textSortnameza.setTextColor(getResources().getColor(R.color.black));
                popbinding.textSortsizelarge.setTextColor(getResources().getColor(R.color.black));
                apkList = Utils.loadBackupAPK(getActivity());



                Collections.sort(apkList, new Comparator<RestoreModel>() {
                    @Override
                    public int compare(RestoreModel o1, RestoreModel o2) {
                        final int l1 =  o1.getApp_memory();
                        final int l2 =  o2.getApp_memory();

                        // Ascending by getApp_memory: values 50 and 20 give 20 then 50.
                        return Integer.compare(l1,l2);
                    }
                });



                rAdapter = new AppRestoreListAdapter(getActivity(), apkList);
                listView.setAdapter(rAdapter);

                popbinding.textSortsizesmall.setTextColor(getResources().getColor(R.color.colorPrimary));

                alertDialog.dismiss();
            }
        });


        popbinding.textSortsizelarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popbinding.textSortdateasc.setTextColor(getResources().getColor(R.color.black));
                popbinding.textSortdatedsc.setTextColor(getResources().getColor(R.color.black));
                popbinding.textSortnameaz.setTextColor(getResources().getColor(R.color.black));
                popbinding.textSortnameza.setTextColor(getResources().getColor(R.color.black));
                popbinding.textSortsizesmall.setTextColor(getResources().getColor(R.color.black));
                apkList = Utils.loadBackupAPK(getActivity());

                Collections.sort(apkList, new Comparator<RestoreModel>() {
                    @Override
                    public int compare(RestoreModel o1, RestoreModel o2) {
                        final int l1 =  o1.getApp_memory();
                        final int l2 =  o2.getApp_memory();

                        // The swapped arguments put the largest getApp_memory first.
                        return Integer.compare(l2,l1);
                    }
                });


                rAdapter = new AppRestoreListAdapter(getActivity(), apkList);
                listView.setAdapter(rAdapter);

                popbinding.textSortsizelarge.setTextColor(getResources().getColor(R.color.colorPrimary));
                alertDialog.dismiss();

            }
        });

        popbinding.textSortnameaz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popbinding.textSortdateasc.setTextColor(getResources().getColor(R.color.black));
                popbinding.textSortdatedsc.setTextColor(getResources().getColor(R.color.black));
                popbinding.textSortnameza.setTextColor(getResources().getColor(R.color.black));
                popbinding.textSortsizelarge.setTextColor(getResources().getColor(R.color.black));
                popbinding.textSortsizesmall.setTextColor(getResources().getColor(R.color.black));

                apkList = Utils.loadBackupAPK(getActivity());

                Collections.sort(apkList, new Comparator<RestoreModel>() {
                    @Override
                    public int compare(RestoreModel o1, RestoreModel o2) {
                        // Lowercasing both names makes the order ignore case. "beta" and "Alpha"
                        // compare as "beta" against "alpha", so Alpha comes first.
                        final String l1 =  o1.getName().toLowerCase();
                        final  String l2 =  o2.getName().toLowerCase();

                        return l1.compareTo(l2);
                    }
                });


                rAdapter = new AppRestoreListAdapter(getActivity(), apkList);
                listView.setAdapter(rAdapter);

                popbinding.textSortnameaz.setTextColor(getResources().getColor(R.color.colorPrimary));
                alertDialog.dismiss();

            }
        });


        popbinding.textSortnameza.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popbinding.textSortdateasc.setTextColor(getResources().getColor(R.color.black));
                popbinding.textSortdatedsc.setTextColor(getResources().getColor(R.color.black));
                popbinding.textSortnameaz.setTextColor(getResources().getColor(R.color.black));
                popbinding.textSortsizelarge.setTextColor(getResources().getColor(R.color.black));
                popbinding.textSortsizesmall.setTextColor(getResources().getColor(R.color.black));

                apkList = Utils.loadBackupAPK(getActivity());

                Collections.sort(apkList, new Comparator<RestoreModel>() {
                    @Override
                    public int compare(RestoreModel o1, RestoreModel o2) {
                        final String  l1 = o1.getName().toLowerCase();
                        final String  l2 =   o2.getName().toLowerCase();

                        // The swapped operands give Z to A order on the lowercased names.
                        return l2.compareTo(l1);
                    }
                });


                rAdapter = new AppRestoreListAdapter(getActivity(), apkList);
                listView.setAdapter(rAdapter);

                popbinding.textSortnameza.setTextColor(getResources().getColor(R.color.colorPrimary));
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }


    /**
     * Shows a plain list dialog of three fixed actions for one row. The tapped index selects the
     * action: 0 restore, 1 share, 2 delete.
     */
    private void dialogApkFileOption(final int position){

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The row is read from the current adapter, so the position matches the order on screen
        // after any sort.
        final RestoreModel r = rAdapter.getItem(position);
        builder.setTitle("What would you like to do?");
        ListView listView = new ListView(getActivity());
        listView.setPadding(25,25,25,25);
        String array[] = {"Restore","Share","Delete file"};
        listView.setAdapter(new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1,array));
        builder.setView(listView);
        final AppCompatDialog dialog = builder.create();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The dialog is dismissed first so it is already closed when the installer, share
                // sheet or reload takes over.
                dialog.dismiss();
                List<RestoreModel> selected_apk = new ArrayList<>();
                // Wrapping the single row in a list lets it reuse the same helpers as the
                // multi-selection actions.
                selected_apk.add(r);
                switch (i){
                    case 0:
                        restoreApkFiles(selected_apk);
                        break;
                    case 1:
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        Uri fileUri = Uri.fromFile(r.getFile());
                        share.putExtra(Intent.EXTRA_STREAM, fileUri);
                        // A wildcard type lets any app that accepts a stream offer itself in the
                        // chooser; the flag grants receivers read access to the URI.
                        share.setType("*/*");
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(share);
                        break;
                    case 2:
                        deleteApkFiles(selected_apk);
                        // Reloads so the deleted file's row and the empty state are updated.
                        refreshList();
                        break;
                    default:
                }

            }
        });

        dialog.show();
    }


    /**
     * Replaced each time an item dialog opens; the click listeners read its rows.
     */
    AlertCustombackupBinding binding ;

    /**
     * Shows the custom item dialog with restore, share and delete rows plus a banner ad, all
     * acting on the tapped row. Each row dismisses the dialog before acting.
     */
    public void dialogViewBinding(final int position) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        // The row is captured once here, so the listeners act on this item even if the list
        // reloads while the dialog is open.
        final RestoreModel m = rAdapter.getItem(position);

        binding = DataBindingUtil.inflate(LayoutInflater.from(getActivity().getApplicationContext()),R.layout.alert_custombackup, null, false);
        dialogBuilder.setView(binding.getRoot());
        final AlertDialog alertDialog = dialogBuilder.create();

          // A one-element list so restoreApkFiles and deleteApkFiles can be reused unchanged.
          final List<RestoreModel> selected_app = new ArrayList<>();
        selected_app.add(m);



        binding.layRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
                restoreApkFiles(selected_app);

            }
        });

        binding.layShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();

                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                Uri fileUri = Uri.fromFile(m.getFile());
                share.putExtra(Intent.EXTRA_STREAM, fileUri);
                // As in the list dialog, a wildcard MIME type plus a read grant on the file URI is
                // sent to the share chooser.
                share.setType("*/*");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(share);
            }
        });

        binding.layDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
                deleteApkFiles(selected_app);
                // The reload removes the deleted row and shows the empty state if it was the last
                // file.
                refreshList();
            }
        });

        // Uses the request built in onCreateView; loading starts before show, so the ad may appear
        // after the dialog does.
        binding.adView2.loadAd(adRequest);

        alertDialog.show();

    }

}
