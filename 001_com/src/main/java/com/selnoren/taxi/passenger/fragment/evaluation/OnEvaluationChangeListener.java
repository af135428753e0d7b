/*
 * Callbacks a host activity implements to receive back, complaint-switch and chosen-comment-type
 * events from the evaluation fragment.
 */
package com.selnoren.taxi.passenger.fragment.evaluation;

public interface OnEvaluationChangeListener {

    public void onChangeToComplaintEvaluation();

    public void onEvaluationBackAction();

    /**
     * @param commentType
     * @param others       others的评论
     */
    public void onEvaluationChanged(int commentType, String others);

}
