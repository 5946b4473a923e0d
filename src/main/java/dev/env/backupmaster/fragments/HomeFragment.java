/*
 * Builds the home screen of a backup app: a grid of nine categories, each with a title, an image
 * and an item count, plus storage gauges for internal storage and a removable card, and a banner
 * ad. onActivityCreated queries the content providers and the package manager once to fill the
 * counts. It then hands the three index-aligned arrays to CustomGrid and registers this fragment
 * for taps through CustomGrid.MenuClicked. A tap in onmenuClicked stores a marker under
 * "pref_menu_clicked" and opens the matching screen. When the fragment resumes, onResume reads
 * that marker and recounts only that category before refreshing the grid, while the static helpers
 * turn StatFs block counts into readable sizes and percentages.
 */
package dev.env.backupmaster.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Browser;
import android.provider.CalendarContract;
import android.provider.UserDictionary;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;

import dev.env.backupmaster.ApplicationsActivity;
import dev.env.backupmaster.BookmarksActivity;
import dev.env.backupmaster.CalendarsActivity;
import dev.env.backupmaster.CallLogsActivity;
import dev.env.backupmaster.ContactsActivity;
import dev.env.backupmaster.DictionaryActivity;
import dev.env.backupmaster.ListViewAdvAcitivity;
import dev.env.backupmaster.MessagesActivity;
import dev.env.backupmaster.R;
import dev.env.backupmaster.RatingActivity;
import dev.env.backupmaster.adapters.CustomGrid;
import dev.env.backupmaster.databinding.FragmentHomeBinding;
import dev.env.backupmaster.exporter.ContactsExporter;
import dev.env.backupmaster.main.MainApplication;
import dev.env.backupmaster.utils.ExternalStorage;
import dev.env.backupmaster.utils.LogUtils;
import dev.env.backupmaster.utils.Utils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends Fragment implements CustomGrid.MenuClicked {
    /**
     * Bundle keys that newInstance uses to store its two arguments and that onCreate uses to read
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Points at the whole SMS provider, so a query with no selection counts every stored message
     * row.
     */
    private static final Uri SMSCONVERSATIONSUPDATE_URI = Uri.parse("content://sms/"); // SMS
    /**
     * Set in onCreateView and used from onActivityCreated on; view access before inflation finds
     * no binding.
     */
    public FragmentHomeBinding binding;
    /**
     * Grid titles from resources; position i here lines up with category_image_id[i] and
     * category_count[i], and the switch in onmenuClicked assumes the same positions.
     */
    String[] categoary_title;
    /**
     * Nine counts kept as strings for the grid; slots 0 to 6 come from queries, slots 7 and 8 are
     * fixed, and onResume overwrites single slots in place.
     */
    String[] category_count;
    int[] category_image_id;
    /**
     * Built once in onActivityCreated; onResume only edits category_count and calls
     * notifyDataSetChanged on it, without building a new adapter.
     */
    CustomGrid adapter;
    /**
     * Fetched from the host activity in onActivityCreated and again on each onResume.
     */
    ContentResolver contentResolver;
    private String mParam1;
    private String mParam2;
    /**
     * Read only by onButtonPressed and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment, so arguments
     * travel through newInstance instead.
     */
    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        // Stores both strings in the arguments bundle, which the framework keeps when it recreates
        // the fragment, unlike constructor parameters.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the bare constructor; both params
        // then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    /**
     * Inflates through data binding; attachToRoot is false because the fragment manager adds the
     * returned root to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false);
        return binding.getRoot();
    }


    /**
     * Runs after onCreateView, so binding is ready, and before onResume, which relies on
     * category_count and adapter being set here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The overlay shows while the stored flag is false; tapping it hides the overlay and
        // stores true, so it stays hidden on later launches.
        boolean is_tutorial_screen = Utils.getInstance(getActivity()).getBoolean("pref_tutorial_screen");

        if (!is_tutorial_screen) {

            binding.rlTutorial.setVisibility(View.VISIBLE);

            binding.rlTutorial.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    binding.rlTutorial.setVisibility(View.GONE);
                    Utils.getInstance(getActivity()).setBoolean("pref_tutorial_screen", true);
                }
            });

        }

        categoary_title = getResources().getStringArray(R.array.arr_categoty_title);

        // Image order, calendars through rating, has to match the count slots filled below and the
        // case numbers in onmenuClicked.
        category_image_id = new int[]{

                R.drawable.bg_calendars,
                R.drawable.bg_apps,
                R.drawable.bg_messges,
                R.drawable.bg_contacts,
                R.drawable.bg_call_logs,
                R.drawable.bg_dictionaries,
                R.drawable.bg_bookmarks,
                R.drawable.moreapps,
                R.drawable.rating
        };


        contentResolver = getActivity().getContentResolver();

        // Only logs the check results, where 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED;
        // the queries below run whatever the result.
        LogUtils.i("HomeFragment onActivityCreated calendar perm " + ActivityCompat.checkSelfPermission(MainApplication.getGlobalContext(), Manifest.permission.READ_CALENDAR));

        LogUtils.i("HomeFragment onActivityCreated contacts perm " + ActivityCompat.checkSelfPermission(MainApplication.getGlobalContext(), Manifest.permission.READ_CONTACTS));


        // Asks only for the lookup column, since the row count is all that is used.
        Cursor contactsCursor = contentResolver.query(ContactsExporter.CONTACTS_URI, new String[]{ContactsExporter.LOOKUP_FIELDNAME}, null, null, null);

        // Null projection and selection return every SMS row; only getCount is read from it.
        Cursor msg_cursor = contentResolver.query(SMSCONVERSATIONSUPDATE_URI, null, null, null, null);

        String[] proj =
                new String[]{
                        Browser.BookmarkColumns.TITLE,
                        Browser.BookmarkColumns.URL
                };

        // The same selection is reused for the Chrome query below, so both providers leave out
        // history rows.
        String sel = Browser.BookmarkColumns.BOOKMARK + " = 1"; // 0 = history, 1 = bookmark

        Cursor bookmarks_cursor = contentResolver.
                query(
                        Browser.BOOKMARKS_URI, // bookmarks of the native browser
                        proj,             // title and url
                        sel,
                        null,
                        null
                );
        // No such provider (gone from API 23 on) answers null, which counts as no bookmarks.
        if (bookmarks_cursor == null) {
            // An empty MatrixCursor with the same columns lets the code below call getCount and
            // close without null checks.
            bookmarks_cursor = new MatrixCursor(proj);
        }

        if (bookmarks_cursor.getCount() == 0) {
            LogUtils.i("HomeFragment onCreate if (bookmarks_cursor.getCount() == 0) " + bookmarks_cursor.getCount());
            // The empty native cursor is closed before the variable is reused for the Chrome
            // query, so it is not left open.
            bookmarks_cursor.close();
            bookmarks_cursor = contentResolver.
                    query(
                            Uri.parse("content://com.android.chrome.browser/bookmarks"),
                            proj,
                            sel,
                            null,
                            null
                    );
            // The Chrome provider may also be missing; the same empty-cursor substitute keeps the
            // later getCount and close working.
            if (bookmarks_cursor == null) {
                bookmarks_cursor = new MatrixCursor(proj);
            }

            LogUtils.i("HomeFragment onCreate if (bookmarks_cursor.getCount() == 0) bookmarks_cursor sizse " + bookmarks_cursor.getCount());
            // Set to true even when Chrome also returns no rows; it records only that the Chrome
            // provider was the one queried.
            Utils.getInstance(MainApplication.getGlobalContext()).setBoolean("pref_chrome_bookmarks", true);
        }// No bookmarks in the native browser: fall back to Chrome's bookmarks.
        else {
            // False records that the count came from the native browser, which had at least one
            // bookmark row.
            Utils.getInstance(MainApplication.getGlobalContext()).setBoolean("pref_chrome_bookmarks", false);
        }

        LogUtils.i("HomeFragment onCreate PREF_CHROME_BOOKMARKS " + Utils.getInstance(MainApplication.getGlobalContext()).getBoolean("pref_chrome_bookmarks"));

        // Every call log row, with no filter; only the count is kept.
        Uri allCalls = Uri.parse("content://call_log/calls");

        Cursor call_logs_cursor = contentResolver.query(allCalls, null, null, null, null);


        // The Cursor that contains dictionary entries

        String[] QUERY_PROJECTION = {
                UserDictionary.Words._ID,
                UserDictionary.Words.WORD,
        };


        // Keeps words with no locale, which apply to all locales, plus words for the current
        // default locale; with a default of en_US, for example, words tagged fr_FR are left out of
        // the count.
        Cursor dictionary_cursor = contentResolver.query(
                UserDictionary.Words.CONTENT_URI,
                QUERY_PROJECTION,
                "(" + UserDictionary.Words.LOCALE + " IS NULL)" + " or " + "(" + UserDictionary.Words.LOCALE + "=?)",
                new String[]{
                        // Load locales matching the current one
                        Locale.getDefault().toString()
                }
                , null);


        PackageManager pm = getActivity().getPackageManager();
        // Flag 0 asks for plain ApplicationInfo entries without extra metadata.
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);

        List<ApplicationInfo> installedApps = new ArrayList<ApplicationInfo>();

        // Counts user-installed apps and updated system apps: a preinstalled app that was updated
        // carries FLAG_UPDATED_SYSTEM_APP and passes the first test, while an untouched
        // preinstalled app has only FLAG_SYSTEM and is skipped.
        for (ApplicationInfo app : apps) {
            if ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                //---updated system app---
                installedApps.add(app);
            } else if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                //---not a system app---
                installedApps.add(app);
            }
        }

        final String[] FIELDS = {CalendarContract.Events.CALENDAR_ID};

        // Counts event rows, not calendars; the CALENDAR_ID projection only keeps the cursor
        // narrow.
        Cursor calendar_cursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, FIELDS, null, null, null);

        // Slot indexes match the grid positions handled in onmenuClicked, e.g. slot 3 is contacts
        // and slot 6 is bookmarks.
        category_count = new String[9];

        category_count[0] = Integer.toString(calendar_cursor.getCount());
        category_count[1] = Integer.toString(installedApps.size());
        category_count[2] = Integer.toString(msg_cursor.getCount());
        category_count[3] = Integer.toString(contactsCursor.getCount());
        category_count[4] = Integer.toString(call_logs_cursor.getCount());
        category_count[5] = Integer.toString(dictionary_cursor.getCount());


        // From Marshmallow on, the bookmark count is forced to "0" whatever the queries found,
        // matching the toast that onmenuClicked shows instead of opening bookmarks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // only below Marshmallow
            category_count[6] = Integer.toString(bookmarks_cursor.getCount());
        } else {
            category_count[6] = "0";
        }
        // Each cursor is closed once its count has been read, since getCount is its only use.
        calendar_cursor.close();
        msg_cursor.close();
        contactsCursor.close();
        call_logs_cursor.close();
        dictionary_cursor.close();
        bookmarks_cursor.close();

        // Fixed values for the "more apps" and rating tiles, which have no provider behind them.
        category_count[7] = "5";
        category_count[8] = "0";

        // The adapter is built only after all nine counts exist; registering this fragment as its
        // callback routes taps to onmenuClicked.
        adapter = new CustomGrid(getActivity(), categoary_title, category_image_id, category_count);
        adapter.setmenuClicked(HomeFragment.this);
        binding.gvCategory.setAdapter(adapter);


        LogUtils.i("HomeFragment onCreate category_count[6]" + category_count[6] + "D");


        // Each call to getExternalSdCardSize rescans /storage and builds a new StatFs; this block
        // calls it up to five times.
        LogUtils.i("HomeFragment onCreate getExternalPercentage" + getExternalSdCardSize(3) + "D");

        // An empty string means no removable card was found, so the whole external panel is
        // hidden.
        if (getExternalSdCardSize(3).equals("")) {

            binding.rlExternal.setVisibility(View.GONE);

        } else if (!getExternalSdCardSize(3).equals("")) {

            binding.tvFreeExternal.setText(getString(R.string.lbl_free) + " " + getExternalSdCardSize(1));
            binding.tvUsedExternal.setText(getString(R.string.lbl_used) + " " + getExternalSdCardSize(2));

            binding.pbStorageExternal.setMax(100);

            try {

                // The percentage string comes from a "#" DecimalFormat, e.g. "75"; if it does not
                // parse as an int, the catch hides the panel instead of leaving a wrong gauge.
                binding.pbStorageExternal.setProgress(Integer.parseInt(getExternalSdCardSize(3)));

            } catch (NumberFormatException e) {
                e.printStackTrace();
                binding.rlExternal.setVisibility(View.GONE);
            }

        }


        // Internal figures come from the data partition and are shown in every case; unlike the
        // card panel there is no branch that hides them.
        binding.tvFreeInternal.setText(getString(R.string.lbl_free) + " " + getAvailableInternalMemorySize());
        binding.tvUsedInternal.setText(getString(R.string.lbl_used) + " " + getUsedInternalMemorySize());

        // The bar runs from 0 to 100, so the whole-number percent from getInternalPercentage maps
        // straight onto it.
        binding.pbStorageInternal.setMax(100);
        binding.pbStorageInternal.setProgress(getInternalPercentage());

        // Builds the banner request with two registered test devices, which receive test ads
        // instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("5E2B6B5EEAA40830E132E6D87C9FE84C")
                .addTestDevice("4BDA1B202DA3A596EB0C5A56B8152EC3")
                .build();
        binding.adView1.loadAd(adRequest);
        // The ad is requested before this check, so for a purchase value of 1 the view is only
        // hidden after loading has started.
        if (Utils.getInstance(getActivity()).getInt("pref_purchase") == 1) {
            binding.adView1.setVisibility(View.GONE);
        }

    }

    /**
     * Forwards to the host listener; with no listener, e.g. after onDetach, the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener keeps calls from reaching a host that is gone.
        mListener = null;
    }


    /**
     * CustomGrid calls this with the tapped position; positions 0 to 8 have cases and any other
     * value falls through and does nothing.
     */
    @Override
    public void onmenuClicked(int options_pos) {

        LogUtils.i("HomeFragment gridview item click options_pos " + options_pos);


        switch (options_pos) {

            case 0:
                Intent calendars_intent = new Intent(getActivity(), CalendarsActivity.class);
                // Each backup screen gets the current count as a string and, where one is stored,
                // the last-backup value from preferences.
                calendars_intent.putExtra("extra_calendars_count", String.valueOf(category_count[options_pos]));
                calendars_intent.putExtra("extra_calendars_last_backup", Utils.getInstance(getActivity()).getString("pref_calendars_lastbackup_url"));
                // CLEAR_TOP brings an existing instance of the target in the task forward and
                // removes the activities above it, instead of stacking a copy.
                calendars_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The marker is stored before the screen starts; onResume compares it against
                // these exact strings, so values such as "messages" and "calllogs" must stay
                // spelled as they are here.
                Utils.getInstance(getActivity()).setString("pref_menu_clicked", "pref_menu_calendar");
                startActivity(calendars_intent);
                break;
            case 1:
                Intent apps_intent = new Intent(getActivity(), ApplicationsActivity.class);
                apps_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Apps passes no count or last-backup extra; its marker only makes onResume
                // recount installed apps on return.
                Utils.getInstance(getActivity()).setString("pref_menu_clicked", "pref_menu_apps");
                startActivity(apps_intent);
                break;
            case 2:
                Intent messages_intent = new Intent(getActivity(), MessagesActivity.class);
                messages_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                messages_intent.putExtra("extra_messages_count", String.valueOf(category_count[2]));
                messages_intent.putExtra("extra_messages_last_backup", Utils.getInstance(getActivity()).getString("pref_messages_lastbackup_url"));
                Utils.getInstance(getActivity()).setString("pref_menu_clicked", "messages");
                startActivity(messages_intent);

                break;
            case 3:
                Intent contacts_intent = new Intent(getActivity(), ContactsActivity.class);
                contacts_intent.putExtra("extra_contacts_count", String.valueOf(category_count[options_pos]));
                // Contacts always receives the "never backed up" label rather than a stored
                // last-backup value.
                contacts_intent.putExtra("extra_contacts_last_backup", getString(R.string.lbl_top_neverbackup));
                contacts_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Utils.getInstance(getActivity()).setString("pref_menu_clicked", "pref_menu_contacts");

                startActivity(contacts_intent);

                break;
            case 4:
                Intent calllogs_intent = new Intent(getActivity(), CallLogsActivity.class);
                calllogs_intent.putExtra("extra_calllogs_count", String.valueOf(category_count[options_pos]));
                calllogs_intent.putExtra("extra_calllogs_last_backup", Utils.getInstance(getActivity()).getString("pref_calllogs_lastbackup_url"));
                calllogs_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Utils.getInstance(getActivity()).setString("pref_menu_clicked", "calllogs");
                startActivity(calllogs_intent);

                break;
            case 5:
                Intent dictionary_intent = new Intent(getActivity(), DictionaryActivity.class);
                dictionary_intent.putExtra("extra_dictionary_count", String.valueOf(category_count[options_pos]));
                dictionary_intent.putExtra("extra_dictionary_last_backup", Utils.getInstance(getActivity()).getString("pref_dictionary_lastbackup_url"));
                dictionary_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Utils.getInstance(getActivity()).setString("pref_menu_clicked", "pref_menu_dictionary");


                // On Marshmallow and later the dictionary screen is not opened and a toast is
                // shown instead; the marker is still stored, so onResume recounts the dictionary
                // anyway.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // only below Marshmallow
                    startActivity(dictionary_intent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.err_dictionary_backup), Toast.LENGTH_SHORT).show();
                }


                break;

            case 6:

                Intent bookmarks_intent = new Intent(getActivity(), BookmarksActivity.class);
                bookmarks_intent.putExtra("extra_bookmarks_count", String.valueOf(category_count[options_pos]));
                bookmarks_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bookmarks_intent.putExtra("extra_bookmarks_last_backup", Utils.getInstance(getActivity()).getString("pref_bookmarks_lastbackup_url"));
                Utils.getInstance(getActivity()).setString("pref_menu_clicked", "pref_menu_bookmarks");


                // Bookmarks is gated the same way; on those versions onResume also puts "0" back
                // into slot 6.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // only below Marshmallow
                    startActivity(bookmarks_intent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.err_bookmarks_backup), Toast.LENGTH_SHORT).show();
                }

                break;

            case 7:
                // No marker is stored for this tile, so returning from it repeats the recount of
                // whichever category was opened last.
                Intent moreapps_intent = new Intent(getActivity(), ListViewAdvAcitivity.class);
                moreapps_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(moreapps_intent);
                break;

            case 8:

                // Opens the rating screen only while the IS_RATE flag is false; once it is true, a
                // toast says the app was already rated.
                if (!Utils.getInstance(getActivity()).getBoolean(Utils.IS_RATE)) {

                    startActivity(new Intent(getActivity(), RatingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                } else {
                    Toast.makeText(getActivity(), getString(R.string.lbl_already_rated), Toast.LENGTH_SHORT).show();

                }
                break;
        }
    }


    /**
     * Free bytes on the data partition as free blocks times block size; e.g. 1,000,000 free blocks
     * of 4096 bytes give 4,096,000,000 bytes, shown as "3.81 Gb"; the int getters widen to long
     * before the multiply.
     */
    public static String getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return bytesToHuman(availableBlocks * blockSize);
    }

    /**
     * Used bytes are total bytes minus available bytes on the data partition, formatted by
     * bytesToHuman.
     */
    public static String getUsedInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        return bytesToHuman((totalBlocks * blockSize) - (availableBlocks * blockSize));
    }

    /**
     * Used share of the data partition as a whole percent; e.g. 250 available of 1000 total blocks
     * leaves 750 used, giving 75.0, formatted to "75" and parsed back to the int 75.
     */
    public static int getInternalPercentage() {

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();


        long totalSize = totalBlocks * blockSize;

        long availableSize = availableBlocks * blockSize;
        float usedSize = totalSize - availableSize;
        // usedSize is a float, so the division runs in floating point instead of truncating to 0
        // as long division would.
        float percentage = (usedSize / totalSize) * 100;

        // DecimalFormat rounds half-even by default, so 74.5 becomes "74" and 75.5 becomes "76"
        // before the parse.
        return Integer.parseInt(new DecimalFormat("#").format(percentage));

    }

    /**
     * 0 = total, 1 = available, 2 = used, 3 = used percentage of the removable SD card;
     * empty if none is found.
     */
    static String getExternalSdCardSize(int type) {

        // Each child of /storage is a candidate mount point for the removable card.
        File f = new File("/storage");

        // Stays empty unless a removable volume is found, which makes the method return an empty
        // string.
        String external_storage_path = "";

        final String EXTERNAL_SDCARD = "externalSdCard";

        String size = "";


        if (f.exists()) {

            // From here on, the method relies on /storage being listable, since files.length is
            // read at once.
            File[] files = f.listFiles();

            LogUtils.i("HomeFragment getExternalSdCardSize files " + files.length);

            for (File file : files) {

                if (file.exists()) {
                    try {

                        // From Lollipop on, each child is tested directly and the first removable
                        // one ends the loop.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Environment.isExternalStorageRemovable(File) throws
                            // IllegalArgumentException for a path that is not a storage device;
                            // the catch logs it and the loop moves on to the next child.
                            if (Environment.isExternalStorageRemovable(file)) {
                                external_storage_path = file.getAbsolutePath();
                                break;
                            }
                        } else {
                            // Before Lollipop, the path comes from ExternalStorage's map under
                            // "externalSdCard", whatever the current child is; each child repeats
                            // the same lookup, and when the entry is absent the call on the result
                            // throws and the catch logs it.
                            Map<String, File> externalLocations = ExternalStorage.getAllStorageLocations();

                            File externalSdCard = externalLocations.get(EXTERNAL_SDCARD);
                            external_storage_path = externalSdCard.getAbsolutePath();
                        }

                    } catch (Exception e) {
                        Log.e("TAG 1", e.toString());
                    }
                }
            }

        }

        // With no path found, size stays empty; any type other than 0 to 3 also leaves it empty.
        if (!external_storage_path.isEmpty()) {

            LogUtils.i("HomeFragment getExternalSdCardSize external_storage_path " + external_storage_path);

            final File external_storage = new File(external_storage_path);

            // Existence is checked again because the path may come from the map rather than from
            // the listing.
            if (external_storage.exists()) {

                if (type == 0) {

                    size = totalSize(external_storage);

                } else if (type == 1) {

                    size = availableSize(external_storage);

                } else if (type == 2) {

                    size = usedSize(external_storage);

                } else if (type == 3) {
                    size = getExternalPercentage(external_storage);
                }
            }

        }
        return size;
    }

    /**
     * Long getters exist only from JELLY_BEAN_MR2 on; older versions use the int getters, which
     * are stored in longs so the product is computed in 64 bits.
     */
    private static String totalSize(File file) {

        final StatFs stat = new StatFs(file.getPath());

        long blockSize;
        long totalBlocks;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
        } else {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
        }

        return bytesToHuman(totalBlocks * blockSize);
    }

    /**
     * Free bytes on the given volume, using the same version split as totalSize.
     */
    private static String availableSize(File file) {

        final StatFs stat = new StatFs(file.getPath());

        long blockSize;
        long availableBlocks;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }


        return bytesToHuman(availableBlocks * blockSize);
    }

    /**
     * Used bytes are total minus available, both computed in long before formatting.
     */
    private static String usedSize(File file) {

        final StatFs stat = new StatFs(file.getPath());

        long blockSize;
        long totalBlocks;
        long availableBlocks;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
            availableBlocks = stat.getAvailableBlocks();
        }


        return bytesToHuman((totalBlocks * blockSize) - (availableBlocks * blockSize));
    }

    /**
     * Same arithmetic as getInternalPercentage but for the given path, and it returns the
     * formatted string, e.g. "75", without parsing it; it uses the int getters on every version.
     */
    public static String getExternalPercentage(File file) {

        final StatFs stat = new StatFs(file.getPath());

        final long blockSize = stat.getBlockSize();
        final long totalBlocks = stat.getBlockCount();
        final long availableBlocks = stat.getAvailableBlocks();


        final long totalSize = totalBlocks * blockSize;

        final long availableSize = availableBlocks * blockSize;
        final float usedSize = totalSize - availableSize;
        // The float usedSize makes this a floating-point division, e.g. 300 used of 1200 total
        // gives 0.25 and then 25.0.
        final float percentage = (usedSize / totalSize) * 100;

        LogUtils.i("HomeFragment getExternalPercentage totalSize " + totalSize + " availableSize " + availableSize + " usedSize " + usedSize);
        LogUtils.i("HomeFragment getExternalPercentage (usedSize / totalSize) " + (usedSize / totalSize) + " percentage " + percentage);

        return new DecimalFormat("#").format(percentage);

    }

    /**
     * Picks the largest binary unit not above size and formats with at most two decimals; e.g. 512
     * gives "512 byte", 1536 gives 1.5 and "1.5 Kb", and 5,242,880 gives "5 Mb".
     */
    public static String bytesToHuman(long size) {
        long Kb = 1024;
        long Mb = Kb * Kb;
        long Gb = Kb * Mb;
        long Tb = Kb * Gb;
        long Pb = Kb * Tb;
        long Eb = Kb * Pb;

        // A negative size also satisfies size < Kb and is printed in bytes.
        if (size < Kb) return floatForm(size) + " byte";
        if (size >= Kb && size < Mb) return floatForm((double) size / Kb) + " Kb";
        if (size >= Mb && size < Gb) return floatForm((double) size / Mb) + " Mb";
        if (size >= Gb && size < Tb) return floatForm((double) size / Gb) + " Gb";
        if (size >= Tb && size < Pb) return floatForm((double) size / Tb) + " Tb";
        if (size >= Pb && size < Eb) return floatForm((double) size / Pb) + " Pb";
        if (size >= Eb) return floatForm((double) size / Eb) + " Eb";

        return "???";
    }

    /**
     * "#.##" keeps at most two decimals and drops trailing zeros, so 3.8147 gives "3.81", 2.50
     * gives "2.5" and 5.0 gives "5".
     */
    public static String floatForm(double d) {
        return new DecimalFormat("#.##").format(d);
    }

    /**
     * Has an empty body; getData's onPostExecute calls it after dismissing its dialog.
     */
    public void initViews() {

    }

    /**
     * Runs on the first display right after onActivityCreated, and again after returning from any
     * screen opened in onmenuClicked.
     */
    @Override
    public void onResume() {
        super.onResume();

        LogUtils.i("HomeFragment onResume ");

        contentResolver = getActivity().getContentResolver();

        // An absent or empty marker skips every recount; the marker is not cleared here, so the
        // category opened last is recounted on each later resume.
        if (Utils.getInstance(getActivity()).getString("pref_menu_clicked") != null && !Utils.getInstance(getActivity()).getString("pref_menu_clicked").equals("")) {

            LogUtils.i("HomeFragment onResume " + Utils.getInstance(getActivity()).getString("pref_menu_clicked"));

            if (Utils.getInstance(getActivity()).getString("pref_menu_clicked").equals("pref_menu_calendar")) {

                final String[] FIELDS = {CalendarContract.Events.CALENDAR_ID};

                Cursor calendar_cursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, FIELDS, null, null, null);

                // Only slot 0 changes; the other counts keep their earlier values until their own
                // marker comes up.
                category_count[0] = Integer.toString(calendar_cursor.getCount());
                calendar_cursor.close();

                adapter.notifyDataSetChanged();

            } else if (Utils.getInstance(getActivity()).getString("pref_menu_clicked").equals("pref_menu_apps")) {

                PackageManager pm = getActivity().getPackageManager();
                List<ApplicationInfo> apps = pm.getInstalledApplications(0);

                List<ApplicationInfo> installedApps = new ArrayList<ApplicationInfo>();

                for (ApplicationInfo app : apps) {
                    if ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                        //---updated system app---
                        installedApps.add(app);
                    } else if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        //---not a system app---
                        installedApps.add(app);
                    }
                }

                category_count[1] = Integer.toString(installedApps.size());

                adapter.notifyDataSetChanged();

            } else if (Utils.getInstance(getActivity()).getString("pref_menu_clicked").equals("messages")) {

                Cursor msg_cursor = contentResolver.query(SMSCONVERSATIONSUPDATE_URI, null, null, null, null);

                category_count[2] = Integer.toString(msg_cursor.getCount());
                msg_cursor.close();

                adapter.notifyDataSetChanged();

            } else if (Utils.getInstance(getActivity()).getString("pref_menu_clicked").equals("pref_menu_contacts")) {

                // A stored restore count takes priority over a fresh query, e.g. a stored "120" is
                // shown as it is; a null or empty value falls back to counting contact rows.
                if(Utils.getInstance(getActivity()).getString("pref_restore_contact_count")!=null && !Utils.getInstance(getActivity()).getString("pref_restore_contact_count").equals("")){

                    category_count[3] = Utils.getInstance(getActivity()).getString("pref_restore_contact_count");

                }else {

                    Cursor contactsCursor = contentResolver.query(ContactsExporter.CONTACTS_URI, new String[]{ContactsExporter.LOOKUP_FIELDNAME}, null, null, null);

                    category_count[3] = Integer.toString(contactsCursor.getCount());
                    contactsCursor.close();
                }

                adapter.notifyDataSetChanged();

            } else if (Utils.getInstance(getActivity()).getString("pref_menu_clicked").equals("calllogs")) {

                Uri allCalls = Uri.parse("content://call_log/calls");

                Cursor call_logs_cursor = contentResolver.query(allCalls, null, null, null, null);

                category_count[4] = Integer.toString(call_logs_cursor.getCount());
                call_logs_cursor.close();

                adapter.notifyDataSetChanged();

            } else if (Utils.getInstance(getActivity()).getString("pref_menu_clicked").equals("pref_menu_dictionary")) {

                String[] QUERY_PROJECTION = {
                        UserDictionary.Words._ID,
                        UserDictionary.Words.WORD,
                };


                Cursor dictionary_cursor = contentResolver.query(
                        UserDictionary.Words.CONTENT_URI,
                        QUERY_PROJECTION,
                        "(" + UserDictionary.Words.LOCALE + " IS NULL)" + " or " + "(" + UserDictionary.Words.LOCALE + "=?)",
                        new String[]{
                                // Load locales matching the current one
                                Locale.getDefault().toString()
                        }
                        , null);

                category_count[5] = Integer.toString(dictionary_cursor.getCount());
                dictionary_cursor.close();

                adapter.notifyDataSetChanged();

            } else if (Utils.getInstance(getActivity()).getString("pref_menu_clicked").equals("pref_menu_bookmarks")) {

                String[] proj =
                        new String[]{
                                Browser.BookmarkColumns.TITLE,
                                Browser.BookmarkColumns.URL
                        };

                String sel = Browser.BookmarkColumns.BOOKMARK + " = 1"; // 0 = history, 1 = bookmark

                // Only the native provider is queried here, without the Chrome fallback used in
                // onActivityCreated.
                Cursor bookmarks_cursor = contentResolver.
                        query(
                                Browser.BOOKMARKS_URI, // bookmarks of the native browser
                                proj,             // title and url
                                sel,
                                null,
                                null
                        );

                // As in onActivityCreated, Marshmallow and later always show "0" for bookmarks.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // only below Marshmallow
                    category_count[6] = Integer.toString(bookmarks_cursor.getCount());
                } else {
                    category_count[6] = "0";
                }
                if (bookmarks_cursor != null) {
                    bookmarks_cursor.close();
                }

                adapter.notifyDataSetChanged();

            }
        }
    }

    /**
     * Callbacks a host can implement to receive events from this fragment; onButtonPressed is the
     * caller of onFragmentInteraction.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void onClickRate();
    }

    /**
     * Inner AsyncTask that shows a "Please Wait" dialog, does no background work and then
     * dismisses the dialog and calls initViews; being non-static, it reaches the fragment's
     * getActivity and initViews.
     */
    public class getData extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // getActivity must be non-null here to build the dialog, so the task has to start
            // while the fragment is attached.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please Wait");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Returns at once, so onPostExecute follows right after onPreExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // onPostExecute runs on the main thread, so dismissing the dialog and touching views
            // is allowed here.
            progressDialog.dismiss();
            initViews();
        }
    }
}
