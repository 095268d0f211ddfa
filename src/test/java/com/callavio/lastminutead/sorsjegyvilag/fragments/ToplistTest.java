/*
 * Checks the monthly and the global toplist, drawer items 5 and 6, for a newly registered user
 * with 0 points. The open helper reads every row through the adapter and works out each rank from
 * the points above it. It checks the order, shared ranks, the header's points and rank, and that a
 * row bound again keeps its rank, then returns the rows as text. The tests then look for known
 * rows in that text.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TestServer;
import com.callavio.lastminutead.sorsjegyvilag.activities.MainActivity;
import com.callavio.lastminutead.sorsjegyvilag.activities.MessageActivity;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToplistTest {

    private MainActivity main;

    @Before
    public void signInAFreshUser() throws Exception {
        TestServer.start();
        // A random UUID keeps the address new, so the user always starts at 0 points; with these
        // names the user's row reads "Top Tamás".
        String email = "toplist-" + UUID.randomUUID() + "@example.com";
        TestServer.http("/api/login/register2.json", "email=" + email + "&password=Test1234&firstname=Tamás&lastname=Top", null);
        main = TestServer.signIn(email, "Test1234");
    }

    @Test
    public void theToplistIsSortedByPointsWithSharedRanksAndTheUsersRankInTheHeader() throws Exception {
        String rows = open(5, FragmentToplist.class);
        // The whole row text is the assertion message, so a failure prints every row.
        assertTrue(rows, rows.contains("|Kiss Anna|120") && rows.contains("|Top Tamás|0"));
    }

    @Test
    public void theGlobalToplistRanksByAllPoints() throws Exception {
        String rows = open(6, FragmentGlobalToplist.class);
        assertTrue(rows, rows.contains("|Kiss Anna|300"));
    }

    @Test
    public void theHelpIconShowsTheToplistInfo() throws Exception {
        open(5, FragmentToplist.class);
        main.findViewById(R.id.toplistPointsHelp).performClick();
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns it.
        TestServer.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A toplistán a hónapban gyűjtött pontjaid szerint állsz.",
                next.getStringExtra(MessageActivity.DISPLAY_MESSAGE));
    }

    /**
     * Opens the menu item's page and checks its rows: highest points first, equal points share a
     * rank, the header shows the new user's 0 points and the rank of that row. Returns the rows as
     * "rank|name|points" lines.
     */
    private String open(int position, Class<?> page) throws Exception {
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, position, position);
        // Lets the fragment transaction from the drawer click run before the list is looked up.
        TestServer.idle();
        ListView list = main.findViewById(R.id.toplistView);
        // The header rank reads "0." until the user's rank is known, so the wait needs both the
        // adapter and a changed header.
        TestServer.waitUntil(() -> list.getAdapter() != null && !text(main.findViewById(R.id.toplistRankingValue)).equals("0."));
        assertTrue(page.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.content)));
        assertEquals("0", text(main.findViewById(R.id.toplistPagePointsValue)));
        int count = list.getAdapter().getCount();
        int[] points = new int[count];
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < count; i++) {
            View row = list.getAdapter().getView(i, null, list);
            points[i] = Integer.parseInt(text(row.findViewById(R.id.toplistMemberPoints)));
            // The rank is 1 plus the number of earlier rows with strictly more points; for
            // example, points 120, 120, 80 give ranks 1, 1, 3.
            int rank = 1;
            for (int j = 0; j < i; j++) {
                rank += points[j] > points[i] ? 1 : 0;
            }
            // Points must never rise down the list.
            assertTrue(i == 0 || points[i - 1] >= points[i]);
            assertEquals(rank + ".", text(row.findViewById(R.id.toplistMemberRanking)).trim());
            // All 0-point rows share one rank, so the header must show it whichever of those rows
            // is the user's.
            if (points[i] == 0) {
                assertEquals(rank + ".", text(main.findViewById(R.id.toplistRankingValue)));
            }
            rows.append(rank).append(".|").append(text(row.findViewById(R.id.toplistMemberName))).append('|').append(points[i]).append('\n');
        }
        // Scrolling back up binds the third row after the last one: its rank stays the same.
        list.getAdapter().getView(count - 1, null, list);
        View third = list.getAdapter().getView(2, null, list);
        // The expected text is the first field of the third line in rows, for example "3." from
        // "3.|name|80"; the displayed rank is trimmed before the comparison.
        assertEquals(rows.toString().split("\n")[2].split("\\|")[0], text(third.findViewById(R.id.toplistMemberRanking)).trim());
        return rows.toString();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
