package com.zalbelor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zalbelor.data.AccountAuthTools;
import com.zalbelor.data.Bookmark;
import com.zalbelor.data.LoginPair;
import com.zalbelor.fragment.AccountSelectFragment;
import com.zalbelor.fragment.AlertDialogFragment;
import com.zalbelor.fragment.AlertDialogFragmentCallback;
import com.zalbelor.fragment.AuthenticationFragment;
import com.zalbelor.fragment.AuthenticationResponse;
import com.zalbelor.fragment.EnableSyncFragment;
import com.zalbelor.fragment.OverlayFragment;
import com.zalbelor.fragment.ProgressDialogFragment;
import com.zalbelor.fragment.ValueSelectFragment;
import com.zalbelor.fragment.WebViewFragment;
import com.zalbelor.helper.ProgressSpinnerDisplay;

import java.util.HashMap;

/**
 * Base of the app's screens: message and text dialogs, the sign-in and cloud dialogs, the floating
 * list, the web, EULA and account overlays, and the store single sign-in. Overlays are
 * added over the whole window (android.R.id.content) under fixed tags, which the removal tasks
 * look up.
 */
public class SherlockFragmentAlertActivity extends SherlockFragmentActivity implements AlertDialogFragmentCallback
{
    private static final String TAG_SINGLE_SIGNIN = "single_signin_dialog";
    private static final String TAG_CLOUD_ENABLE = "cloud_enable_dialog";
    private static final String TAG_IMAGE_ZOOM = "image_zoom_fragment";
    private static final String TAG_PROGRESS = "progress";
    private static final String TAG_AUTH_PROGRESS = "auth_progress";
    private static final String TAG_ALERT = "alert_dialog";
    private static final String TAG_FLOATING_LIST = "floating_list";
    private static final String TAG_ACCOUNT_SELECT = "account_select";
    private static final String TAG_EULA = "eula_view";
    private static final String TAG_SIMPLE_WEB_VIEW = "simple_web_view";

    /**
     * Result of a dialog with values, e.g. a text entry.
     */
    public interface ResultListener
    {
        void onResult(Object[] values);

        void onCancel();
    }

    public interface SingleTextEntryCallback
    {
        /**
         * values[0] is the entered text.
         */
        void onTextEntered(Object[] values);
    }

    /**
     * Set just before an activation whose result goes to an AuthResultHandler, which clears it.
     */
    boolean mBIsExpectingCallback = false;

    /**
     * Set and cleared by the callers of showFloatingListFragment/hideFloatingFragmentList.
     */
    boolean mIsFloatingListShowing = false;

    /**
     * Dialog ids of this class start at 1000, clear of the subclasses' own ids (InfoActivity uses
     * 1).
     */
    private int mNextDialogId = 1000;
    private final HashMap<Integer, Object> mPositiveActions = new HashMap<Integer, Object>();
    private final HashMap<Integer, Object> mNegativeActions = new HashMap<Integer, Object>();

