/*
 * Reuses CorrectionPresenter's behaviour unchanged under its own type, adding no members.
 */
package com.velnenix.student.ui.presenter;

public class SummaryPresenter extends CorrectionPresenter {

}
