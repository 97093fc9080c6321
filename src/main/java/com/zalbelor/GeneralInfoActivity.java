/*
 * Builds and keeps current a screen of settings and information panels: onCreate loads the layout,
 * applies an orientation-based background, finds the views and attaches their listeners in
 * setupScreenData, then sets the Facebook section's visibility. onResume re-runs loadAuthPanel,
 * loadCloudPanel and refreshFacebookSection in that order, so the panels match the current
 * authorization count, cloud login and Facebook session each time the screen returns. Many
 * sections are shown or hidden by comparing string resources with "true" or "false" (case ignored)
 * or by checking whether they are empty. The listener and runnable fields are separate classes
 * built with this activity; the package-private final methods here are open to them.
 */
package com.zalbelor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalbelor.bluefirecloud.BluefireCloudTools;
import com.zalbelor.booksync.AuthToken;
import com.zalbelor.data.AccountAuthTools;
import com.zalbelor.data.AuthItem;
import com.zalbelor.data.AuthorizerVendorID;
import com.zalbelor.data.AuthorizerVendorIDGIB;
import com.zalbelor.data.AuthorizerVendorIDGoogleClientLogin;
import com.zalbelor.data.ExtStorageAccess;
import com.zalbelor.data.Prefs;
import com.zalbelor.debugging.Dump;
import com.zalbelor.fragment.AuthenticationFragment;
import com.zalbelor.fragment.AuthenticationResponse;
import com.zalbelor.helper.BackgroundSwitcher;
import com.zalbelor.helper.Log;
import com.zalbelor.helper.ProgressSpinnerDisplay;
import com.zalbelor.helper.RMUtils;
import com.zalbelor.ui.MainTabBar;
import com.zalbelor.ui.TitleBar;
import com.zalbelor.utils.DeviceUtils;
import com.zalbelor.utils.StringUtils;
import com.facebook.Session;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Satisfies ProgressSpinnerDisplay by switching the base activity's fragment progress indicator on
 * or off.
 */
