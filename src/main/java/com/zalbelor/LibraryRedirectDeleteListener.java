/*
 * Delete callback owned by DeleteConfirmClickListener. After content is deleted, it starts
 * LibraryActivity from the owner's activity and finishes that activity; deleteUserData goes
 * straight to the base listener.
 */
package com.zalbelor;

import android.content.Intent;

import com.zalbelor.helper.listeners.DeleteListener;
import com.zalbelor.rmservices.RMContentRecord;

/**
 * This simply reloads the library.
 * 
 */
class LibraryRedirectDeleteListener extends DeleteListener
{
    final DeleteConfirmClickListener owner;
    LibraryRedirectDeleteListener(DeleteConfirmClickListener owner, boolean deleteUserData)
    {
        super(deleteUserData);
        this.owner = owner;
    }

    @Override
    public void onContentDeleted(RMContentRecord record)
    {
        final Intent intent = new Intent(owner.activity, LibraryActivity.class);
        owner.activity.startActivity(intent);
        owner.activity.finish();
    }
}
