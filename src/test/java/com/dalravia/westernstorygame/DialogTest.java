/*
 * Checks that the alert and the yes/no question dialogs report each button press back to the
 * engine, with the negative button reported as 1 and the positive as 0.
 */
package com.dalravia.westernstorygame;

import android.app.AlertDialog;
import android.content.DialogInterface;

import gambit.GambitActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DialogTest extends GameTestCase {

    @Test
    public void alertAndQuestionAnswerTheEngine() {
        GambitActivity.showAlertDialog("Saloon", "Closed");
        // idle() lets the dialog be shown before the latest one is read.
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        awaitEngine("alertDialogResponse()");

        GambitActivity.showAlertDialogQuestion("Duel", "Draw?", "Yes", "No");
        idle();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitEngine("alertDialogQuestionResponse(1)");
        // A fresh question is shown for the positive button, because the first one was dismissed
        // by its click.
        GambitActivity.showAlertDialogQuestion("Duel", "Draw?", "Yes", "No");
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitEngine("alertDialogQuestionResponse(0)");
    }
}
