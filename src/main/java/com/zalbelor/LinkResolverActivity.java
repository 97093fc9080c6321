/*
 * Routes an incoming link by its data string and finishes afterwards. A link containing the
 * default marker reopens the screen saved under application_last_open_activity. A link containing
 * the search marker becomes a library book lookup built from its query parameters. Any other link
 * is handed to DownloadActivity, and an intent with no data string only finishes.
 */
package com.zalbelor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zalbelor.data.Library;
import com.zalbelor.data.Prefs;

/**
 * This Activity accepts the links sent to it, opens the appropriate
 * Activity within the app, and finishes.
 */
public class LinkResolverActivity extends FragmentAlertActivity
{
    private static final String TAG = "LinkResolverActivity";
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The window is hidden; the activity shows nothing before it finishes.
        setVisible(false);
        setContentView(R.layout.aW);
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        // An intent that reaches the running instance is routed the same way.
        super.onNewIntent(intent);
        handleIntent(intent);
    }
    
    private void handleIntent(Intent intent)
    {
        if (intent.getDataString() != null)
        {
            String dataString = intent.getDataString();
            
            if (dataString != null)
            {
                String defaultCheck = getString(R.string.ip) + "/default";
                String searchCheck = getString(R.string.ir) + "?";
                
                // The default check runs first, so a string that contains both markers takes the
                // default route.
                if (dataString.contains(defaultCheck))
                {
                    String lastIntentClass = Prefs.getString("application_last_open_activity");
                    
                    // A missing or unrecognised class name starts nothing, leaving only the finish
                    // below.
                    if (lastIntentClass != null)
                    {
                        // Names are matched ignoring case against the full class names of four
                        // screens.
                        if (lastIntentClass.equalsIgnoreCase(BookActivity.class.getName()))
                        {
                            startActivity(new Intent(this, BookActivity.class));
                        }
                        else if (lastIntentClass.equalsIgnoreCase(GeneralInfoActivity.class.getName()))
                        {
                            startActivity(new Intent(this, GeneralInfoActivity.class));
                        }
                        else if (lastIntentClass.equalsIgnoreCase(GetBooksActivity.class.getName()))
                        {
                            startActivity(new Intent(this, GetBooksActivity.class));
                        }
                        else if (lastIntentClass.equalsIgnoreCase(LibraryActivity.class.getName()))
                        {
                            startActivity(new Intent(this, LibraryActivity.class));
                        }
                    }
                }
                else if (dataString.contains(searchCheck))
                {
                    Uri rawUri = Uri.parse(dataString);
                    // Parameters absent from the link come back as null and are passed to findBook
                    // as null.
                    String author = rawUri.getQueryParameter(QRY_AUTHOR);
                    String isbn = rawUri.getQueryParameter(QRY_ISBN);
                    String publisher = rawUri.getQueryParameter(QRY_PUBLISHER);
                    String title = rawUri.getQueryParameter(QRY_TITLE);
                    
                    Library library = App.getLibrary();
                    // The lookup's outcome goes to LinkResolverSearchListener, which is given this
                    // activity and the library.
                    library.findBook(author, isbn, publisher, title, new LinkResolverSearchListener(this, library));
                } 
                else
                {
                    Intent downloadIntent = new Intent(this, DownloadActivity.class);
                    // The original data Uri is forwarded unchanged.
                    downloadIntent.setData(intent.getData());
                    startActivity(downloadIntent);                    
                }
            }
        }
        
        // Runs on every path, including when nothing was started.
        finish();
    }
    
    private static final String QRY_AUTHOR = "author";
    /**
     * The ISBN is read from the identifier parameter.
     */
    private static final String QRY_ISBN = "identifier";
    private static final String QRY_PUBLISHER = "publisher";
    private static final String QRY_TITLE = "title";
    
}
