/*
 * A horizontal stepper of a minus button, a centred value text and a plus button. Every write goes
 * through setValue, which clamps the value into [min, max] and refreshes the text. This includes
 * clicks, which move the value by step, and range changes.
 */
package cn.com.talreria.carpool.sesameview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数值输入: "-"和"+"按步长改变数值, 数值限制在最小值和最大值之间
 */
public class NumericView extends LinearLayout implements View.OnClickListener {

	private final Button minusButton;

	private final TextView valueText;

	private int max = Integer.MAX_VALUE;

	private int min = 0;

	private int step = 1;

	private int value = 0;

	public NumericView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		minusButton = new Button(context);
		minusButton.setText("-");
		minusButton.setOnClickListener(this);
		valueText = new TextView(context);
		valueText.setGravity(Gravity.CENTER);
		valueText.setMinEms(3);
		Button plusButton = new Button(context);
		plusButton.setText("+");
		plusButton.setOnClickListener(this);
		addView(minusButton);
		addView(valueText);
		addView(plusButton);
		setValue(value);
	}

	/**
	 * Arguments come in the order max, min, step. The current value is re-clamped at once: value 7
	 * after setRange(5, 1, 1) becomes 5.
	 */
	public void setRange(int max, int min, int step) {
		this.max = max;
		this.min = min;
		this.step = step;
		setValue(value);
	}

	public void setValue(int value) {
		// Math.min applies first, so min wins when min exceeds max: with max 2 and min 5 every
		// value becomes 5.
		this.value = Math.max(min, Math.min(max, value));
		valueText.setText(String.valueOf(this.value));
	}

	public int getValue() {
		return value;
	}

	@Override
	public void onClick(View view) {
		setValue(view == minusButton ? value - step : value + step);
	}
}
