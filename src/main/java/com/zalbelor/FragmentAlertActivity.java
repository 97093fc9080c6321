package com.zalbelor;

/**
 * The same base as SherlockFragmentAlertActivity under the name that SplashActivity,
 * LinkResolverActivity and detail/InfoActivity extend; it adds nothing.
 */
public class FragmentAlertActivity extends SherlockFragmentAlertActivity
{
}
