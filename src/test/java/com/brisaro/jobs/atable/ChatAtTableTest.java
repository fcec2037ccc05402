/*
 * A seated player chats at the table. A typed line goes through the chat dialog's send button and
 * must show in the chat text and in that seat's speech bubble. A quick message is then picked from
 * the dialog's list, and finally the chat is reported with a custom reason, which must reach the
 * platform with the typed line in it. Native graphics mode lets Table.Recorder read the real alpha
 * the bubble paints with.
 */
package com.brisaro.jobs.atable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.roulette.graphics.Speak;
import com.brisaro.stubs.Account;
import com.brisaro.tango.roulette.R;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// Real paint and canvas, so that what the bubbles draw with can be read back.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ChatAtTableTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    @Test
    public void aSeatedPlayerChatsTwiceAndReportsTheChat() {
        RouletteActivity table = Table.seated();
        RouletteScene scene = AppRun.scene(table);
        // The seat number indexes scene.speaks, the bubble drawn for that seat.
        int seat = scene.getPlayerSeat();

        openChat(table);
        table.chatDialog.editText.editText.setText("good luck all");
        table.chatDialog.sendButton.performClick();
        AppRun.until("the line in the chat", () -> chatShows(table, "good luck all"), 10000);
        AppRun.until("the line in the seat's bubble", () -> "good luck all".equals(scene.speaks[seat].currentText), 10000);
        // The bubble, drawn as it stands while the line is held, stays translucent.
        AppRun.until("the line's bubble to close", () -> scene.speaks[seat].getState() == Speak.State.INVISIBLE, 10000);
        // The bubble is shown just long enough for one draw and hidden again right after, so the
        // scene is left as it was.
        scene.speaks[seat].setState(Speak.State.VISIBLE);
        Table.Recorder canvas = new Table.Recorder();
        scene.speaks[seat].draw(canvas);
        scene.speaks[seat].setState(Speak.State.INVISIBLE);
        assertEquals(Speak.MAXIMUM_RECT_OPACITY, canvas.shapeAlpha);

        openChat(table);
        // The first list item is read before the click, so the wait can look for its exact text.
        String quick = (String) table.chatDialog.listView.getAdapter().getItem(0);
        table.chatDialog.listView.performItemClick(null, 0, 0);
        AppRun.until("the quick message in the chat", () -> chatShows(table, quick), 10000);

        openChat(table);
        table.chatDialog.reportButton.performClick();
        AppRun.until("the report dialog", () -> table.reportChatDialog.isShowing(), 5000);
        // The report dialog's log carries the chat so far, including the first typed line.
        assertTrue(table.reportChatDialog.logText.getText().toString().contains("good luck all"));
        table.reportChatDialog.customText.setText("rude");
        table.reportChatDialog.findViewById(R.id.report_chat_dialog_send).performClick();
        Account account = AppRun.account();
        AppRun.until("the report at the platform", () -> {
            // A matching report starts with "chat:", holds the custom reason between colons and
            // contains the reported line.
            for (String r : account.reports) if (r.startsWith("chat:") && r.contains(":rude:") && r.contains("good luck all")) return true;
            return false;
        }, 10000);
    }

    private static void openChat(RouletteActivity table) {
        // The chat opens by tapping the scene's chat bubble node, and the wait allows up to 5 s.
        Table.tapNode(table, AppRun.scene(table).getChatBubble());
        AppRun.until("the chat dialog", () -> table.chatDialog.isShowing(), 5000);
    }

    private static boolean chatShows(RouletteActivity table, String line) {
        // chatTextView is checked for null, since it may not exist yet when the wait first polls.
        return table.chatDialog.chatTextView != null && table.chatDialog.chatTextView.getText().toString().contains(line);
    }
}
