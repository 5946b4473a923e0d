/*
 * Maps Android layout resource ids and layout tag strings to data binding objects for the app's
 * layouts. A caller holding a tag such as "layout/toolbar_0" first turns it into a resource id
 * with getLayoutId. It then passes that id and the inflated view to getDataBinder, which hands
 * them to the static bind method of the binding class for that layout. Neither lookup throws on an
 * unknown layout: getLayoutId gives 0 and getDataBinder gives null. A separate lookup turns a
 * numeric binding-variable id into its name from a one-entry table, and the class keeps no
 * instance state, so one instance can serve every call.
 */
package android.databinding;

import android.view.View;

import dev.env.backupmaster.R;
import dev.env.backupmaster.databinding.ActivityAppsBinding;
import dev.env.backupmaster.databinding.ActivityBookmarksBinding;
import dev.env.backupmaster.databinding.ActivityCalendarsBinding;
import dev.env.backupmaster.databinding.ActivityCalllogsBinding;
import dev.env.backupmaster.databinding.ActivityContactsBinding;
import dev.env.backupmaster.databinding.ActivityConversationsBinding;
import dev.env.backupmaster.databinding.ActivityDictionaryBinding;
import dev.env.backupmaster.databinding.ActivityExitBinding;
import dev.env.backupmaster.databinding.ActivityMainBinding;
import dev.env.backupmaster.databinding.ActivityMessagesBinding;
import dev.env.backupmaster.databinding.ActivityRatingBinding;
import dev.env.backupmaster.databinding.ActivitySplashBinding;
import dev.env.backupmaster.databinding.ActivitySplashnewBinding;
import dev.env.backupmaster.databinding.ActivityViewBookmarksBinding;
import dev.env.backupmaster.databinding.ActivityViewCalllogBinding;
import dev.env.backupmaster.databinding.ActivityViewCalllogsBinding;
import dev.env.backupmaster.databinding.ActivityViewContactsBinding;
import dev.env.backupmaster.databinding.ActivityViewConversationsBinding;
import dev.env.backupmaster.databinding.ActivityViewDictionaryBinding;
import dev.env.backupmaster.databinding.ActivityViewMessagesBinding;
import dev.env.backupmaster.databinding.AdapterBookmarksBinding;
import dev.env.backupmaster.databinding.AdapterCalllogBinding;
import dev.env.backupmaster.databinding.AdapterCalllogsListBinding;
import dev.env.backupmaster.databinding.AdapterConversationsBinding;
import dev.env.backupmaster.databinding.AdapterConversationsListBinding;
import dev.env.backupmaster.databinding.AdapterDictionariesBinding;
import dev.env.backupmaster.databinding.AdapterMessagesBinding;
import dev.env.backupmaster.databinding.AlertBackupCloudBinding;
import dev.env.backupmaster.databinding.AlertCustomBinding;
import dev.env.backupmaster.databinding.AlertCustombackupBinding;
import dev.env.backupmaster.databinding.FragmentHomeBinding;
import dev.env.backupmaster.databinding.FragmentSponsoredBinding;
import dev.env.backupmaster.databinding.GridSingleBinding;
import dev.env.backupmaster.databinding.ListviewAdBinding;
import dev.env.backupmaster.databinding.OptionsSingleBinding;
import dev.env.backupmaster.databinding.PoupwindowBinding;
import dev.env.backupmaster.databinding.PreferenceActivityCustomBinding;
import dev.env.backupmaster.databinding.PurchaseDialogBinding;
import dev.env.backupmaster.databinding.ToolbarBinding;

/**
 * Unchecked warnings are suppressed for the whole class, so any unchecked conversion added to
 * these lookups will compile without a warning.
 */
