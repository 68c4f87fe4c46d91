// Stand-in for jp.co.recruit_lifestyle.android.widget.SweetAlertDialog, the alert dialog of the
// SweetAlertDialog library variant the app was built with (with spinners and an input field); that
// library is not served by any registry. Written from the app's call sites only: a plain dialog
// built in code with a title, up to two spinners, an input field and confirm/cancel buttons.
package jp.co.recruit_lifestyle.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Views have fixed ids: title android.R.id.title, spinners android.R.id.text1 / text2, input
 * android.R.id.edit, confirm android.R.id.button1, cancel android.R.id.button2.
 * <p>
 * firstKey / secondKey are the keys shown from the rows of the first / second spinner ("" = no
 * such spinner), cancelable makes the dialog cancelable with Back, withInput adds the input field,
 * textInput makes it a text field (otherwise it takes decimal numbers). The cancel button shows
 * once setCancelText is called.
 * A button with a listener leaves closing to the listener; without one it closes the dialog.
 */
public class SweetAlertDialog extends Dialog {

	public static final int NORMAL_TYPE = 0;
	public static final int WARNING_TYPE = 3;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	private final String firstKey;
	private final String secondKey;
	private final boolean textInput;
	private final LinearLayout root;
	private final LinearLayout buttons;
	private final TextView title;
	private Spinner spinner1;
	private Spinner spinner2;
	private EditText editText;
	private final Button confirm;
	private final Button cancel;
	private OnSweetClickListener confirmListener;
	private OnSweetClickListener cancelListener;

	/**
	 * Two-button alert; only the buttons close it, so a caller waiting for the choice gets one.
	 */
	public SweetAlertDialog(Context context, int type) {
		this(context, type, "", "", false, false, false);
	}

	public SweetAlertDialog(Context context, String firstKey, String secondKey) {
		this(context, NORMAL_TYPE, firstKey, secondKey, true, false, false);
	}

	public SweetAlertDialog(Context context, String firstKey, String secondKey, boolean cancelable) {
		this(context, NORMAL_TYPE, firstKey, secondKey, cancelable, false, false);
	}

	public SweetAlertDialog(Context context, String firstKey, String secondKey, boolean cancelable, boolean withInput) {
		this(context, NORMAL_TYPE, firstKey, secondKey, cancelable, withInput, false);
	}

	public SweetAlertDialog(Context context, String firstKey, String secondKey, boolean cancelable, boolean withInput, boolean textInput) {
		this(context, NORMAL_TYPE, firstKey, secondKey, cancelable, withInput, textInput);
	}

	public SweetAlertDialog(Context context, int type, String firstKey, String secondKey, boolean cancelable, boolean withInput, boolean textInput) {
		super(context);
		this.firstKey = firstKey;
		this.secondKey = secondKey;
		this.textInput = textInput;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(cancelable);
		int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);

		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		title = new TextView(context);
		title.setId(android.R.id.title);
		title.setTextSize(20);
		title.setPadding(0, 0, 0, pad);
		if (type == WARNING_TYPE) {
			title.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_dialog_alert, 0, 0, 0);
		}
		root.addView(title);

		if (!firstKey.isEmpty()) {
			spinner1 = new Spinner(context);
			spinner1.setId(android.R.id.text1);
			root.addView(spinner1);
		}
		if (!secondKey.isEmpty()) {
			spinner2 = new Spinner(context);
			spinner2.setId(android.R.id.text2);
			root.addView(spinner2);
		}

		buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		confirm = new Button(context);
		confirm.setId(android.R.id.button1);
		confirm.setText("OK");
		cancel = new Button(context);
		cancel.setId(android.R.id.button2);
		cancel.setText("Cancel");
		cancel.setVisibility(View.GONE);
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);

		if (withInput) {
			setEditText();
		}
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click(confirmListener);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click(cancelListener);
			}
		});
		setContentView(root);
	}

	/**
	 * Runs the button's listener; an exception from it is logged and the dialog stays open.
	 */
	private void click(OnSweetClickListener listener) {
		if (listener == null) {
			dismiss();
			return;
		}
		try {
			listener.onClick(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SweetAlertDialog setTitleText(String text) {
		title.setText(text);
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		confirm.setText(text);
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		cancel.setText(text);
		cancel.setVisibility(View.VISIBLE);
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		confirmListener = listener;
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		cancelListener = listener;
		return this;
	}

	/**
	 * Fills the first spinner with the firstKey values of the rows; row 0 is selected to begin with.
	 */
	public SweetAlertDialog setSpinnerItems(ArrayList<HashMap<String, String>> rows) {
		fill(spinner1, rows, firstKey, true);
		return this;
	}

	/**
	 * Fills the first spinner with the firstKey values of rows1 and the second with the secondKey values of rows2.
	 */
	public SweetAlertDialog setSpinnerItems(ArrayList<HashMap<String, String>> rows1, ArrayList<HashMap<String, String>> rows2) {
		fill(spinner1, rows1, firstKey, true);
		fill(spinner2, rows2, secondKey, false);
		return this;
	}

	private void fill(Spinner spinner, ArrayList<HashMap<String, String>> rows, String key, final boolean first) {
		SimpleAdapter adapter = new SimpleAdapter(getContext(), rows, android.R.layout.simple_spinner_item,
				new String[]{key}, new int[]{android.R.id.text1});
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		select(first, rows.isEmpty() ? null : rows.get(0));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				select(first, parent.getItemAtPosition(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private static void select(boolean first, Object row) {
		if (first) {
			utils.setSelected(row);
		} else {
			utils.setSelected2nd(row);
		}
	}

	/**
	 * Adds the input field above the buttons unless the dialog already has one.
	 */
	public SweetAlertDialog setEditText() {
		if (editText == null) {
			editText = new EditText(getContext());
			editText.setId(android.R.id.edit);
			editText.setInputType(textInput ? InputType.TYPE_CLASS_TEXT
					: InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			root.addView(editText, root.indexOfChild(buttons));
		}
		return this;
	}

	/**
	 * The text typed in the input field, "" when empty or when there is no field.
	 */
	public String getEditText() {
		return editText == null ? "" : editText.getText().toString();
	}

	/**
	 * Closes the dialog; this stand-in has no closing animation.
	 */
	public void dismissWithAnimation() {
		dismiss();
	}
}
