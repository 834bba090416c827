package com.ellelor.csms.ui.base;

/**
 * Base of the grid adapters (platform cells): the same row handling as {@link MyBaseAdapter}.
 */
public abstract class BaseGridAdapter extends MyBaseAdapter {
}
