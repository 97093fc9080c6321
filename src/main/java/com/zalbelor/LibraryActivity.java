/*
 * Runs the library screen: it loads the book list from the shared library into mData, shows it
 * through a grid adapter and a list adapter, and lets the user sort, switch layouts, toggle edit
 * mode, open books or delete them. onResume first shows the first-run sign-in prompt or a cloud
 * login, then reloads mData, restores the saved layout and sort from Prefs, and registers content
 * and load listeners that onPause, onStop and onDestroy remove again. SD-card imports start from
 * the menu, from an intent extra, or from onPostResume when the library is empty or doBookUpgrades
 * has just copied a bundled manual. Each import first shows the progress dialog, and
 * onImportComplete hides it after reloading. Prefs keeps the sort index, layout index and sign-in
 * flags between launches.
 */
package com.zalbelor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zalbelor.bluefirecloud.BluefireCloudTools;
import com.zalbelor.data.Book;
import com.zalbelor.data.Document;
import com.zalbelor.data.ExtStorageAccess;
import com.zalbelor.data.Prefs;
import com.zalbelor.data.Settings;
import com.zalbelor.debugging.Dump;
import com.zalbelor.fragment.AuthenticationResponse;
import com.zalbelor.fragment.ValueSelectFragment;
import com.zalbelor.helper.AssetFileInfo;
import com.zalbelor.helper.BackgroundSwitcher;
import com.zalbelor.helper.FileTools;
import com.zalbelor.helper.InitializeHelper;
import com.zalbelor.helper.Log;
import com.zalbelor.helper.ProgressSpinnerDisplay;
import com.zalbelor.helper.RMUtils;
import com.zalbelor.helper.listeners.ChangeListener;
import com.zalbelor.helper.listeners.LoadListener;
import com.zalbelor.libraryactivity.BookListAdapter;
import com.zalbelor.libraryactivity.ImageAdapter;
import com.zalbelor.rmservices.RMContentRecord;
import com.zalbelor.sdimport.ImportCompleteListener;
import com.zalbelor.sdimport.SdCardImporter;
import com.zalbelor.transfer.FileShareActivity;
import com.zalbelor.ui.LibTitleBar;
import com.zalbelor.ui.MainTabBar;
import com.zalbelor.ui.SegmentedBar;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class LibraryActivity extends SherlockFragmentAlertActivity implements ProgressSpinnerDisplay, ImportCompleteListener
{
  private static final String TAG = "BFR.LibraryActivity";

  /**
   * Intent extra key. processIntentExtras starts an SD-card import when the extra is present,
   * whatever its value, and then removes the extra.
   */
  public static final String KEY_IMPORT_SD = "import_from_sd";

  /**
   * Root view of the layout. It is looked up in onCreate and again in onWindowFocusChanged if
   * still null, and its size is recorded on App as the screen size.
   */
  private View _library_activity_top_level_view;

  /**
   * Registered with the library in onResume and removed again in each of onPause, onStop and
   * onDestroy.
   */
  private LoadListener loadListener = new LibraryLoadListener(this);

  private Context mContext;

  /**
   * Ids for the two menu items. They are added in onCreateOptionsMenu and matched in
   * onOptionsItemSelected, and since Menu.NONE is zero they are 0 and 1.
   */
  private static final int TRANSFER_MENU_ITEM = Menu.NONE + 0;
  private static final int LOAD_FILES_ITEM = Menu.NONE + 1;

  private CompoundButton mCoverOption;

  /**
   * Edit-mode flag, reset to false on every resume and flipped by toggleEditMode. The list adapter
   * keeps its own copy through its setEditMode, so changing this field alone does not change the
   * list.
   */
  boolean mEditMode = false;

  private GridView mGrid;

  TextView mEmptyListIndicator;

  private LibTitleBar mTitleBar;
  private SegmentedBar mViewSwitcher;
  private ListView mList;
  ImageAdapter mGridAdapter;
  BookListAdapter mListAdapter;
  /**
   * Books shown by both adapters. reloadFromLibrary replaces the whole vector, sort reorders it in
   * place, and onDestroy sets it to null, which onPostResume treats the same as an empty library.
   */
  Vector<Book> mData = new Vector<Book>();

  boolean mDoCloudLoginNow = false;
  private Settings mSettings;
  /**
   * Set by doBookUpgrades when a bundled manual was found for a new install version, so that
   * onPostResume runs an import even when the library already has books.
   */
  private boolean mUpgradeManuals = false;

  String[] mSortLabels;
  String[] mSortValues;
  Button mSortSwitcher;
  /**
   * Mode names accepted by sort, compared ignoring case. Their indexes stored under lib_sort are 0
   * for recent, 1 for title, 2 for author and 3 for expiration.
   */
  private static final String SORT_RECENT = "RECENT";
  private static final String SORT_TITLE = "TITLE";
  private static final String SORT_AUTHOR = "AUTHOR";
  private static final String SORT_EXPIRATION = "EXPIRATION";
  /**
   * The only dialog id that setProgressDialogVisibility acts on; onPostResume also passes it to
   * importBooks.
   */
  private static final int PROGRESS_LOAD_BOOKS = 1;

  /**
   * Comparators are built once per activity, each holding a reference to it, and sort reuses them
   * on every call.
   */
  private Comparator<Book> mDateComp = new DateSortComparator(this);

  private Comparator<Book> mTitleComp = new TitleSortComparator(this);

  private Comparator<Book> mAuthorComp = new AuthorSortComparator(this);

  private Comparator<Book> mExpirationComp = new ExpirationSortComparator(this);

  /**
   * Shows or hides the loading dialog for a known id and does nothing for any other id. The
   * message is read through mContext, so onCreate must have set that field first.
   */
  private void setProgressDialogVisibility(int progressDialogID, boolean visible)
  {
    switch (progressDialogID)
    {
      case PROGRESS_LOAD_BOOKS:
        if (visible) showProgressDialog(mContext.getString(R.string.fK), "", true, false);
        else
          hideProgressDialog();
        break;
    }
  }

  /**
   * Removes a leftover progress fragment before the fragments resume.
   * */
  @Override
  protected void onResumeFragments()
  {
    // commitAllowingStateLoss lets the removal go through even after instance state has been
    // saved, where commit would throw. When no fragment has the tag, the transaction commits with
    // no change.
    final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    final Fragment progress = getSupportFragmentManager().findFragmentByTag("progress");
    if (null != progress) ft.remove(progress);
    ft.commitAllowingStateLoss();
    super.onResumeFragments();
  }

  final void deleteBook(Book book)
  {
    // The book is not removed here. A confirmation message is shown, and DeleteBookCallback
    // receives the book for whichever button is chosen. Exceptions while showing the message are
    // only printed.
    final DeleteBookCallback callback = new DeleteBookCallback(this, book);
    try
    {
      showFragmentMessage(getString(R.string.di), getString(R.string.dh), getString(R.string.dg), callback, getString(R.string.bS), null, false);
    }
    catch (final Exception e)
    {
      e.printStackTrace();
    }
  }

  public Vector<Book> getData()
  {
    // Returns the live vector rather than a copy, so callers see later in-place sorts. It is null
    // after onDestroy.
    return mData;
  }

  public GridView getGrid()
  {
    return mGrid;
  }

  public boolean isEditMode()
  {
    return mEditMode;
  }

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // When external storage is not mounted, an error screen is started in a new task with a
    // message string, and this activity is finished.
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    {
      final Intent intent = new Intent(this, ErrorActivity.class);
      intent.putExtra("key_err_msg", getString(R.string.eA));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
      finish();
    }
    try
    {
      // All setup down to the preference defaults sits in one try. A failure at any step is logged
      // and leaves the later fields unset, and doBookUpgrades and processIntentExtras still run
      // afterwards.
      super.onCreate(savedInstanceState);

      _library_activity_top_level_view = findViewById(R.id.cW);

      mContext = this;
      mSettings = new Settings();

      Log.debug(TAG, "onCreate");

      App.setCurrentActivity(this);

      final String reasonForLaunching = App.getResourceString(R.string.iq);
      InitializeHelper.initialize(TAG, this, getApplicationContext(), reasonForLaunching);

      setContentView(R.layout.aH);

      // Establish correct orientation background
      BackgroundSwitcher.applyBackground(getString(R.string.gi), getString(R.string.gg), getString(R.string.gh), getOrientation(), this);

      mTitleBar = (LibTitleBar) findViewById(R.id.eU);

      mTitleBar.getEditButton().setOnClickListener(new TitleBarEditClickListener(this));
      mTitleBar.getDoneButton().setOnClickListener(new TitleBarDoneClickListener(this));

      mGrid = (GridView) findViewById(R.id.bp);
      final int orientation = getOrientation();
      // Portrait gets three columns, and every other orientation gets four. onConfigurationChanged
      // applies the same rule.
      mGrid.setNumColumns((orientation == Configuration.ORIENTATION_PORTRAIT) ? 3 : 4);
      // On a fresh instance mGridAdapter is still null, so the detach only runs when an adapter
      // already exists.
      if (mGridAdapter != null)
      {
        mGridAdapter.detach();
      }

      mGrid.setClickable(true);
      mGrid.setOnItemClickListener(new LibraryItemClickListener(this));

      mList = (ListView) findViewById(android.R.id.list);
      mEmptyListIndicator = (TextView) findViewById(R.id.bH);
      mViewSwitcher = mTitleBar.getViewSwitcher();
      mViewSwitcher.setMode(SegmentedBar.MODE_WRAP);

      // The first segment's button is kept so switchViews can tell grid from list by reference.
      // The second button has no field and selects the list.
      mCoverOption = mViewSwitcher.addButton(R.drawable.gO);
      mViewSwitcher.addButton(R.drawable.ha);

      mViewSwitcher.setOnSelectionChangedListener(new ViewSwitchCheckListener(this));

      mSortSwitcher = mTitleBar.getSortButton();

      // Create sort string arrays
      mSortLabels = getResources().getStringArray(R.array.e);
      mSortValues = getResources().getStringArray(R.array.f);

      mSortSwitcher.setOnClickListener(new SortToggleClickListener(this));

      mList.setOnItemClickListener(new LibraryListItemClickListener(this));

      // Both defaults are written only when no view preference exists yet, so stored choices from
      // earlier launches are kept.
      if (!Prefs.contains("lib_view"))
      {
        Prefs.putInt("lib_view", 0);
        Prefs.putInt("lib_sort", 0);
      }
    }
    catch (final Exception e)
    {
      Log.error(TAG, "[onCreate] We crashed during onCreate... ", e);
    }

    // do book upgrades
    doBookUpgrades();
    // Checks the launching intent for the SD import extra. Intents delivered later reach the same
    // method through onNewIntent.
    processIntentExtras(getIntent());
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    try
    {
      super.onCreateOptionsMenu(menu);
      menu.add(Menu.NONE, TRANSFER_MENU_ITEM, Menu.NONE, this.getResources().getString(R.string.transfer));
      menu.add(Menu.NONE, LOAD_FILES_ITEM, Menu.NONE, this.getResources().getString(R.string.gA));
      return true;
    }
    catch (final Resources.NotFoundException e)
    {
      e.printStackTrace();
    }
    // Also returns true when a title string is missing, so the menu still shows the items that
    // were added before the failure.
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {

    try
    {
      switch (item.getItemId())
      {
        case TRANSFER_MENU_ITEM:
          final Intent transferIntent = new Intent(this, FileShareActivity.class);
          startActivity(transferIntent);
          break;
        case LOAD_FILES_ITEM:
        {
          // The dialog opens before the import is started. If building or starting the importer
          // throws, the catch below hides the dialog again.
          setProgressDialogVisibility(PROGRESS_LOAD_BOOKS, true);
          final SdCardImporter importTask = new SdCardImporter(this, this);
          final SdImportMessageHandler importHandler = new SdImportMessageHandler(this, importTask);
          importTask.importFromSdCard(importHandler);

          break;
        }
        default:
          break;
      }
    }
    catch (final Exception e)
    {
      e.printStackTrace();
      try
      {
        setProgressDialogVisibility(PROGRESS_LOAD_BOOKS, false);
      }
      catch (final Exception et)
      {
        Log.error(TAG, "Failed to close the progress dialog!!");
        et.printStackTrace();
      }
    }

    // Every item id, known or not, is reported as handled.
    return true;
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Paired with the registration in onResume, so the library holds no listener from this screen
    // while it is paused.
    App.getLibrary().removeContentChangeListener(mContentChangeListener);
    App.getLibrary().removeLoadListener(loadListener);
    // Ensure any remaining fragments are hidden to avoid window leaks.
    hideFloatingFragmentList();
    mIsFloatingListShowing = false;
    // The selected layout index is saved here and read back by onResume.
    Prefs.putInt("lib_view", mViewSwitcher.getSelectedIndex());

  }

  @Override
  public void onStop()
  {
    App.getLibrary().removeContentChangeListener(mContentChangeListener);
    App.getLibrary().removeLoadListener(loadListener);
    super.onStop();
  }

  @Override
  public void onDestroy()
  {
    App.getLibrary().removeContentChangeListener(mContentChangeListener);
    App.getLibrary().removeLoadListener(loadListener);
    if (mGridAdapter != null)
    {
      mGridAdapter.detach();
    }
    mData = null;
    super.onDestroy();
  }

  @Override
  public void onPostResume()
  {
    super.onPostResume();
    // This runs after onResume has reloaded mData, so an empty list here means the library is
    // empty. mUpgradeManuals is cleared once its import starts.
    if ((mData == null) || (mData.size() == 0) || mUpgradeManuals)
    {
      mUpgradeManuals = false;
      setProgressDialogVisibility(PROGRESS_LOAD_BOOKS, true);
      // Uses the application context, unlike the menu path, and passes PROGRESS_LOAD_BOOKS and
      // true to importBooks.
      final SdCardImporter importTask = new SdCardImporter(getApplicationContext(), this);
      final ResumeImportHandler importHandler = new ResumeImportHandler(this, importTask);
      try
      {
        importTask.importBooks(true, PROGRESS_LOAD_BOOKS, importHandler);
      }
      catch (final Exception e)
      {
        e.printStackTrace();
        // When the import cannot start, onImportComplete(false) still runs, which reloads the list
        // and hides the dialog opened above.
        onImportComplete(false);
      }
    }

  }

  @Override
  public void onResume()
  {
    try
    {
      // Default button text; only the cloud-enabled first-run cases below replace it.
      int buttonRid = R.string.Q;
      final String current_auth_key = Prefs.getString("application_has_asked_to_authenticate");

      // This branch runs once the first-run prompt has been shown or the device has at least one
      // activation. For example, a count of 1 with no stored flag still lands here.
      if (((current_auth_key != null) && current_auth_key.equalsIgnoreCase("true")) || (RMUtils.getActivationCount() >= 1))
      {
        // Authentication has been requested or user is authenticated!
        // Did we ask to auth bluefire cloud?
        final String cloudEnabledFlag = getString(R.string.jQ);
        if ((null != cloudEnabledFlag) && cloudEnabledFlag.equalsIgnoreCase("TRUE"))
        {
          // We are doing cloud so check to see if we have already asked to log in
          final String cloudConfigured = getString(R.string.bB);
          final String application_has_asked_to_activate_cloud = Prefs.getString("applicaton_has_asked_to_activate_cloud");
          // With cloud configured but no login, a login is attempted only for an activated device.
          // With zero activations this resume does nothing more.
          if ((cloudConfigured != null) && cloudConfigured.equalsIgnoreCase("true") && !BluefireCloudTools.isLoggedIn())
          {
            if (RMUtils.getActivationCount() > 0)
            {
              BluefireCloudTools.login(this, false, mAuthResponse, true);
            }
          }
          else if (!((application_has_asked_to_activate_cloud != null) && application_has_asked_to_activate_cloud.equalsIgnoreCase("true")))
          {
            // Reached when cloud is not configured, or it is configured and already logged in, and
            // the cloud prompt flag is unset. The login fragment shows only when its resource
            // string is true. The flag is not written here, so this check runs again on every
            // resume.
            if (!BluefireCloudTools.isLoggedIn())
            { // We have not asked to activate cloud, but the device is NOT activated.
              final LibraryAuthResponse response = new LibraryAuthResponse(this);
              final String showCloudLoginNow = getString(R.string.hD);
              if ((showCloudLoginNow != null) && showCloudLoginNow.equalsIgnoreCase("true"))
              {
                showCloudLoginFragment(response, false, false);
              }
            }
          }
        }
      }
      else
      {
        // We have not asked to authenticate to anything.
        final String getLogin_string = getString(R.string.az);
        final String cloudEnabled = getString(R.string.jQ);
        // First run: the title and message come from one of four string pairs, chosen by whether
        // the login page string is non-empty and whether the cloud flag is true. Only the two
        // cloud cases change buttonRid.
        int titleRid;
        int messageRid;

        // Has a login page location been specified?
        if ((getLogin_string != null) && (getLogin_string.length() > 0))
        {
          if ((cloudEnabled != null) && cloudEnabled.equalsIgnoreCase("true"))
          {
            // We are cloud enabled.
            titleRid = R.string.ko;
            messageRid = R.string.km;
            buttonRid = R.string.kk;
          }
          else
          {
            // We are not cloud enabled.
            titleRid = R.string.kn;
            messageRid = R.string.kl;
          }
        }
        else
        {
          if ((cloudEnabled != null) && cloudEnabled.equalsIgnoreCase("true"))
          {
            titleRid = R.string.V;
            messageRid = R.string.T;
            buttonRid = R.string.R;
          }
          else
          {
            // we have no startup default info and were not enabled for cloud support.
            titleRid = R.string.U;
            messageRid = R.string.S;
          }
        }

        showSingleSigninFragment(titleRid, messageRid, buttonRid, mAuthResponse, false, true);

        // Writing this flag sends every later resume into the first branch, so this prompt shows
        // only once. The cloud flag key keeps this exact spelling wherever it is written or read,
        // and it is set only when cloud is enabled.
        Prefs.putString("application_has_asked_to_authenticate", "true");
        if ((cloudEnabled != null) && cloudEnabled.equalsIgnoreCase("TRUE"))
        {
          // We are cloud enabled so mark it as done.
          Prefs.putString("applicaton_has_asked_to_activate_cloud", "true");
        }

      }

      super.onResume();
      App.setCurrentActivity(this);

      // Records this screen as the last one opened; processIntentExtras writes the same value.
      Prefs.putString("application_last_open_activity", LibraryActivity.class.getName());

      Log.debug(TAG, "onResume");

      Dump.dumpContextInfo(TAG, getApplicationContext(), this);
      Dump.dumpActivityInfo(TAG, getApplicationContext(), this);

      final MainTabBar tabBar = (MainTabBar) findViewById(R.id.dk);
      tabBar.setSelectedTab(0);

      // Edit mode never survives a pause. It is reset and the title bar buttons are redrawn before
      // the data reload.
      mEditMode = false;
      refreshEditModeButton();

      // The reload replaces mData and both adapters, so the saved sort must be applied after it.
      // restoreSort needs both adapters to exist.
      reloadFromLibrary();

      final int activeView = Prefs.getInt("lib_view");

      mViewSwitcher.setSelectedIndex(activeView);

      this.restoreSort();

      // Listeners are added only after the list is built, and onPause removes them.
      App.getLibrary().addContentChangeListener(mContentChangeListener);
      App.getLibrary().addLoadListener(loadListener);

      Dump.flush(TAG);
    }
    catch (final Exception ex)
    {
      ex.printStackTrace();
    }

  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    // The new intent is handled before it is passed to super.
    processIntentExtras(intent);
    super.onNewIntent(intent);
  }

  private void processIntentExtras(final Intent intent)
  {
    // Determine if should import
    if (intent.hasExtra(KEY_IMPORT_SD))
    {
      setProgressDialogVisibility(PROGRESS_LOAD_BOOKS, true);
      // Depends on mContext having been set in onCreate.
      final SdCardImporter importTask = new SdCardImporter(mContext, this);
      final IntentImportHandler importHandler = new IntentImportHandler(this, importTask);
      importTask.importFromSdCard(importHandler);
      // Clear this flag so the import is not repeated for the same intent.
      intent.removeExtra(KEY_IMPORT_SD);
      Prefs.putString("application_last_open_activity", LibraryActivity.class.getName());
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);

    final int orientation = getOrientation();
    BackgroundSwitcher.applyBackground(getString(R.string.gi), getString(R.string.gg), getString(R.string.gh), orientation, this);
    mGrid.setNumColumns((orientation == Configuration.ORIENTATION_PORTRAIT) ? 3 : 4);
    // The reload brings back the library's order, so the saved sort is applied again right after
    // it.
    reloadFromLibrary();
    this.restoreSort();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    // The root view may not have been found yet, so it is looked up again before its size is read.
    if (null == _library_activity_top_level_view) _library_activity_top_level_view = findViewById(R.id.cW);
    final int h = _library_activity_top_level_view.getHeight();
    final int w = _library_activity_top_level_view.getWidth();

    Log.debug(TAG, "onWindowFocusChanged hasFocus / H x W = " + hasFocus + " / " + h + " x " + w);

    // Height and width are recorded exactly as read, including 0 if the view has not been laid
    // out.
    App.setScreenHeight(h);
    App.setScreenWidth(w);

    Dump.dumpViewInfo(TAG);
  }

  final void openBook(Book book)
  {
    Log.debug(TAG, "openBook");
    // A null book is ignored without logging.
    if (null != book)
    {
      try
      {
        Log.verbose(TAG, "openBook " + book.getTitle() + " " + book.getAuthor());

        // The chosen book is passed to BookActivity through the shared library, not the intent.
        // The intent carries only the reload flag, set to true.
        App.getLibrary().setCurrentBook(book);
        final Intent intent = new Intent(this, BookActivity.class);
        intent.putExtra("bfr.key_do_reload", true);
        startActivity(intent);
      }
      catch (final Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Rebuilds the screen from the library: it replaces mData, toggles the empty-list text,
   * refreshes unfinished book images, then creates new list and grid adapters. It returns the book
   * count, or 0 if any step throws, and callers here ignore the value.
   */
  final int reloadFromLibrary()
  {
    int returnValue = 0;
    Log.debug(TAG, "reloadFromLibrary");
    try
    {

      mData = App.getLibrary().getBooks();
      Log.debug(TAG, "reloadFromLibrary mData.size()= " + mData.size());

      if (0 == mData.size()) mEmptyListIndicator.setVisibility(View.VISIBLE);
      else
        mEmptyListIndicator.setVisibility(View.GONE);

      // Books with an unfinished image state are refreshed before the adapters are built from the
      // same vector.
      _Scan_For_UnInitialized_Books(mData);

      mListAdapter = new BookListAdapter(this, R.layout.K, R.id.eT, mData);
      mList.setAdapter(mListAdapter);

      // The old grid adapter is detached before a new one replaces it.
      if (mGridAdapter != null)
      {
        mGridAdapter.detach();
      }
      mGridAdapter = new ImageAdapter(this);

      mGrid.setAdapter(mGridAdapter);

      returnValue = mData.size();
    }
    catch (final Exception e)
    {
      e.printStackTrace();
    }
    return returnValue;
  }

  /**
   * Counts as unfinished every book whose image state is not exactly "complete", null included.
   * For each one it fetches its document and passes it back to updateDocument. It returns whether
   * any book was refreshed, which reloadFromLibrary ignores.
   */
  private boolean _Scan_For_UnInitialized_Books(Vector<Book> data)
  {
    final String done = "complete";

    Log.debug(TAG, "_Scan_For_UnInitialized_Books");
    boolean refreshOccurred = false;

    final int count = data.size();
    for (int idx = 0; idx < count; idx++)
    {
      final Book book = data.get(idx);

      Log.debug(TAG, "Book              " + idx + " = " + book);
      Log.debug(TAG, "getBookFilePath   " + idx + " = " + book.getBookFilePath());
      Log.debug(TAG, "getImagePath      " + idx + " = " + book.getImagePath());
      Log.debug(TAG, "getImageState     " + idx + " = " + book.getImageState());
      Log.debug(TAG, "getLightImagePath " + idx + " = " + book.getLightImagePath());
      Log.debug(TAG, "getLastReadDate   " + idx + " = " + book.getLastReadDate());
      Log.debug(TAG, "getLastReadDate   " + idx + " = " + book.getLastReadDate());

      if (!done.equals(book.getImageState()))
      {
        final Document returnRef = App.getLibrary().getDocument(book);
        App.getLibrary().updateDocument(returnRef);
        refreshOccurred = true;
      }
    }

    return refreshOccurred;
  }

  /**
   * Created with the activity and passed false. It is registered in onResume alongside
   * loadListener and removed in the same places.
   */
  private ChangeListener mContentChangeListener = new ContentChangeListener(this, false);

  /**
   * Only sets the field. The title bar buttons and the list adapter keep their state until
   * refreshEditModeButton or toggleEditMode runs.
   */
  public void setEditMode(boolean editMode)
  {
    this.mEditMode = editMode;
  }

  /**
   * Maps the stored lib_sort index to a mode and its button label. An index outside 1 to 3 falls
   * to recent. For example, a stored 7 sorts by date and sort writes 0 back, while a stored 2
   * sorts by author and writes 2 again.
   */
  public void restoreSort()
  {
    // restore sort
    switch (Prefs.getInt("lib_sort"))
    {
      case 1:
        this.sort(SORT_TITLE);
        mSortSwitcher.setText(R.string.jx);
        break;
      case 2:
        this.sort(SORT_AUTHOR);
        mSortSwitcher.setText(R.string.bu);
        break;
      case 3:
        this.sort(SORT_EXPIRATION);
        mSortSwitcher.setText(R.string.eI);
        break;
      default:
        this.sort(SORT_RECENT);
        mSortSwitcher.setText(R.string.if_);
        break;
    }
  }

  /**
   * Sorts mData in place with the matching comparator and saves the mode's index under lib_sort.
   * An unknown mode name is handled like recent and saved as 0.
   */
  public void sort(String mode)
  {

    if (mode.equalsIgnoreCase(SORT_RECENT))
    {
      Collections.sort(mData, mDateComp);
      Prefs.putInt("lib_sort", 0);
    }
    else
      if (mode.equalsIgnoreCase(SORT_TITLE))
      {
        Collections.sort(mData, mTitleComp);
        Prefs.putInt("lib_sort", 1);
      }
      else
        if (mode.equalsIgnoreCase(SORT_AUTHOR))
        {
          Collections.sort(mData, mAuthorComp);
          Prefs.putInt("lib_sort", 2);
        }
        else
          if (mode.equalsIgnoreCase(SORT_EXPIRATION))
          {
            Collections.sort(mData, mExpirationComp);
            Prefs.putInt("lib_sort", 3);
          }
          else
          {
            Collections.sort(mData, mDateComp);
            Prefs.putInt("lib_sort", 0);
          }

    // Both adapters must already exist, which reloadFromLibrary ensures, so the views are rebuilt
    // from the reordered vector.
    mListAdapter.notifyDataSetInvalidated();
    mGridAdapter.notifyDataSetInvalidated();
  }

  /**
   * Listener for a sort mode chosen from a value selection fragment, created with a reference to
   * this activity.
   */
  ValueSelectFragment.OnValueSelectedListener mSortModeSelected =  new SortModeSelectedListener(this);

  /**
   * The button is compared by reference: the cover button shows the grid container, and any other
   * button shows the list container.
   */
  public void switchViews(CompoundButton b)
  {
    // toggle grid/list layouts
    final LinearLayout grid = (LinearLayout) findViewById(R.id.bq);
    final LinearLayout list = (LinearLayout) findViewById(R.id.db);

    if (b == mCoverOption)
    {
      // Switch to grid
      grid.setVisibility(View.VISIBLE);
      list.setVisibility(View.GONE);
    }
    else
    {
      // Switch to list
      grid.setVisibility(View.GONE);
      list.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Syncs the Done and Edit buttons to mEditMode so that exactly one of them is visible.
   */
  private void refreshEditModeButton()
  {
    if (mEditMode)
    {
      mTitleBar.getDoneButton().setVisibility(View.VISIBLE);
      mTitleBar.getEditButton().setVisibility(View.GONE);
    }
    else
    {
      mTitleBar.getDoneButton().setVisibility(View.GONE);
      mTitleBar.getEditButton().setVisibility(View.VISIBLE);
    }
  }

  /**
   * Flips edit mode and swaps the Done and Edit buttons. It passes the new value only to the list
   * adapter, then tells both adapters to redraw. A failure, such as an adapter not created yet, is
   * printed and leaves the flag already flipped.
   */
  final void toggleEditMode()
  {
    Log.debug(TAG, "toggleEditMode");
    try
    {

      // Toggle edit mode
      mEditMode = !mEditMode;

      // Set edit type
      if (mEditMode)
      {
        mTitleBar.getDoneButton().setVisibility(View.VISIBLE);
        mTitleBar.getEditButton().setVisibility(View.GONE);
      }
      else
      {
        mTitleBar.getDoneButton().setVisibility(View.GONE);
        mTitleBar.getEditButton().setVisibility(View.VISIBLE);
      }

      // Manage local references of edit mode for the adapters
      mListAdapter.setEditMode(mEditMode);

      // Notify data changes
      mGridAdapter.notifyDataSetChanged();
      mListAdapter.notifyDataSetChanged();
    }
    catch (final Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Replaces the bundled manual when the installed version differs from the last recorded one.
   */
  private void doBookUpgrades()
  {
    // Compares the installed version name with the one stored in Settings. On a change it replaces
    // the bundled manual in the books directory and sets mUpgradeManuals so onPostResume imports
    // it.
    String lastVersion = null;
    mUpgradeManuals = false;
    if (mSettings == null)
    {
    	mSettings = new Settings();
    }
    if (mSettings != null)
    {
      lastVersion = mSettings.getLastVersion();
    }
    PackageInfo pinfo = null;
    String pkgVers = null;
    try
    {

      final String PackageName = mContext.getPackageName();
      final PackageManager pman = mContext.getPackageManager();
      pinfo = pman.getPackageInfo(PackageName, 0);
      pkgVers = pinfo.versionName;
    }
    catch (final PackageManager.NameNotFoundException nnf)
    {
      // A NameNotFoundException leaves pkgVers null, which the check below treats as a version
      // change. A NullPointerException instead ends the method with no upgrade.
      Log.error(TAG, "[doBookUpgrades] Trouble checking for updated books! ", nnf);
    }
    catch (final NullPointerException npe)
    {
      Log.error(TAG, "[doBookUpgrades] Trouble checking for updated books! ", npe);
      return;
    }
    // An upgrade runs on a first launch (no stored version), when the version name could not be
    // read, or when the two names differ. Equal names skip everything below.
    if ((pkgVers == null) || (null == lastVersion) || (!pkgVers.equals(lastVersion)))
    {
      RMContentRecord manualRecord = null;
      mUpgradeManuals = true;
      // install the new manuals, and kill the old ones if the old ones exist.
      final String manualName = mContext.getString(R.string.hF);
      // The record flagged as the manual is looked up first. If none is flagged, a record whose
      // name matches the manual string is flagged so it is treated as the manual from now on.
      manualRecord = App.getLibrary().findManualRecord();
      if (manualRecord == null)
      {
        manualRecord = App.getLibrary().findRecordByName(manualName);
        if (manualRecord != null)
        {
          // We are marking an old manual record as needing to be replaced.
          manualRecord.putString("Bluefire.is_manual", "YES");
          Log.info(TAG, "[doBookUpgrades]  MARKED " + manualRecord.getString("DC.title") + " AS MANUAL!");
        }
        else
        {
          Log.info(TAG, "[doBookUpgrades] doBookUpgrades -- No Existing Manual!! ");
        }
      }
      AssetFileInfo manualInfo = null;
      try
      {
        // An IOException leaves manualInfo null, which is handled the same way as finding no
        // manual.
        manualInfo = FileTools.findAssetFile("books/manual", App.getAppContext());
      }
      catch (final IOException e)
      {
        Log.error(TAG, "[doBookUpgrades] Unable to find manual in asset directory", e);
      }
      if (manualInfo != null)
      {
        if (manualRecord != null)
        {
          try
          {
            final String bookID = manualRecord.getString("Bluefire.id");
            if (bookID != null)
            {
              // The stored id must parse as a long. A non-numeric id throws, is logged by the
              // catch, and the new copy below still goes ahead.
              final long bID = Long.parseLong(bookID);
              App.getLibrary().removeBook(bID, null);
            }
            else
            {
              Log.info(TAG, "[doBookUpgrades] Unable to delete existing manual!! [no id]");
            }
          }
          catch (final Exception delE)
          {
            Log.error(TAG, "[doBookUpgrades] Failed to delete old manual!", delE);
          }
          final String newManualFileName = manualInfo.fileName;
          Log.info(TAG, "[doBookUpgrades] NEW MANUAL NAME = " + newManualFileName);
          // The old manual record is removed first, then the asset file is copied into the books
          // directory for the import to pick up.
          FileTools.copyAssetToDirectory(TAG, App.getAppContext(), newManualFileName, "books/manual", ExtStorageAccess.getBooksDirectory());
        }
        else
        {
          final String newManualFileName = manualInfo.fileName;
          Log.info(TAG, "[doBookUpgrades] NEW MANUAL NAME = " + newManualFileName);
          FileTools.copyAssetToDirectory(TAG, App.getAppContext(), newManualFileName, "books/manual", ExtStorageAccess.getBooksDirectory());
        }
      }
      else
      {
        Log.info(TAG, "[doBookUpgrades] No Manual Found!! ");
        // No manual asset was found, so nothing was copied and onPostResume has no manual to
        // import.
        mUpgradeManuals = false;
      }
      // Stores the version name read above, so a later launch of the same version finds the names
      // equal and skips this.
      mSettings.setLastVersion(pkgVers);
    }

  }

  @Override
  public void onImportComplete(boolean success)
  {
    // Serves as the completion listener given to each SdCardImporter created here, and is also
    // called directly after a failed resume import. It reloads the list before hiding the dialog.
    Log.debug(TAG, "[onImportComplete] Import Completed, dialog should close! " + success);
    reloadFromLibrary();
    setProgressDialogVisibility(PROGRESS_LOAD_BOOKS, false);

  }

  /**
   * Don't make this static.
   * */
  AuthenticationResponse mAuthResponse = new AuthResponseHandler(this);

  /**
   * Builds the same four-way prompt choice as first run in onResume, but every case uses its own
   * string set, including the button. It then writes the same two flags, the cloud one only when
   * cloud is enabled.
   */
  @Override
  public void onAuthorizationRequired()
  {
    Log.info(TAG, "[onAuthorizationRequired] BEGIN");
    // We need to authorize.
    int titleRid;
    int messageRid;
    int buttonRid;
    final String getLogin_string = getString(R.string.az);
    final String cloudEnabled = getString(R.string.jQ);

    // Has a login page location been specified?
    if ((getLogin_string != null) && (getLogin_string.length() > 0))
    {
      if ((cloudEnabled != null) && cloudEnabled.equalsIgnoreCase("true"))
      {
        // We are cloud enabled.
        titleRid = R.string.kM;
        messageRid = R.string.kK;
        buttonRid = R.string.kI;
      }
      else
      {
        // We are not cloud enabled.
        titleRid = R.string.kL;
        messageRid = R.string.kJ;
        buttonRid = R.string.kH;
      }
    }
    else
    {
      if ((cloudEnabled != null) && cloudEnabled.equalsIgnoreCase("true"))
      {
        titleRid = R.string.aw;
        messageRid = R.string.au;
        buttonRid = R.string.as;
      }
      else
      {
        // we have no startup default info and were not enabled for cloud support.
        titleRid = R.string.av;
        messageRid = R.string.at;
        buttonRid = R.string.ar;
      }
    }

    showSingleSigninFragment(titleRid, messageRid, buttonRid, mAuthResponse, false, true);

    Prefs.putString("application_has_asked_to_authenticate", "true");
    if ((cloudEnabled != null) && cloudEnabled.equalsIgnoreCase("TRUE"))
    {
      // We are cloud enabled so mark it as done.
      Prefs.putString("applicaton_has_asked_to_activate_cloud", "true");
    }

    Log.info(TAG, "[onAuthorizationRequired] END");
  }

  /**
   * Both spinner methods map the ProgressSpinnerDisplay calls onto the fragment progress
   * indicator.
   */
  @Override
  public void showSpinnerProgress()
  {
    setFragmentProgressVisibility(true);
  }

  @Override
  public void hideSpinnerProgress()
  {
    setFragmentProgressVisibility(false);
  }
}
