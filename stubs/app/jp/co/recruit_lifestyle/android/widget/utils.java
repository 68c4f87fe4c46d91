// Stand-in for the selection holder (jp.co.recruit_lifestyle.android.widget.utils) of the
// SweetAlertDialog library the app was built with; that library is not served by any registry.
// Written from the app's call sites only.
package jp.co.recruit_lifestyle.android.widget;

/**
 * The rows (HashMap<String, String>) chosen in the spinners of the SweetAlertDialog shown last.
 */
public class utils {

	private static Object selected;
	private static Object selected2nd;

	public static Object getSelected() {
		return selected;
	}

	public static Object getSelected2nd() {
		return selected2nd;
	}

	static void setSelected(Object row) {
		selected = row;
	}

	static void setSelected2nd(Object row) {
		selected2nd = row;
	}
}