    private String mSingleSigninUsername;
    private String mSingleSigninPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The indeterminate progress (SearchBookActivity) needs the feature before the content
        // is set. A window without a title has no place for it (and LinkResolverActivity, which
        // sets its content first, has no title), so it is requested only for titled themes.
        TypedArray a = obtainStyledAttributes(new int[] { android.R.attr.windowNoTitle });
        boolean noTitle = a.getBoolean(0, false);
        a.recycle();
        if (!noTitle)
        {
            requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        }
        super.onCreate(savedInstanceState);
    }

    public int getOrientation()
    {
        return getResources().getConfiguration().orientation;
    }

    /**
     * Support-v4 r7 has no onResumeFragments, so it is called from onPostResume.
     */
    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        onResumeFragments();
    }

    protected void onResumeFragments()
    {
    }

    /**
     * Overridden by the screens that ask for a DRM authorization.
     */
    void onAuthorizationRequired()
    {
    }

    /**
     * Back closes the open overlay first; the web overlays go back through their history first.
     */
    @Override
    public void onBackPressed()
    {
        Fragment f;
        if ((f = findFragment(TAG_SIMPLE_WEB_VIEW)) != null || (f = findFragment(TAG_EULA)) != null)
        {
            WebViewFragment web = (WebViewFragment) f;
            if (!web.doBackButtonBrowser())
            {
                web.cancelFragment();
            }
        }
        else if ((f = findFragment(TAG_FLOATING_LIST)) != null)
        {
            ((ValueSelectFragment) f).cancelFragment();
        }
        else if ((f = findFragment(TAG_ACCOUNT_SELECT)) != null)
        {
            App.runOnMainThread(new HideAccountSelectViewTask(this), 0);
        }
        else if (findFragment(TAG_IMAGE_ZOOM) != null)
        {
            App.runOnMainThread(new ImageZoomDismissTask(this), 0);
        }
        else
        {
            super.onBackPressed();
        }
    }

    /* ---------------- dialogs ---------------- */

    /**
     * Allows state loss, as the library shows it from onNewIntent while it is still stopped.
     */
    public void showProgressDialog(String title, String message, boolean indeterminate, boolean cancelable)
    {
        getSupportFragmentManager().beginTransaction()
                .add(ProgressDialogFragment.newInstance(title, message, indeterminate, cancelable), TAG_PROGRESS)
                .commitAllowingStateLoss();
    }

    public void hideProgressDialog()
    {
        removeAllowingStateLoss(TAG_PROGRESS);
    }

    /**
     * Modal spinner while an activation or a cloud sign-in runs.
     */
    public void setAuthProgressDialogVisibility(boolean visible)
    {
        if (visible)
        {
            ProgressDialogFragment.newInstance(null, "", true, false).show(getSupportFragmentManager(), TAG_AUTH_PROGRESS);
        }
        else
        {
            removeAllowingStateLoss(TAG_AUTH_PROGRESS);
        }
    }

    /**
     * Shows or hides the spinner of the attached sign-in, cloud or account fragment. The
     * subclasses' showSpinnerProgress/hideSpinnerProgress call this, so it does not call them.
     */
    public void setFragmentProgressVisibility(boolean visible)
    {
        String[] tags = { TAG_SINGLE_SIGNIN, TAG_CLOUD_ENABLE, TAG_ACCOUNT_SELECT };
        for (String tag : tags)
        {
            Fragment f = findFragment(tag);
            if (f instanceof ProgressSpinnerDisplay)
            {
                if (visible)
                {
                    ((ProgressSpinnerDisplay) f).showSpinnerProgress();
                }
                else
                {
                    ((ProgressSpinnerDisplay) f).hideSpinnerProgress();
                }
            }
        }
    }

    public void showFragmentMessage(String title, String message)
    {
        showFragmentMessage(title, message, null, false);
    }

    /**
     * A message with one OK button; onOk may be null. No caller gives flag a meaning.
     */
    public void showFragmentMessage(String title, String message, View.OnClickListener onOk, boolean flag)
    {
        showFragmentMessage(title, message, getString(android.R.string.ok), onOk, null, null, flag);
    }

    /**
     * A message with two buttons; a null listener only closes the dialog. No caller gives flag a
     * meaning.
     */
    public void showFragmentMessage(String title, String message, String positiveText, View.OnClickListener onPositive,
            String negativeText, View.OnClickListener onNegative, boolean flag)
    {
        showAlertDialog(title, message, positiveText, onPositive, negativeText, onNegative, false, null);
    }

    public void showFragmentAlert(int titleResId, int messageResId)
    {
        showFragmentMessage(getString(titleResId), getString(messageResId));
    }

    public void showFragmentAlert(int titleResId, String message)
    {
        showFragmentMessage(getString(titleResId), message);
    }

    /**
     * Text entry dialog; OK hands {text} to cb.
     */
    public void getSingleTextValue(String title, String message, String okText, String cancelText, SingleTextEntryCallback cb)
    {
        showAlertDialog(title, message, okText, cb, cancelText, null, true, null);
    }

    /**
     * Text dialog prefilled with the bookmark's note; BookmarkEditCallback saves the result.
     */
    public void editBookmarkNote(Bookmark b, boolean reload, Handler h)
    {
        BookmarkEditCallback callback = new BookmarkEditCallback(this, b, reload, h);
        showAlertDialog(getString(R.string.bookmark_note_title), null, getString(android.R.string.ok), callback,
                getString(android.R.string.cancel), callback, true, b.note);
    }

    private void showAlertDialog(String title, String message, String positiveText, Object onPositive,
            String negativeText, Object onNegative, boolean hasTextField, String text)
    {
        int dialogId = mNextDialogId++;
        mPositiveActions.put(dialogId, onPositive);
        mNegativeActions.put(dialogId, onNegative);
        AlertDialogFragment.newInstance(dialogId, title, message, positiveText, negativeText, hasTextField, text)
                .show(getSupportFragmentManager(), TAG_ALERT);
    }

    /**
     * Runs what the show method registered for the dialog; unknown ids are ignored.
     */
    @Override
    public void doPositiveClick(int dialogId, int which, Object[] values)
    {
        mNegativeActions.remove(dialogId);
        Object action = mPositiveActions.remove(dialogId);
        if (action instanceof View.OnClickListener)
        {
            ((View.OnClickListener) action).onClick(null);
        }
        else if (action instanceof SingleTextEntryCallback)
        {
            ((SingleTextEntryCallback) action).onTextEntered(values);
        }
        else if (action instanceof ResultListener)
        {
            ((ResultListener) action).onResult(values);
        }
    }

    @Override
    public void doNegativeClick(int dialogId)
    {
        mPositiveActions.remove(dialogId);
        Object action = mNegativeActions.remove(dialogId);
        if (action instanceof View.OnClickListener)
        {
            ((View.OnClickListener) action).onClick(null);
        }
        else if (action instanceof ResultListener)
        {
            ((ResultListener) action).onCancel();
        }
    }

    /* ---------------- sign-in and cloud dialogs ---------------- */

    /**
     * Adds the DRM sign-in form under "single_signin_dialog" with its three texts (welcome or
     * title, cancel or message, authenticate). No caller gives flag1/flag2 a meaning.
     */
    public void showSingleSigninFragment(int welcomeTextId, int cancelTextId, int authenticateTextId,
            AuthenticationResponse response, boolean flag1, boolean flag2)
    {
        if (findFragment(TAG_SINGLE_SIGNIN) != null)
        {
            return;
        }
        Bundle args = new Bundle();
        args.putInt(AuthenticationFragment.KEY_WELCOME_TEXT, welcomeTextId);
        args.putInt(AuthenticationFragment.KEY_CANCEL_TEXT, cancelTextId);
        args.putInt(AuthenticationFragment.KEY_AUTHENTICATE_TEXT, authenticateTextId);
        AuthenticationFragment auth = new AuthenticationFragment();
        auth.setArguments(args);
        auth.setOnAuthenticated(new SingleSigninDismissTask(this, response));
        auth.setOnCancelAction(new DialogDismissTask(this, response));
        auth.setOnActivationMissing(new RemoveSigninFragmentRunnable(this, response));
        addFragment(auth, TAG_SINGLE_SIGNIN, true);
    }

    public void hideSingleSigninView(Runnable afterHidden)
    {
        hideOverlay(TAG_SINGLE_SIGNIN, afterHidden);
    }

    /**
     * Adds the cloud sign-in prompt under "cloud_enable_dialog". No caller gives flag1/flag2 a
     * meaning.
     */
    public void showCloudLoginFragment(AuthenticationResponse response, boolean flag1, boolean flag2)
    {
        if (findFragment(TAG_CLOUD_ENABLE) != null)
        {
            return;
        }
        EnableSyncFragment sync = new EnableSyncFragment();
        sync.setOnAuthenticated(new CloudEnableSuccessTask(this, response));
        sync.setOnCancelAction(new CloudEnableOnlyDismissTask(this, response));
        sync.setOnActivationMissing(new CloudEnableCheckTask(this, response));
        addFragment(sync, TAG_CLOUD_ENABLE, true);
    }

    /**
     * Keeps the credentials of the sign-in dialog for executeSingleSignin (username null in code
     * login mode).
     */
    public void storePasswordForSingleSignin(String username, String password)
    {
        mSingleSigninUsername = username;
        mSingleSigninPassword = password;
    }

    /**
     * Signs in to the store with the kept credentials when R.string.jW is "true". Posted, because
     * the sign-in dialog reports success before it stores the credentials (SingleSigninStoreTask).
     */
    public void executeSingleSignin(Activity activity)
    {
        App.runOnMainThread(new SingleSigninStartTask(activity), 0);
    }

    /**
     * Starts the store with the single sign-in action; an open store gets it as a new intent and
     * logs in on resume. The credentials are used once.
     */
    private void startSingleSignin(Activity activity)
    {
        String doSignin = getString(R.string.jW);
        if (doSignin == null || !doSignin.equalsIgnoreCase("true") || mSingleSigninPassword == null)
        {
            return;
        }
        Intent intent = new Intent(activity, GetBooksActivity.class);
        intent.setAction(GetBooksActivity.ACTION_SINGLE_SIGNIN);
        intent.putExtra(GetBooksActivity.KEY_USERNAME, mSingleSigninUsername);
        intent.putExtra(GetBooksActivity.KEY_PASSWORD, mSingleSigninPassword);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mSingleSigninUsername = null;
        mSingleSigninPassword = null;
        activity.startActivity(intent);
    }

    private final class SingleSigninStartTask implements Runnable
    {
        final Activity activity;

        SingleSigninStartTask(Activity activity)
        {
            this.activity = activity;
        }

        @Override
        public void run()
        {
            startSingleSignin(activity);
        }
    }

    /**
     * Activates the device with the token the store's callback URL carries as its last path
     * segment (&lt;scheme&gt;://authorize/&lt;token&gt; or &lt;scheme&gt;://activate/&lt;token&gt;).
     * No caller gives flag a meaning.
     */
    public void executeWebviewSignin(String callbackUrl, AuthenticationResponse response, boolean flag)
    {
        String token = Uri.parse(callbackUrl).getLastPathSegment();
        mBIsExpectingCallback = true;
        setAuthProgressDialogVisibility(true);
        AccountAuthTools.login(null, token,
                new AuthResultHandler(this, new AuthSuccessRunnable(this, response), new AuthCancelRunnable(this, response),
                        new AuthFailureRunnable(this, response), new LoginPair(null)),
                this);
    }

    /* ---------------- overlays ---------------- */

    public void showFloatingListFragment(ValueSelectFragment.OnValueSelectedListener l, String[] labels, String[] values, boolean animate)
    {
        Bundle args = new Bundle();
        args.putStringArray(ValueSelectFragment.LIST_DISPLAY_ITEMS, labels);
        args.putStringArray(ValueSelectFragment.LIST_VALUE_ITEMS, values);
        ValueSelectFragment list = new ValueSelectFragment();
        list.setArguments(args);
        list.setOnValueSelectedListener(new FloatingListSelectListener(this, l));
        list.setOnBackAction(new HideFloatingListRunnable(this));
        addFragment(list, TAG_FLOATING_LIST, animate);
    }

    public void hideFloatingFragmentList()
    {
        Fragment list = findFragment(TAG_FLOATING_LIST);
        if (list != null)
        {
            removeFragment(list);
        }
    }

    /**
     * The picker's own cloud sign-in stays off: the listeners sign in themselves when cloudEnabled
     * is set (AccountSelectedListener).
     */
    public void showAccountSelectView(boolean animate, boolean cloudEnabled, AccountSelectFragment.OnAccountSelectedListener l)
    {
        AccountSelectFragment select = new AccountSelectFragment();
        select.setOnAccountSelectedListener(l);
        addFragment(select, TAG_ACCOUNT_SELECT, animate);
    }

    public void hideAccountSelectView(Runnable afterHidden)
    {
        hideOverlay(TAG_ACCOUNT_SELECT, afterHidden);
    }

    public void showEulaView(boolean animate)
    {
        Bundle args = new Bundle();
        args.putInt(WebViewFragment.KEY_TITLEBAR_TEXT, R.string.eula_title);
        WebViewFragment web = new WebViewFragment();
        web.setArguments(args);
        web.setStartingUrl(getString(R.string.eula_url));
        web.setOnBackAction(new HideEulaViewTask(this));
        addFragment(web, TAG_EULA, animate);
    }

    public void hideEulaView(Runnable afterHidden)
    {
        hideOverlay(TAG_EULA, afterHidden);
    }

    /**
     * A web page over the screen with a title bar and a close button; links starting with a key of
     * linkTriggers (may be null) go to its callback.
     */
    public void showSimpleWebView(boolean animate, String url, View.OnClickListener closeListener, int titleResId,
            int closeButtonResId, HashMap<String, WebViewFragment.LinkCallback> linkTriggers)
    {
        Bundle args = new Bundle();
        args.putInt(WebViewFragment.KEY_TITLEBAR_TEXT, titleResId);
        args.putInt(WebViewFragment.KEY_CLOSE_BUTTON_TEXT, closeButtonResId);
        WebViewFragment web = new WebViewFragment();
        web.setArguments(args);
        web.setStartingUrl(url);
        web.setRightButtonListener(closeListener);
        web.setLinkTriggers(linkTriggers);
        web.setOnBackAction(new HideSimpleWebViewTask(this));
        addFragment(web, TAG_SIMPLE_WEB_VIEW, animate);
    }

    public void hideSimpleWebView(Runnable afterHidden)
    {
        hideOverlay(TAG_SIMPLE_WEB_VIEW, afterHidden);
    }

    /**
     * Removes the overlay under tag and runs afterHidden once it has detached, or at once when none
     * is shown.
     */
    private void hideOverlay(String tag, Runnable afterHidden)
    {
        Fragment f = findFragment(tag);
        if (f == null)
        {
            App.runOnMainThread(afterHidden, 0);
            return;
        }
        if (f instanceof WebViewFragment)
        {
            ((WebViewFragment) f).runOnDetach(afterHidden);
        }
        else
        {
            ((OverlayFragment) f).runOnDetach(afterHidden);
        }
        removeFragment(f);
    }

    /* ---------------- fragment helpers ---------------- */

    private Fragment findFragment(String tag)
    {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void addFragment(Fragment f, String tag, boolean animate)
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (animate)
        {
            ft.setCustomAnimations(R.anim.a, R.anim.c);
        }
        ft.add(android.R.id.content, f, tag);
        ft.commit();
    }

    private void removeFragment(Fragment f)
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.c, R.anim.b);
        ft.remove(f);
        ft.commit();
    }

    /**
     * Allows state loss, so a dialog can be hidden after the state was saved.
     */
    private void removeAllowingStateLoss(String tag)
    {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag(tag);
        if (f != null)
        {
            fm.beginTransaction().remove(f).commitAllowingStateLoss();
        }
    }
}
