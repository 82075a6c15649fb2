// Stand-in for the NumberPicker library's com.travijuu.numberpicker.library.NumberPicker: a
// layout view with "−", the value and "+"; the buttons step by unit within min..max and report
// each change to the listener. setValue (the app restoring a stored value) clamps but reports
// nothing.
package com.travijuu.numberpicker.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberPicker extends LinearLayout {
    private final TextView display;
    private int min = 0, max = Integer.MAX_VALUE, unit = 1, value;
    private Interface.ValueChangedListener listener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        // The attributes go only to LinearLayout, while the library also reads its min, max, value
        // and unit from them.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The display is a plain TextView, so values can't be typed and MANUAL is never reported;
        // the library's display is an editable field.
        display = new TextView(context);
        display.setGravity(Gravity.CENTER);
        display.setMinEms(2);
        addView(button("\u2212", Enums.ActionEnum.DECREMENT));
        addView(display);
        addView(button("+", Enums.ActionEnum.INCREMENT));
        setValue(value);
    }

    private Button button(String label, Enums.ActionEnum action) {
        Button b = new Button(getContext());
        b.setText(label);
        b.setOnClickListener(v -> step(action == Enums.ActionEnum.INCREMENT ? unit : -unit, action));
        return b;
    }

    private void step(int delta, Enums.ActionEnum action) {
        int old = value;
        setValue((int) Math.max(min, Math.min(max, (long) value + delta)));
        if (value != old && listener != null) listener.valueChanged(value, action);
    }

    public void setMin(int min) {
        this.min = min;
        setValue(value);
    }

    public void setMax(int max) {
        this.max = max;
        setValue(value);
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setValue(int value) {
        this.value = Math.max(min, Math.min(max, value));
        display.setText(String.valueOf(this.value));
    }

    public void setValueChangedListener(Interface.ValueChangedListener listener) {
        this.listener = listener;
    }
}
