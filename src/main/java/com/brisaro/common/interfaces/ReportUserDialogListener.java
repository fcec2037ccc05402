/*
 * Receives a user report: the reason text and the reported player's id.
 */
package com.brisaro.common.interfaces;

public interface ReportUserDialogListener {
	void onReportUser(String subject, long reportedUserId);
}
