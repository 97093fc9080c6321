package com.zalbelor.helper;

/**
 * A screen that can show and hide a busy spinner over its content.
 */
public interface ProgressSpinnerDisplay
{
    void showSpinnerProgress();

    void hideSpinnerProgress();
}
