/*
 * Two-method contract for classes that offer tryWebRefresh and refresh.
 */
package com.zalbelor;

public interface Refreshable
{

    public abstract void tryWebRefresh();

    public abstract void refresh();

}
