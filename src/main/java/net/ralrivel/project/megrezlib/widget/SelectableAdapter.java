package net.ralrivel.project.megrezlib.widget;

import android.widget.BaseAdapter;

/**
 * Subclasses implement selectPosition to act on a chosen list position.
 */
public abstract class SelectableAdapter extends BaseAdapter {
	public abstract void selectPosition(int position);
}
