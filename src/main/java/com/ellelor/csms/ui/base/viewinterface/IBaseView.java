package com.ellelor.csms.ui.base.viewinterface;

/**
 * Marker for the view side of a contract; every contract's View extends it.
 */
public interface IBaseView {
}
