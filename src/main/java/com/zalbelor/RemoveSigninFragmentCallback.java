/*
 * Reports sign-in completion to the response held by the given RemoveSigninFragmentRunnable, which
 * registers this to run when the sign-in fragment detaches.
 */
package com.zalbelor;

class RemoveSigninFragmentCallback implements Runnable
{
	final RemoveSigninFragmentRunnable task;
	
	RemoveSigninFragmentCallback(RemoveSigninFragmentRunnable task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		task.response.onSigninComplete();
	}
}
