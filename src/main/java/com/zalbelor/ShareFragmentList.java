/*
 * Lists the apps that accept plain-text ACTION_SEND, minus one hard-coded package, and shares to
 * the one the user picks. onActivityCreated queries the package manager, drops that package and
 * fills a ShareTargetAdapter, which shows each app's label and icon. A tap sends the current
 * book's title straight to the chosen activity, without a system chooser.
 */
package com.zalbelor;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbelor.data.Book;

import java.util.Iterator;
import java.util.List;

public class ShareFragmentList extends ListFragment
{
    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public ShareFragmentList()
    {
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        // Done in onActivityCreated because the package manager comes from the attached activity.
        PackageManager pm = getActivity().getPackageManager();
        
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        
        // The apps that take shared text; the manifest's <queries> names the same intent.
        List<ResolveInfo> infoList = pm.queryIntentActivities(shareIntent, 0);
        
        // Only the first entry whose package matches, ignoring case, is removed.
        // Removal happens after the loop so the list is not changed while it is being iterated.
        ResolveInfo removeInfo = null;
        Iterator<ResolveInfo> iterator = infoList.iterator();
        while (iterator.hasNext())
        {
            ResolveInfo info = iterator.next();
            if ("com.facebook.ninja".equalsIgnoreCase(info.activityInfo.packageName))
            {
                removeInfo = info;
                break;
            }
        }
        if (removeInfo != null)
        {
            infoList.remove(removeInfo);
        }
        setListAdapter(new ShareTargetAdapter(pm, infoList));
    }
    
    @Override
    public void onListItemClick(ListView list, View view, int position, long id)
    {
        // The position indexes the same filtered list the adapter was built on.
        ResolveInfo info = (ResolveInfo) getListAdapter().getItem(position);
        
        // The chosen app gets the title of the current book, if there is one.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        Book book = App.getLibrary().getCurrentBook();
        if (book != null)
        {
            shareIntent.putExtra(Intent.EXTRA_TEXT, book.getTitle());
        }
        // An explicit component targets the tapped activity, so no chooser appears.
        shareIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        getActivity().startActivity(shareIntent);
    }
    
    /**
     * An inner class, so it can reach the fragment's activity for its context and its inflater.
     */
    class ShareTargetAdapter extends ArrayAdapter<ResolveInfo>
    {
        private PackageManager packageManager = null;
        
        public ShareTargetAdapter(PackageManager packageManager, List<ResolveInfo> list)
        {
            // The row layout given to the base class is the same one that getView inflates.
            super(ShareFragmentList.this.getActivity(), R.layout.aF, list);
            
            this.packageManager = packageManager;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Recycled rows are reused. Only new rows are inflated, with the parent given for
            // layout parameters but without attaching to it.
            if (convertView == null)
            {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                convertView = inflater.inflate(R.layout.aF, parent, false);
            }
            
            bindView(position, convertView);
            
            return (convertView);
        }
        
        /**
         * The label and icon are loaded from the package manager each time a row is bound.
         */
        private void bindView(int position, View convertView)
        {
            TextView label = (TextView) convertView.findViewById(R.id.eY);
            
            ResolveInfo item = getItem(position);
            label.setText(item.loadLabel(packageManager));
            ImageView icon = (ImageView) convertView.findViewById(R.id.cq);
            icon.setImageDrawable(getItem(position).loadIcon(packageManager));
        }
    }
}
