package com.ellelor.csms.presenter;

/**
 * Creates the presenter of a screen.
 */
public interface PresenterFactory<P> {

    P create();
}