@SuppressWarnings("unchecked")
class DataBinderMapper {
  final static int TARGET_MIN_SDK = 16;
  /**
   * Takes no arguments and sets nothing; every lookup depends only on its parameters and the
   * static tables.
   */
  public DataBinderMapper() {
  }
  /**
   * Builds the binding for a layout with a single root view. The layoutId alone chooses the
   * binding class, and nothing here checks that the view was inflated from that same layout. The
   * chosen class attaches to the view and bindingComponent, and its result is returned unchanged.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Every case label is an R.layout constant, so these ids must be compile-time constants with
    // distinct values. A new layout needs both a case here and a tag case in getLayoutId. For
    // example, layoutId R.layout.adapter_messages runs AdapterMessagesBinding.bind(view,
    // bindingComponent) and returns its result directly.
    switch(layoutId) {
      case  R.layout.activity_apps:{
        return ActivityAppsBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_bookmarks:{
        return ActivityBookmarksBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_calendars:{
        return ActivityCalendarsBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_calllogs:{
        return ActivityCalllogsBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_contacts:{
        return ActivityContactsBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_conversations:{
        return ActivityConversationsBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_dictionary:{
        return ActivityDictionaryBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_exit:{
        return ActivityExitBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_main:{
        return ActivityMainBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_messages:{
        return ActivityMessagesBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_rating:{
        return ActivityRatingBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_splash:{
        return ActivitySplashBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_splashnew:{
        return ActivitySplashnewBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_view_bookmarks:{
        return ActivityViewBookmarksBinding.bind(view, bindingComponent);
      }
      // activity_view_calllog and activity_view_calllogs in the next case are separate layouts
      // with separate binding classes, so swapping their ids would bind the view with the wrong
      // class.
      case  R.layout.activity_view_calllog:{
        return ActivityViewCalllogBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_view_calllogs:{
        return ActivityViewCalllogsBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_view_contacts:{
        return ActivityViewContactsBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_view_conversations:{
        return ActivityViewConversationsBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_view_dictionary:{
        return ActivityViewDictionaryBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_view_messages:{
        return ActivityViewMessagesBinding.bind(view, bindingComponent);
      }
      case  R.layout.adapter_bookmarks:{
        return AdapterBookmarksBinding.bind(view, bindingComponent);
      }
      case  R.layout.adapter_calllog:{
        return AdapterCalllogBinding.bind(view, bindingComponent);
      }
      case  R.layout.adapter_calllogs_list:{
        return AdapterCalllogsListBinding.bind(view, bindingComponent);
      }
      case  R.layout.adapter_conversations:{
        return AdapterConversationsBinding.bind(view, bindingComponent);
      }
      case  R.layout.adapter_conversations_list:{
        return AdapterConversationsListBinding.bind(view, bindingComponent);
      }
      case  R.layout.adapter_dictionaries:{
        return AdapterDictionariesBinding.bind(view, bindingComponent);
      }
      case  R.layout.adapter_messages:{
        return AdapterMessagesBinding.bind(view, bindingComponent);
      }
      case  R.layout.alert_backup_cloud:{
        return AlertBackupCloudBinding.bind(view, bindingComponent);
      }
      case  R.layout.alert_custom:{
        return AlertCustomBinding.bind(view, bindingComponent);
      }
      case  R.layout.alert_custombackup:{
        return AlertCustombackupBinding.bind(view, bindingComponent);
      }
      case  R.layout.fragment_home:{
        return FragmentHomeBinding.bind(view, bindingComponent);
      }
      case  R.layout.fragment_sponsored:{
        return FragmentSponsoredBinding.bind(view, bindingComponent);
      }
      case  R.layout.grid_single:{
        return GridSingleBinding.bind(view, bindingComponent);
      }
      case  R.layout.listview_ad:{
        return ListviewAdBinding.bind(view, bindingComponent);
      }
      case  R.layout.options_single:{
        return OptionsSingleBinding.bind(view, bindingComponent);
      }
      case  R.layout.poupwindow:{
        return PoupwindowBinding.bind(view, bindingComponent);
      }
      case  R.layout.preference_activity_custom:{
        return PreferenceActivityCustomBinding.bind(view, bindingComponent);
      }
      case  R.layout.purchase_dialog:{
        return PurchaseDialogBinding.bind(view, bindingComponent);
      }
      case  R.layout.toolbar:{
        return ToolbarBinding.bind(view, bindingComponent);
      }
    }
    // Reached only when layoutId matched no case, for instance the 0 that getLayoutId returns for
    // an unrecognized tag. Callers get null rather than an exception and must check for it.
    return null;
  }
  /**
   * Overload for layouts made of several root views. It returns null for every layoutId and views
   * array, including a null array, and reads none of its arguments, so no layout here gets a
   * binding through this path.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }
  /**
   * Converts a view tag into a layout resource id, returning 0 when the tag is null or names no
   * layout below. That 0 acts as the not-found value, and passing it to getDataBinder yields null.
   * Recognized tags have the form "layout/<layout name>_0", with one tag for each layout handled
   * in getDataBinder.
   */
  int getLayoutId(String tag) {
    // This null check has to come before hashCode, which would otherwise throw a
    // NullPointerException on a null tag.
    if (tag == null) {
      return 0;
    }
    // Match on the tag's hash first, then confirm with equals to rule out collisions
    final int code = tag.hashCode();
    // Switching on the int hash jumps to at most one candidate string instead of comparing the tag
    // with every known tag in turn. Each case value is the hash of the exact string tested inside
    // it, so changing a tag string without changing its case value makes that tag unreachable.
    switch(code) {
      case -2102576440: {
        if(tag.equals("layout/activity_messages_0")) {
          return R.layout.activity_messages;
        }
        // A tag whose hash equals this case value but whose text differs lands here and leaves the
        // switch through break. It ends at return 0 rather than at a wrong layout id, and every
        // other case follows the same pattern.
        break;
      }
      case -1954667751: {
        if(tag.equals("layout/adapter_bookmarks_0")) {
          return R.layout.adapter_bookmarks;
        }
        break;
      }
      case -1920441834: {
        if(tag.equals("layout/activity_conversations_0")) {
          return R.layout.activity_conversations;
        }
        break;
      }
      case -1888619200: {
        if(tag.equals("layout/poupwindow_0")) {
          return R.layout.poupwindow;
        }
        break;
      }
      case -1860338214: {
        if(tag.equals("layout/adapter_dictionaries_0")) {
          return R.layout.adapter_dictionaries;
        }
        break;
      }
      case -1590425614: {
        if(tag.equals("layout/adapter_messages_0")) {
          return R.layout.adapter_messages;
        }
        break;
      }
      case -1492346785: {
        if(tag.equals("layout/activity_view_bookmarks_0")) {
          return R.layout.activity_view_bookmarks;
        }
        break;
      }
      case -1411039444: {
        if(tag.equals("layout/adapter_conversations_0")) {
          return R.layout.adapter_conversations;
        }
        break;
      }
      case -1407481037: {
        if(tag.equals("layout/activity_view_contacts_0")) {
          return R.layout.activity_view_contacts;
        }
        break;
      }
      case -1377861071: {
        if(tag.equals("layout/alert_backup_cloud_0")) {
          return R.layout.alert_backup_cloud;
        }
        break;
      }
      case -1115993926: {
        if(tag.equals("layout/fragment_home_0")) {
          return R.layout.fragment_home;
        }
        break;
      }
      case -1029831565: {
        if(tag.equals("layout/preference_activity_custom_0")) {
          return R.layout.preference_activity_custom;
        }
        break;
      }
      case -989093518: {
        if(tag.equals("layout/activity_view_conversations_0")) {
          return R.layout.activity_view_conversations;
        }
        break;
      }
      case -862238869: {
        if(tag.equals("layout/listview_ad_0")) {
          return R.layout.listview_ad;
        }
        break;
      }
      case -852076810: {
        if(tag.equals("layout/activity_view_dictionary_0")) {
          return R.layout.activity_view_dictionary;
        }
        break;
      }
      case -719470419: {
        if(tag.equals("layout/grid_single_0")) {
          return R.layout.grid_single;
        }
        break;
      }
      case -651474173: {
        if(tag.equals("layout/activity_bookmarks_0")) {
          return R.layout.activity_bookmarks;
        }
        break;
      }
      case -554829614: {
        if(tag.equals("layout/activity_dictionary_0")) {
          return R.layout.activity_dictionary;
        }
        break;
      }
      case -360263271: {
        if(tag.equals("layout/activity_rating_0")) {
          return R.layout.activity_rating;
        }
        break;
      }
      case -271977457: {
        if(tag.equals("layout/activity_contacts_0")) {
          return R.layout.activity_contacts;
        }
        break;
      }
      case -61141566: {
        if(tag.equals("layout/adapter_calllog_0")) {
          return R.layout.adapter_calllog;
        }
        break;
      }
      case 24255624: {
        if(tag.equals("layout/activity_view_calllog_0")) {
          return R.layout.activity_view_calllog;
        }
        break;
      }
      case 76225215: {
        if(tag.equals("layout/options_single_0")) {
          return R.layout.options_single;
        }
        break;
      }
      case 94269422: {
        if(tag.equals("layout/activity_apps_0")) {
          return R.layout.activity_apps;
        }
        break;
      }
      case 215966618: {
        if(tag.equals("layout/activity_exit_0")) {
          return R.layout.activity_exit;
        }
        break;
      }
      case 423753077: {
        if(tag.equals("layout/activity_main_0")) {
          return R.layout.activity_main;
        }
        break;
      }
      // The tag "layout/toolbar_0" selects this case, passes equals and returns R.layout.toolbar.
      // A near miss such as "layout/toolbar_1" never returns it, because whichever case its hash
      // reaches, if any, its equals check fails.
      case 519370695: {
        if(tag.equals("layout/toolbar_0")) {
          return R.layout.toolbar;
        }
        break;
      }
      case 521132027: {
        if(tag.equals("layout/activity_calendars_0")) {
          return R.layout.activity_calendars;
        }
        break;
      }
      case 751945069: {
        if(tag.equals("layout/activity_view_calllogs_0")) {
          return R.layout.activity_view_calllogs;
        }
        break;
      }
      case 774362079: {
        if(tag.equals("layout/activity_splashnew_0")) {
          return R.layout.activity_splashnew;
        }
        break;
      }
      case 819706476: {
        if(tag.equals("layout/alert_custombackup_0")) {
          return R.layout.alert_custombackup;
        }
        break;
      }
      case 872401747: {
        if(tag.equals("layout/adapter_conversations_list_0")) {
          return R.layout.adapter_conversations_list;
        }
        break;
      }
      case 1056887276: {
        if(tag.equals("layout/activity_view_messages_0")) {
          return R.layout.activity_view_messages;
        }
        break;
      }
      case 1329299712: {
        if(tag.equals("layout/fragment_sponsored_0")) {
          return R.layout.fragment_sponsored;
        }
        break;
      }
      case 1573928931: {
        if(tag.equals("layout/activity_splash_0")) {
          return R.layout.activity_splash;
        }
        break;
      }
      case 1706795884: {
        if(tag.equals("layout/adapter_calllogs_list_0")) {
          return R.layout.adapter_calllogs_list;
        }
        break;
      }
      case 1729748178: {
        if(tag.equals("layout/purchase_dialog_0")) {
          return R.layout.purchase_dialog;
        }
        break;
      }
      case 1887448649: {
        if(tag.equals("layout/activity_calllogs_0")) {
          return R.layout.activity_calllogs;
        }
        break;
      }
      case 2125626346: {
        if(tag.equals("layout/alert_custom_0")) {
          return R.layout.alert_custom;
        }
        break;
      }
    }
    // Reached for any tag not matched above. That covers an unknown name such as
    // "layout/unknown_0" and a tag whose hash matched a case but whose text did not.
    return 0;
  }
  /**
   * Gives the name of a binding-variable id by using the id as an index into InnerBrLookup.sKeys.
   * The table holds one entry, so id 0 returns "_all" and every other id returns null.
   */
  String convertBrIdToString(int id) {
    // The range check stops negative or too-large ids from throwing
    // ArrayIndexOutOfBoundsException. With a table length of 1, id -1 fails id < 0 and id 1 fails
    // id >= 1, so both return null.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    // Only ids that passed the range check reach here, so the index is always valid; with the
    // current table that means id 0 reads "_all".
    return InnerBrLookup.sKeys[id];
  }
  /**
   * Because the table sits in a nested static class, Java creates the array when sKeys is first
   * accessed rather than when DataBinderMapper itself is loaded.
   */
  private static class InnerBrLookup {
    /**
     * An entry's position is its id, so index 0 maps to "_all". Adding a name at the end gives it
     * the next id and widens the range accepted by convertBrIdToString.
     */
    static String[] sKeys = new String[]{
      "_all"};
  }
}
