/*
 * Told when an EvaluationOptionItem's sliding part opens or closes.
 */
package com.mivalio.ui.common.widgets.evaluate;

public interface OnEvaluationOptionItemListener {

	public void onOptionSelected(EvaluationOptionItem sender);

	public void onOptionDeselected(EvaluationOptionItem sender);
}