public class GeneralInfoActivity extends SherlockFragmentAlertActivity
        implements ProgressSpinnerDisplay 
{
    /**
     * Used as the log tag and also passed to DeviceUtils.getDeviceId.
     */
    private static final String TAG = "BFR.GeneralInfoActivity";

    private TitleBar mTitleBar;

    private Button mBtnEnableCloud;
    private Button mBtnDisableCloud;
    private Button mBtnFacebook;
    private Button mBtnSyncNow;

    private Button mImportButton;
    private Button mAuthButton;
    private Button mDeauthButton;

    private Button mChangeDefault;

    private TextView mtextview_enable_adobe_protected_books;
    private TextView mtextview_enter_adobe_username_and_password;

    private TextView mAuthNameSubtext;
    private TextView mAboutReaderText;
    private TextView mAboutUsText;
    private TextView mAboutImportText;
    private LinearLayout mAuthSubpanel;
    private LinearLayout mDeauthSubpanel;
    private LinearLayout mHelpItem;
    private LinearLayout mDebugItem;
    private LinearLayout mEulaItem;
    private LinearLayout mFacebookItem;
    private Spinner mServerLocation;
    /**
     * Package-private, unlike the other view fields; it is set only when the server-location
     * layout exists, and otherwise stays null.
     */
    TextView mTvCustomServerName;


    /**********************************************************************
     * >>>>>>>>>> Event listeners
     **********************************************************************/
    private View.OnClickListener mImportClickListener = new ImportFromSdClickListener(this);
    /**
     * These listener fields are built when the instance is constructed, before onCreate, and each
     * holds this activity; setupScreenData later attaches them to their views.
     */
    private View.OnClickListener mChangeDefaultListener = new AccountSelectClickListener(this);

    /**
     * This is called when the authentication widget gets a username/password.
     */
    private AuthenticationResponse mAuthResp = new GeneralInfoAuthForwarder(this);

    /**
     * When authorization is needed on this activity, we ask using the
     * mAuthResp, and when we successfully auth we call mOnAuthenticated
     */
    final Runnable mAuthOnMissing = new AuthorizationRequiredRunnable(this);
    /**
     * Handed to the sign-in flow as the cancel action.
     */
    final Runnable mOnCancel = new GeneralInfoNoOpRunnable(this);
    /**
     * Handed to the sign-in flow as the success action.
     */
    final Runnable mOnAuthenticated = new LoadPanelsRunnable(this);

    /**
     * setupScreenData attaches these to mAuthButton and mDeauthButton.
     */
    private View.OnClickListener mAuthClickListener = new AuthorizeClickListener(this);
    private View.OnClickListener mDeauthClickListener = new DeauthClickListener(this);

    /**
     * Displays the eula alert dialog
     */
    private View.OnClickListener mOnEulaClickListener = new ShowEulaClickListener(this); 
    
    /**********************************************************************
     * >>>>>>>>>> Cloud debug clickstuff
     **********************************************************************/
    private View.OnClickListener mCloudDebugClickListener = new CloudDebugClickListener(this);
    
    /**********************************************************************
     * >>>>>>>>>>> Help us with... section clickstuff
     **********************************************************************/
    private View.OnClickListener mHelpClickListener = new HelpClickListener(this);
    /**
     * Attached to the info_dropbox view in setupScreenData, whether or not the help item is
     * hidden.
     */
    private View.OnClickListener mDropboxClickListener = new DropboxClickListener(this);

    /**
     * Package-private rather than private, so other classes in the package can read it.
     */
    AuthenticationResponse mEnableCloudResponse = new GeneralInfoAuthResponse(this);

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        // The whole setup sits in one try, so an exception at any step is only printed and the
        // steps after it are skipped, leaving the screen partly set up.
        try
        {
            super.onCreate(savedInstanceState);
            Log.debug(TAG, "onCreate");
            // Set again in onResume, so the value is refreshed each time this screen comes back to
            // the foreground.
            App.setCurrentActivity(this);
            setContentView(R.layout.aA);
    
            // The background is chosen from three string resources and the current orientation;
            // onConfigurationChanged repeats this call because an orientation change does not
            // recreate the activity.
            BackgroundSwitcher.applyBackground(
                    getString(R.string.fo),
                    getString(R.string.fm),
                    getString(R.string.hB),
                    getOrientation(),
                    this);
            
            // Must run before refreshFacebookSection, which uses mFacebookItem; if it ran later
            // that field would still be null, and the NullPointerException would end up in the
            // catch below.
            setupScreenData();
            refreshFacebookSection();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Finds every view once, sets the fixed texts and attaches all click and selection listeners;
     * later refreshes only change visibility and text.
     */
    private void setupScreenData()
    {
        mTitleBar = (TitleBar) findViewById(R.id.eU);
        mTitleBar.setTitleText(getString(R.string.fp));
        mTitleBar.setBackButtonVisible(false);
        mTitleBar.setHomeButtonVisible(false);
        mTitleBar.setMenuButtonVisible(false);

        mAboutImportText = (TextView)findViewById(R.id.cO);
        mtextview_enable_adobe_protected_books = (TextView)findViewById(R.id.eL);
        mtextview_enter_adobe_username_and_password = (TextView)findViewById(R.id.eM);
        mAuthButton = (Button)findViewById(R.id.ah);
        mChangeDefault = (Button)findViewById(R.id.aL);
        mDeauthButton = (Button)findViewById(R.id.bw);
        mAboutReaderText = (TextView)findViewById(R.id.ae);
        mAboutUsText = (TextView)findViewById(R.id.af);
        mAuthSubpanel = (LinearLayout)findViewById(R.id.cv);
        mDeauthSubpanel = (LinearLayout)findViewById(R.id.cw);
        mAuthNameSubtext = (TextView)findViewById(R.id.cx);
        mHelpItem = (LinearLayout)findViewById(R.id.cN);
        mDebugItem = (LinearLayout)findViewById(R.id.cJ);
        mEulaItem = (LinearLayout)findViewById(R.id.cK);
        mImportButton = (Button)findViewById(R.id.cu);

        mFacebookItem = (LinearLayout)findViewById(R.id.bY);
        mBtnFacebook = (Button)findViewById(R.id.bZ);
        // Deactivates the Facebook account through deactivateFacebookAccount.
        mBtnFacebook.setOnClickListener(new DeactivateFacebookClickListener(this));

        mBtnEnableCloud = (Button)findViewById(R.id.cC);
        mBtnEnableCloud.setOnClickListener(new EnableCloudClickListener(this));
        mBtnDisableCloud = (Button)findViewById(R.id.cy);
        mBtnDisableCloud.setOnClickListener(new CloudRefreshClickListener(this));
        
        LinearLayout serverLocationLayout = (LinearLayout)findViewById(R.id.cI);
        // When the layout has no server-location section, both mServerLocation and
        // mTvCustomServerName stay null.
        if(null != serverLocationLayout)
        {
            // The server selection is only shown in debuggable builds
            boolean isDebug = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
            if(isDebug)
            {
                serverLocationLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                serverLocationLayout.setVisibility(View.GONE);
            }
            
            mTvCustomServerName = (TextView) serverLocationLayout.findViewById(R.id.fa);
            mServerLocation = (Spinner) serverLocationLayout.findViewById(R.id.eD);
            if(null != mServerLocation)
            {
                // A negative index means no stored location, and the spinner keeps its default
                // selection.
                int index = BluefireCloudTools.getServerLocationIndex(this);
                if(index > -1)
                {
                    mServerLocation.setSelection(index);
                }
    
                // The logged-in flag is taken once, here, and handed to the listener. An
                // IOException while fetching the token counts as logged out.
                boolean loggedIn = false;
                AuthToken token = null;
                try
                {
                    token = BluefireCloudTools.getCloudToken();
                }
                catch(IOException e)
                {
                    Log.error(TAG, "[loadCloudPanel] Error while trying to aquire cloud token ", e);                    
                }
                
                if(null != token)
                {
                    loggedIn = true;
                }
    
                // The flag is not updated when cloud login changes later, because it is captured
                // only at this point.
                mServerLocation.setOnItemSelectedListener(new ServerLocationSelectedListener(this, loggedIn));
            }
        }

        // If a text resource fails, only the message is logged and the remaining texts stay unset;
        // the listener setup after this block still runs.
        try
        {
            String swVersion = App.getVersionString();
    
            // Puts the import folder path into the format string fM.
            String useString = String.format(getResources().getString(R.string.fM),
                    ExtStorageAccess.getImportFolderPath());
            mAboutImportText.setText(useString);
            // The version is put into the format first, then prepareHtml runs, then Html.fromHtml;
            // LinkMovementMethod lets any links in the result be tapped.
            String aboutString = StringUtils.prepareHtml(String.format(
                    getResources().getString(R.string.bm), swVersion));
            mAboutReaderText.setMovementMethod(LinkMovementMethod.getInstance());
            mAboutReaderText.setText(Html.fromHtml(aboutString));
    
            aboutString = StringUtils.prepareHtml(getResources().getString(R.string.bo));
            mAboutUsText.setMovementMethod(LinkMovementMethod.getInstance());
            mAboutUsText.setText(Html.fromHtml(aboutString));
        }
        catch(Exception e)
        {
            Log.error(TAG, e.getMessage());
        }

        mAuthButton.setOnClickListener(mAuthClickListener);
        mChangeDefault.setOnClickListener(mChangeDefaultListener);
        mDeauthButton.setOnClickListener(mDeauthClickListener);

        // A non-empty az picks label kN, otherwise ax; onAuthorizationRequired and
        // showLoginFragment use the same test to choose their texts.
        String basicOverride = getString(R.string.az);
        if((null != basicOverride) && (basicOverride.length() > 0))
        {
            mDeauthButton.setText(R.string.kN);
        }
        else
        {
            mDeauthButton.setText(R.string.ax);
        }

        // The help item is hidden only when gb equals "true" (case ignored); any other value
        // leaves the layout's own visibility.
        String disableHelpDropbox = getString(R.string.gb);
        if(null != disableHelpDropbox)
        {
            if(disableHelpDropbox.equalsIgnoreCase("true") == true)
            {
                mHelpItem.setVisibility(View.GONE);
            }
        }

        // The listener is attached even when the item is hidden.
        mHelpItem.setOnClickListener(mHelpClickListener);
        findViewById(R.id.info_dropbox).setOnClickListener(mDropboxClickListener);
        mImportButton.setOnClickListener(mImportClickListener);
        mDebugItem.setOnClickListener(mCloudDebugClickListener);

        // With jU equal to "true" the EULA item is shown and clickable; otherwise it is removed
        // from the layout.
        String useEula = getString(R.string.jU);
        if(useEula.equalsIgnoreCase("true") == true)
        {
            mEulaItem.setOnClickListener(mOnEulaClickListener);
            mEulaItem.setVisibility(View.VISIBLE);
        }
        else
        {
            mEulaItem.setVisibility(View.GONE);
        }
        
        mBtnSyncNow = (Button)findViewById(R.id.eG);
        // The eG button is wired to AnalyticsClickListener.
        mBtnSyncNow.setOnClickListener(new AnalyticsClickListener(this));
        
        // The device ID is written to the log only in debug mode.
        if(true == App.isDebugEnabled())
        {
            Log.debug(TAG, "_getDeviceID= '" + DeviceUtils.getDeviceId(TAG) + "'");
        }    
    }

    /**
     * Shows the Facebook item only when the app-id resource is non-empty and a session has a
     * non-empty access token. With no active session a new Session is built for the check and is
     * not made active. Example: an empty app id hides the item without touching any session.
     */
    private void refreshFacebookSection()
    {
        String facebookAppId = getString(R.string.eN);
        if((null != facebookAppId) && (facebookAppId.length() > 0))
        {
            Session session = Session.getActiveSession();
            if(null == session)
            {
                session = new Session(this);
            }

            if((null != session) && (null != session.getAccessToken()) && (session.getAccessToken().length() > 0))
            {
                Log.error(TAG, "[refreshFacebookSection] session valid!");
                Log.error(TAG, "[refreshFacebookSection] session token present");

                mFacebookItem.setVisibility(View.VISIBLE);                
            }
            else
            {
                Log.error(TAG, "[refreshFacebookSection] session null!");

                mFacebookItem.setVisibility(View.GONE);
            }           
        }
        else
        {
            Log.error(TAG, "[refreshFacebookSection] FACEBOOK DISABLED!");
            
            mFacebookItem.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the session's token and the active session, then refreshes so the item hides. When
     * the app-id resource is empty nothing happens, not even a refresh.
     */
    final void deactivateFacebookAccount()
    {
        String facebookAppId = getString(R.string.eN);
        if((null != facebookAppId) && (facebookAppId.length() > 0))
        {
            Session session = Session.getActiveSession();
            if(null == session)
            {
                session = new Session(this);
            }

            if((null != session) && (null != session.getAccessToken()) && (session.getAccessToken().length() > 0))
            {
                // The token is closed and cleared while the session object is still held, and only
                // then is the global active session set to null.
                session.closeAndClearTokenInformation();
                Session.setActiveSession(null);
            }

            refreshFacebookSection();
        }
    }
    
    @Override
    public void onResume()
    {
        // super.onResume runs outside the try, so an exception from it is not caught here.
        super.onResume();
        try
        {
            App.setCurrentActivity(this);
            // Records this class name under "application_last_open_activity".
            Prefs.putString("application_last_open_activity", GeneralInfoActivity.class.getName());

            Log.debug(TAG, "onResume");

            Dump.dumpActivityInfo(TAG, getApplicationContext(), this);
            Dump.dumpContextInfo(TAG, getApplicationContext(), this);

            MainTabBar tabBar = (MainTabBar)findViewById(R.id.dk);
            // Marks tab index 3 as the selected tab.
            tabBar.setSelectedTab(3);

            // Panels are rebuilt on every resume because authorization, cloud login or the
            // Facebook session may have changed while another screen was open.
            loadAuthPanel();
            loadCloudPanel();
            refreshFacebookSection();

            // The pending-return flag and the return activity are both cleared once this screen is
            // reached.
            if(App.hasPendingReturn())
            {
                App.setPendingReturn(false);
                App.setReturnActivity(null);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only the background is reapplied; the views and listeners set up in onCreate are kept.
     */
    @Override
    public void onConfigurationChanged(Configuration config)
    {
        try
        {
            super.onConfigurationChanged(config);
    
            BackgroundSwitcher.applyBackground(
                    getString(R.string.fo),
                    getString(R.string.fm),
                    getString(R.string.hB),
                    getOrientation(),
                    this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the welcome, cancel and authenticate text IDs from four cases: whether az is
     * non-empty, and whether jQ equals "true". Example: an empty az with jQ "TRUE" gives ap, an
     * and al. It then opens the single sign-in fragment with mAuthResp as the response handler.
     */
    final void onAuthorizationRequired()
    {
        int cancelTextId = 0;
        int authenticateTextId = 0;
        int welcomeTextId = 0;

        String basicOverride = getString(R.string.az);
        String useCloud = getString(R.string.jQ);

        if((null != basicOverride) && (basicOverride.length() > 0))
        {
            if((null != useCloud) && (useCloud.equalsIgnoreCase("true") == true))
            {
                welcomeTextId = R.string.kG;
                cancelTextId = R.string.kE;
                authenticateTextId = R.string.kC;                
            }
            else
            {
                welcomeTextId = R.string.kF;
                cancelTextId = R.string.kD;
                authenticateTextId = R.string.kB;                
            }
        }
        else
        {
            if((null != useCloud) && (useCloud.equalsIgnoreCase("true") == true))
            {
                welcomeTextId = R.string.ap;
                cancelTextId = R.string.an;
                authenticateTextId = R.string.al;                
            }
            else
            {
                welcomeTextId = R.string.ao;
                cancelTextId = R.string.am;
                authenticateTextId = R.string.ak;                
            }
        }
        showSingleSigninFragment(
                welcomeTextId,
                cancelTextId,
                authenticateTextId,
                mAuthResp,
                false,
                true);
    }

    final void loadCloudPanel()
    {
        // The cloud section cH is shown only when jQ equals "TRUE" and fy equals "FALSE", case
        // ignored. Example: jQ "true" with fy "" hides it.
        String useCloud = getString(R.string.jQ);
        String disableRefresh = getString(R.string.fy);
        if((null != useCloud) && (useCloud.equalsIgnoreCase("TRUE") == true) &&
                (null != disableRefresh) && (disableRefresh.equalsIgnoreCase("FALSE")) == true)
        {
            findViewById(R.id.cH).setVisibility(View.VISIBLE);

            LinearLayout loggedOutLayout = (LinearLayout)findViewById(R.id.cE);
            LinearLayout loggedInLayout = (LinearLayout)findViewById(R.id.cz);

            // Login state is read fresh on each call, unlike the flag captured for the server
            // spinner.
            if(true == BluefireCloudTools.isLoggedIn())
            {
                //Hide Enable, Show Refresh & Disable
                loggedOutLayout.setVisibility(View.GONE);
                loggedInLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                //Show Enable, Hide Refresh & Disable
                loggedOutLayout.setVisibility(View.VISIBLE);
                loggedInLayout.setVisibility(View.GONE);

                TextView tv = (TextView)findViewById(R.id.cD);

                // Text cD shows only when there are no activations; the enable button is enabled
                // in both cases.
                if(0 < RMUtils.getActivationCount())
                {
                    tv.setVisibility(View.GONE);
                    mBtnEnableCloud.setEnabled(true);
                }
                else
                {
                    tv.setVisibility(View.VISIBLE);
                    mBtnEnableCloud.setEnabled(true);
                }
            }
        }
        else
        {
            findViewById(R.id.cH).setVisibility(View.GONE);
        }

        // The EULA container cL follows jU, with the same test setupScreenData uses for the EULA
        // item, but null-checked here.
        String useEula = getString(R.string.jU);
        if((null != useEula) && (useEula.equalsIgnoreCase("true") == true))
        {
            findViewById(R.id.cL).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.cL).setVisibility(View.GONE);
        }
    }

    /**
     * Picks between the authorize subpanel (no activations) and the deauthorize subpanel (one or
     * more), and builds the text listing the authorized accounts.
     */
    final void loadAuthPanel()
    {
        Log.info(TAG, "[loadAuthPanel] begin");
        
        // When any of the three authorizers is enabled, the layout texts are replaced by the
        // resources aB, aC and aA; an empty resource keeps the layout's text.
        if((true == AuthorizerVendorID.isEnabled()) || (true == AuthorizerVendorIDGIB.isEnabled()) || (true == AuthorizerVendorIDGoogleClientLogin.isEnabled()))
        {
            try
            {

                // If any of these resources is missing, NotFoundException is caught silently and
                // the remaining overrides are skipped.
                String enableAuthString = this.getResources().getString(R.string.aB);
                if(enableAuthString.length()>0)
                {
                    mtextview_enable_adobe_protected_books.setText(enableAuthString);
                }

                enableAuthString = this.getResources().getString(R.string.aC);
                if(enableAuthString.length()>0)
                {
                    mtextview_enter_adobe_username_and_password.setText(enableAuthString);
                }

                enableAuthString = this.getResources().getString(R.string.aA);
                if(enableAuthString.length()>0)
                {
                    mAuthButton.setText(enableAuthString);
                }
            }
            catch (Resources.NotFoundException nfe)
            {
                
            }
        }

        // Runs only when at least one authorization exists. Each account adds "<br />", the label
        // from R.string.dp and "&nbsp;"; a named account adds "name (id) " and an unnamed one only
        // its id; the primary account is wrapped in bold. For a primary account named "a" with id
        // "1" this gives "<br />LABEL&nbsp;<b>a (1) </b>".
        if (0 < RMUtils.getActivationCount())
        {

            /*
             * Create the subtext string.
             */
            String primaryLabel = this.getString(R.string.dp);
            // Each item adds its label line to bs in the order getAuthItems returns them.
            ArrayList<AuthItem> auths = AccountAuthTools.getAuthItems(this);
            StringBuilder bs = new StringBuilder("");
            for (AuthItem item : auths)
            {
                bs.append("<br />");
                bs.append(primaryLabel);
                bs.append("&nbsp;");
                if (true == item.primary)
                {
                    Log.info(TAG, "[loadAuthPanel] PRIMARY ACCOUNT DETECTED AS: " + item.accountName);
                    bs.append("<b>");
                }
                else
                {
                    Log.info(TAG, "[loadAuthPanel] NOT PRIMARY ACCOUNT");
                }
                if ((null != item.accountName) && (0 < item.accountName.length()))
                {
                    bs.append(item.accountName);
                    bs.append(" (");
                    bs.append(item.accountId);
                    bs.append(") ");
                }
                else
                {
                    bs.append(item.accountId);                    
                }
                if (true == item.primary)
                {
                    bs.append("</b>");
                }
            }

            // In debug mode the device fingerprint is appended; the blank-line separator is added
            // only when account text already exists.
            if (true == App.isDebugEnabled())
            {
                if (bs.length() > 0)
                {
                    bs.append("<br /><br />");
                }
                bs.append("Device Fingerprint: ");
                bs.append("&nbsp;");
                final String deviceID = DeviceUtils.getDeviceId(TAG);
                bs.append(deviceID);
            }

            final String subText = bs.toString();

            final String useCloud = getString(R.string.jQ);
            // Change-default is offered only with more than one activation and jQ equal to "TRUE";
            // a single activation hides it.
            if (1 < RMUtils.getActivationCount() &&
                    useCloud.equalsIgnoreCase("TRUE"))
            {
                mChangeDefault.setVisibility(View.VISIBLE);
            }
            else
            {
                mChangeDefault.setVisibility(View.GONE);
            }

            // The account list is put into format fO and then parsed as HTML, so the <br /> and
            // <b> tags built above render as line breaks and bold.
            String aboutString = String.format(
                    this.getResources().getString(R.string.fO), subText);
            mAuthNameSubtext.setText(Html.fromHtml(aboutString));

            // With at least one activation the deauthorize subpanel replaces the authorize one.
            mAuthSubpanel.setVisibility(View.GONE);
            mDeauthSubpanel.setVisibility(View.VISIBLE);
        }
        else
        {
            mAuthSubpanel.setVisibility(View.VISIBLE);
            mDeauthSubpanel.setVisibility(View.GONE);
            
            // Only when ke equals "false" are the two authorization texts made visible, and only
            // for the vendor-ID and GIB authorizers; the Google ClientLogin authorizer is not part
            // of this check.
            if(this.getResources().getString(R.string.ke).equalsIgnoreCase("false"))
            {
                if((true == AuthorizerVendorID.isEnabled()) || (true == AuthorizerVendorIDGIB.isEnabled()))
                {
                    mtextview_enable_adobe_protected_books.setVisibility(View.VISIBLE);
                    mtextview_enter_adobe_username_and_password.setVisibility(View.VISIBLE);                    
                }
            }
        }
    }

    /**
     * Adds the login fragment to container cj only when that container exists in the layout and no
     * fragment with the LOGIN_FRAGMENT tag is already there, so repeated calls never stack
     * fragments.
     */
    private void showLoginFragment()
    {
        if(findViewById(R.id.cj) != null)
        {
            Bundle args = new Bundle();
            String baseOverride = getString(R.string.az);

            if((null != baseOverride) && (baseOverride.length() > 0))
            {
                // These three IDs match the non-cloud texts that onAuthorizationRequired picks.
                args.putInt("BFR.key_cancel_text", R.string.kD);
                args.putInt("BFR.key_authenticate_text", R.string.kB);
                args.putInt("BFR.key_welcome_text", R.string.kF);
            }
            else
            {
                args.putInt("BFR.key_cancel_text", R.string.am);
                args.putInt("BFR.key_authenticate_text", R.string.ak);
                args.putInt("BFR.key_welcome_text", R.string.ao);                
            }

            FragmentManager fm = getSupportFragmentManager();
            AuthenticationFragment authFrag =
                    (AuthenticationFragment)fm.findFragmentByTag(LOGIN_FRAGMENT);

            if((null == authFrag))
            {
                authFrag = new AuthenticationFragment();
                // Cancel removes the fragment, and success runs the single sign-in step.
                authFrag.setOnCancelAction(new RemoveLoginFragmentRunnable(this));
                authFrag.setOnAuthenticated(new SingleSignInRunnable(this));
                authFrag.setArguments(args);

                FragmentTransaction ft = fm.beginTransaction();
                // The custom animations must be set before add for the transaction to use them.
                ft.setCustomAnimations(R.anim.a, R.anim.c);
                ft.add(R.id.cj, authFrag, LOGIN_FRAGMENT);
                ft.commit();
            }
        }
    }

    final void hideKeyboard()
    {
        Log.debug(TAG, "hideKeyboard");

        // Uses the title bar's window token, so this must run only after setupScreenData has
        // assigned mTitleBar.
        IBinder windowToken = mTitleBar.getWindowToken();
        InputMethodManager imm =
                (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /**********************************************************************
     * >>>>>>>>>> Fragment-related helpers
     **********************************************************************/

    private static final String LOGIN_FRAGMENT = "BFR.login_fragment";

    @Override
    public void showSpinnerProgress()
    {
        Log.info(TAG, "[showSpinnerProgress] Should be showing a spinner now!!");
        // Passing true shows the fragment progress indicator; hideSpinnerProgress passes false to
        // hide it.
        this.setFragmentProgressVisibility(true);
    }

    @Override
    public void hideSpinnerProgress()
    {
        Log.info(TAG, "[showSpinnerProgress] Should be hiding the spinner now!!");
        this.setFragmentProgressVisibility(false);
    }
}
