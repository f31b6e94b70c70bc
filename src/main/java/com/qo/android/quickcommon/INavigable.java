package com.qo.android.quickcommon;

/**
 * Navigation numbers used by goTo and getCurrentNumber are one-based, so valid values run from 1
 * to getMaxNavigationNumber.
 */
public interface INavigable
{
    /**
     * Values returned by getNavigationType; anything else is outside this contract.
     */
    int PAGE_NAVIGATION_TYPE = 0;
    int SLIDE_NAVIGATION_TYPE = 1;
    
    /** Returns the navigation type (page or slide) */
    int getNavigationType();
    
    /** Navigate to given page or slide number */
    void goTo(int number);
    
    /** Returns the current Page or Slide number - counting starts with 1 and not 0 */
    int getCurrentNumber();
    
    /**
     * Returns the total number of slides or pages If zero, it is either a presentation with no slides or an unfinished pagination progress.
     * Returns a number greater than zero otherwise.
     */
    int getMaxNavigationNumber();
}
