package com.brisaro.common.views;

import com.brisaro.common.util.FormatMoney;

/**
 * Two Long properties, "tv1Value" and "tv2Value", for an ObjectAnimator to count up; each setter
 * writes its value into its text view, with thousands separators when formatted is true.
 */
public class WrapperForTheMYTextViewAnimation {

	public MyTextView	tv1;
	public MyTextView	tv2;
	public boolean		formatted;
	public Long			tv1Value = 0L;
	public Long			tv2Value = 0L;

	public WrapperForTheMYTextViewAnimation(MyTextView tv1, MyTextView tv2, boolean formatted) {
		this.tv1 = tv1;
		this.tv2 = tv2;
		this.formatted = formatted;
	}

	public String getPropertyName1() {
		return "tv1Value";
	}

	public String getPropertyName2() {
		return "tv2Value";
	}

	public Long getTv1Value() {
		return tv1Value;
	}

	public void setTv1Value(Long tv1Value) {
		this.tv1Value = tv1Value;
		tv1.setText(format(tv1Value));
	}

	public Long getTv2Value() {
		return tv2Value;
	}

	public void setTv2Value(Long tv2Value) {
		this.tv2Value = tv2Value;
		tv2.setText(format(tv2Value));
	}

	private String format(Long value) {
		return formatted ? FormatMoney.formatWithCommas(value) : String.valueOf(value);
	}
}
