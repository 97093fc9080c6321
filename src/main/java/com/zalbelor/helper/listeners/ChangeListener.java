package com.zalbelor.helper.listeners;

import com.zalbelor.rmservices.RMContentRecord;

public abstract class ChangeListener {

	/**
	 * Called when an existing object has been modified.
	 * @param record the record that changed
	 */
	public abstract void onContentChanged(RMContentRecord record);
	
	/**
	 * The only constructor always overwrites this default with the caller's value; this class
	 * stores the flag but never checks it itself.
	 */
	private boolean enabled = true;
	
	public ChangeListener(boolean enabled) { this.enabled = enabled; }
	public boolean isEnabled() { return this.enabled; }
	public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
