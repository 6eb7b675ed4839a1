/*
 * Stand-in for the support library's DrawerLayout, which support-v4 r7 lacks: a FrameLayout whose
 * children with a layout_gravity are drawers, hidden while closed and shown while open.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

	public interface DrawerListener {
		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);
	}

	private DrawerListener listener;

	public DrawerLayout(Context context) {
		super(context);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if (isDrawer(child)) {
			child.setVisibility(View.GONE);
		}
	}

	private boolean isDrawer(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		return params instanceof FrameLayout.LayoutParams && ((FrameLayout.LayoutParams) params).gravity != FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY;
	}

	public void setDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}

	public boolean isDrawerOpen(View drawer) {
		return drawer.getVisibility() == View.VISIBLE;
	}

	/**
	 * Opens at once with no slide, and calls the listener even when the drawer is already open;
	 * the support library's DrawerLayout reports only a change.
	 */
	public void openDrawer(View drawer) {
		drawer.setVisibility(View.VISIBLE);
		drawer.bringToFront();
		if (listener != null) {
			listener.onDrawerOpened(drawer);
		}
	}

	public void closeDrawer(View drawer) {
		boolean wasOpen = isDrawerOpen(drawer);
		drawer.setVisibility(View.GONE);
		if (wasOpen && listener != null) {
			listener.onDrawerClosed(drawer);
		}
	}

	/**
	 * The first drawer child, or null.
	 */
	View findDrawer() {
		for (int i = 0; i < getChildCount(); i++) {
			if (isDrawer(getChildAt(i))) {
				return getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Opens the drawer when it is closed and closes it when it is open.
	 */
	public void toggleDrawer() {
		View drawer = findDrawer();
		if (drawer != null) {
			if (isDrawerOpen(drawer)) {
				closeDrawer(drawer);
			} else {
				openDrawer(drawer);
			}
		}
	}
}
