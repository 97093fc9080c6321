package com.zalbelor.transfer;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zalbelor.ShareFragmentList;

/**
 * Transfer screen: the list of apps that take a shared file (ShareFragmentList); a tap starts the
 * chosen one.
 */
public class FileShareActivity extends FragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // After a restart the fragment manager restores the list itself.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShareFragmentList()).commit();
        }
    }
}
