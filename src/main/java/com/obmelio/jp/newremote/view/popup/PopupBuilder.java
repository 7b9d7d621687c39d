/*
 * Turns a FormModel tree into Android views inside a caller's container. buildContent walks the
 * children in order and gives each group an inflated titled layout, filling it recursively.
 * Checkable groups become radio buttons or checkboxes, and buttons, labels and text boxes become
 * single widgets. Checkables stay in sync with their items in both directions, and text boxes
 * report edits back through watchers. The first text box built is returned so the caller can focus
 * it. The inflater and focus field hold values only during a build.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.Context;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.b.layout.ButtonGroup;
import com.obmelio.jp.newremote.b.layout.ButtonItem;
import com.obmelio.jp.newremote.b.layout.CheckableGroupItem;
import com.obmelio.jp.newremote.b.layout.CheckableItem;
import com.obmelio.jp.newremote.b.layout.DrumGroup;
import com.obmelio.jp.newremote.b.layout.FormItem;
import com.obmelio.jp.newremote.b.layout.FormModel;
import com.obmelio.jp.newremote.b.layout.GroupItem;
import com.obmelio.jp.newremote.b.layout.LabelGroup;
import com.obmelio.jp.newremote.b.layout.LabelItem;
import com.obmelio.jp.newremote.b.layout.TextBoxGroup;
import com.obmelio.jp.newremote.b.layout.TextItem;
import com.obmelio.jp.newremote.b.layout.TimerDrum;
import com.obmelio.jp.newremote.b.layout.YearRangeDrumElement;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.pioneer.pioneerremote.R;

public class PopupBuilder {

	/**
	 * Receiver for a text value. It is stored through setListener, and this class never calls it.
	 */
	public interface ValueListener {

		void onValue(String text);
	}

	private Context context;
	private LayoutInflater inflater;
	private FormModel model;
	/**
	 * The first text box created in the current build; reset to null before and after
	 * buildContent.
	 */
	private EditText focusedField;

	/**
	 * Package-private, unlike the other fields, so classes in the same package can reach it.
	 */
	ValueListener listener;

	public PopupBuilder(Context context, FormModel model) {

		this.context = context;
		this.model = model;
	}

	/**
	 * Converts dip to pixels for this screen and truncates the float, e.g. 48 dip at density 1.5
	 * gives 72.
	 */
	private int dipToPx(int dip) {

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);
	}

	/**
	 * CENTER maps to horizontal centering, RIGHT to right, and LEFT or any other value to left. A
	 * null alignment throws NullPointerException at the switch.
	 */
	private int gravityFor(FormItem.Alignment align) {

		switch (align) {
		case CENTER:
			return Gravity.CENTER_HORIZONTAL;
		case LEFT:
			return Gravity.LEFT;
		case RIGHT:
			return Gravity.RIGHT;
		default:
			return Gravity.LEFT;
		}
	}

	/**
	 * Inflates without attaching so the title can be bound first, then adds the group to the
	 * parent and returns it to hold the children. Uses inflater, which is set only inside
	 * buildContent.
	 */
	private LinearLayout addGroup(ViewGroup parent, GroupItem group) {

		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.layout_popup_content_group,
				parent, false);

		bindTitle(v, group);
		parent.addView(v);
		return v;
	}

	/**
	 * Text and checked state are set before the listener is attached, so this setup does not echo
	 * back into the item.
	 */
	private void bindCheckable(CompoundButton button, CheckableItem item) {

		button.setText(item.getText());
		button.setChecked(item.isSelected());
		button.setOnCheckedChangeListener(new CheckedChangeBinder(this, item));
		item.setListener(new CheckStateBinder(this, button));
	}

	private void addButton(LinearLayout parent, ButtonItem item) {

		Button b = new Button(context);

		b.setBackgroundDrawable(ResourceUtils.getDrawableCompat(R.drawable.cmn_popup_base));
		b.setTextColor(ResourceUtils.getColorStateList2(R.color.ntc_button_text));
		b.setTextSize(18.0f);
		b.setAllCaps(false);
		// Horizontal alignment is combined with vertical centering, e.g. RIGHT gives RIGHT |
		// CENTER_VERTICAL.
		b.setGravity(gravityFor(item.getAlignment()) | Gravity.CENTER_VERTICAL);
		b.setText(item.getText());
		b.setMinHeight(dipToPx(48));
		b.setOnClickListener(new ZoneItemClickListener(this, item));

		// The second argument is the child index; MATCH_PARENT equals -1, which addView treats as
		// append to the end.
		parent.addView(b, ViewGroup.LayoutParams.MATCH_PARENT, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void addCheckables(LinearLayout parent, CheckableGroupItem group) {

		// Children that are not CheckableItem are skipped, so only checkable entries are drawn.
		for (FormItem item = group.getFirstChild(); item != null; item = item.getNext()) {

			if (!(item instanceof CheckableItem)) {

				continue;
			}

			CompoundButton cb;

			// Single-select groups get radio buttons and multi-select groups get checkboxes. Each
			// row is 48 dip high with 12 dip side margins.
			if (!group.isMultiSelect()) {

				cb = new RadioButton(context);
			}
			else {

				cb = new CheckBox(context);
			}

			cb.setTextColor(ResourceUtils.getColor2(R.color.Text_010));
			cb.setTextSize(16.0f);

			bindCheckable(cb, (CheckableItem) item);

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, dipToPx(48));

			param.setMargins(dipToPx(12), 0, dipToPx(12), 0);

			parent.addView(cb, ViewGroup.LayoutParams.MATCH_PARENT, param);
		}
	}

	/**
	 * Walks a sibling list. The four plain group kinds recurse into a new nested container, so
	 * nesting in the model becomes nesting in the views. The first instanceof branch that matches
	 * wins, so reordering the branches changes how a type matching several is drawn. Types that
	 * match no branch are ignored.
	 */
	private void addItems(LinearLayout parent, GroupItem group) {

		for (FormItem item = group.getFirstChild(); item != null; item = item.getNext()) {

			if (item instanceof LabelGroup) {

				GroupItem groupItem = (GroupItem)item;

				addItems(addGroup(parent, groupItem), groupItem);
			}
			else if (item instanceof TextBoxGroup) {

				GroupItem groupItem = (GroupItem)item;

				addItems(addGroup(parent, groupItem), groupItem);
			}
			else if (item instanceof ButtonGroup) {

				GroupItem groupItem = (GroupItem)item;

				addItems(addGroup(parent, groupItem), groupItem);
			}
			else if (item instanceof DrumGroup) {

				GroupItem groupItem = (GroupItem)item;

				addItems(addGroup(parent, groupItem), groupItem);
			}
			else if (item instanceof CheckableGroupItem) {

				GroupItem groupItem = (GroupItem)item;

				addCheckables(addGroup(parent, groupItem), (CheckableGroupItem)groupItem);
			}
			else if (item instanceof ButtonItem) {

				addButton(parent, (ButtonItem) item);
			}
			else if (item instanceof LabelItem) {

				addText(parent, (LabelItem) item);
			}
			else if (item instanceof TextItem) {

				addTextBox(parent, (TextItem) item);
			}
			else if (item instanceof TimerDrum) {

				// spacers are not rendered
			}
			else if (item instanceof YearRangeDrumElement) {

				// progress items are not rendered
			}
		}
	}

	/**
	 * Adds a full-width label with 12 dip margins on all sides, aligned according to the item.
	 */
	private void addText(LinearLayout parent, LabelItem label) {

		TextView v = new TextView(context);

		v.setTextColor(ResourceUtils.getColor2(R.color.Text_010));
		v.setTextSize(16.0f);
		v.setText(label.getText());
		v.setGravity(gravityFor(label.getAlignment()));

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		param.setMargins(dipToPx(12), dipToPx(12), dipToPx(12), dipToPx(12));

		parent.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, param);
	}

	private void addTextBox(LinearLayout parent, TextItem textItem) {

		LinearLayout text = (LinearLayout)inflater.inflate(R.layout.layout_ncp_textbox, parent, false);

		TextView label = (TextView)text.findViewById(R.id.text_label);
		EditText entry = (EditText)text.findViewById(R.id.text_box);

		applyLabel(label, textItem.getText(), textItem.getAlign());

		// Password items get hidden-text input; all other items keep the input type from the
		// layout.
		if (textItem.getInputType() == FormItem.InputType.PASSWORD) {

			entry.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		// The value is set before the watcher is added, so the initial text is not reported as an
		// edit.
		entry.setText(textItem.getValue());
		entry.addTextChangedListener(new TextItemWatcher(this, textItem));
		parent.addView(text);

		// Once the box has been laid out, TextBoxWatcher writes the item's value into it again.
		ExternalAppUtils.whenLaidOut(entry, new TextBoxWatcher(this, entry, textItem));

		// Only the first text box in build order becomes the focus target.
		if (focusedField == null) {

			focusedField = entry;
		}
	}

	/**
	 * Non-empty text is shown with the given gravity. Null or empty text hides the label with
	 * GONE, so it takes no space.
	 */
	private void applyLabel(TextView label, String text, FormItem.Alignment align) {

		if (text != null && text.length() > 0) {

			label.setVisibility(View.VISIBLE);
			label.setText(text);
			label.setGravity(gravityFor(align));
		}
		else {

			label.setVisibility(View.GONE);
		}
	}

	private void bindTitle(LinearLayout holder, GroupItem item) {

		TextView vTitle = (TextView) holder.findViewById(R.id.title_label);

		applyLabel(vTitle, item.getTitle(), item.getAlignment());
	}

	/**
	 * Fetches the inflater here and clears it afterwards, so the add methods work only inside this
	 * call. Returns the first text box, or null when the model has none. Resetting the field lets
	 * a later build start fresh.
	 */
	public EditText buildContent(LinearLayout container) {

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		focusedField = null;
		addItems(container, model);
		inflater = null;

		EditText p = focusedField;

		focusedField = null;

		return p;
	}

	/**
	 * Applies the model's own title and alignment to a caller's label and hides the label when the
	 * title is empty.
	 */
	public void bindLabel(TextView label) {

		applyLabel(label, model.getTitle(), model.getAlignment());
	}

	public void setListener(ValueListener listener) {

		this.listener = listener;
	}
}
