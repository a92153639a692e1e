/*
 * Tests that MainActivity's amen and share actions write to Firebase database nodes, that
 * ToplistActivity ranks verses from the amens node, and that a failed sign-in shows an error
 * toast. setUp empties the nodes the app writes, so counts start at zero. childrenOf counts a
 * node's children, and topList builds ToplistActivity and flattens each adapter row into one
 * string. Verse ids are seeded through MainActivityTest's setCurrentVerse.
 */
package com.fenvidex.sharetheword;

import static com.fenvidex.sharetheword.MainActivityTest.onPage;
import static com.fenvidex.sharetheword.MainActivityTest.open;
import static com.fenvidex.sharetheword.MainActivityTest.setCurrentVerse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Share a verse, say amen, top verses. */
@RunWith(RobolectricTestRunner.class)
public class ShareAmenToplistTest {

    private SharedPreferences prefs;
    private final FirebaseDatabase database = FirebaseDatabase.getInstance();

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Setting a node to null deletes it, clearing amens and shares left by earlier tests.
        for (String node : new String[] {"amens", "shares", "amen-1", "amen-2"}) {
            database.getReference(node).setValue(null);
        }
        setCurrentVerse(1);
    }

    @After
    public void tearDown() {
        // Clears the forced sign-in failure so it does not carry into later tests.
        FirebaseAuth.getInstance().setSignInFailure(null);
    }

    private long childrenOf(String path) {
        // A one-element array lets the anonymous listener write the count; it stays 0 if the
        // listener has not run by the time the method returns.
        final long[] count = new long[1];
        database.getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                count[0] = dataSnapshot.getChildrenCount();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The count is read straight after registering, so this relies on the listener being
        // called before addListenerForSingleValueEvent returns.
        return count[0];
    }

    /** Each row of the top list as "rank title count: text". */
    private List<String> topList() {
        ListAdapter adapter = ((ListView) Robolectric.buildActivity(ToplistActivity.class).setup().get()
                .findViewById(R.id.custom_list)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            TopListItem item = (TopListItem) adapter.getItem(i);
            // Rank, title and count are joined without spaces, so their strings already carry the
            // separators; for example, "1. ", "Genesis 1:1" and " (2)" give "1. Genesis 1:1 (2)".
            rows.add(item.getRank() + item.getTitle() + item.getCount() + ": " + item.getText());
        }
        return rows;
    }

    @Test
    public void amensAreCountedOnThePageAndInTheTopList() {
        // Translation 4 is used both on the page and for the top list texts, as the expected rows
        // show.
        prefs.edit().putString("bible_translation", "4").apply();
        MainActivity activity = open();
        activity.findViewById(R.id.amen).performClick();
        activity.findViewById(R.id.amen).performClick();
        assertTrue(Arrays.asList("Praise God! †", "God is great! †", "God is good! †", "Give Him a shout! †", "Hallelujah! †")
                .contains(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.right_arrow).performClick();
        activity.findViewById(R.id.amen).performClick();

        // Every click adds an entry, even a repeat on the same verse: two on verse 1 and one on
        // verse 2 give 3.
        assertEquals(3, childrenOf("amens"));
        assertEquals("1", onPage(open(), R.id.amen_counter));

        List<String> rows = topList();
        assertEquals(6, rows.size());
        // Rows are ordered by amen count, and verses without amens follow with a count of (0).
        assertEquals("1. Genesis 1:1 (2): At the first God made the heaven and the earth.", rows.get(0));
        assertEquals("2. Psalm 23:1 (1): The Lord takes care of me as his sheep; I will not be without any good thing.", rows.get(1));
        assertTrue(rows.get(2), rows.get(2).startsWith("3. Proverbs 3:5 (0)"));
    }

    @Test
    public void topListCountsTheLast500AmensSkipsUnknownVersesAndRanksWithoutGaps() {
        DatabaseReference amens = database.getReference("amens");
        // Each pair is a verse id and its number of amens, pushed in this order: 3+5+4+3+1+489 =
        // 505 entries. Only the last 500 count, so verse 6's three amens fall out and it ranks
        // with 0. Ids 99 and 0 match no verse and give no row.
        int[][] verseAndTimes = {{6, 3}, {99, 5}, {0, 4}, {5, 3}, {2, 1}, {4, 489}};
        for (int[] entry : verseAndTimes) {
            for (int i = 0; i < entry[1]; i++) {
                amens.push().setValue(new Amens("user-" + entry[0], entry[0]));
            }
        }
        List<String> rows = topList();
        assertEquals(6, rows.size());
        // Ranks run from 1 to 6 with no gaps, even when several verses share a count of 0.
        assertTrue(rows.get(0), rows.get(0).startsWith("1. John 1:1 (489)"));
        assertTrue(rows.get(1), rows.get(1).startsWith("2. John 3:16 (3)"));
        assertTrue(rows.get(2), rows.get(2).startsWith("3. Psalm 23:1 (1)"));
        assertTrue(rows.get(3), rows.get(3).startsWith("4. Genesis 1:1 (0)"));
        assertTrue(rows.get(5), rows.get(5).startsWith("6. Philippians 4:13 (0)"));
    }

    @Test
    public void failedSignInShowsTheTopListError() {
        // Sign-in fails with this exception, and ToplistActivity shows the error toast during
        // setup.
        FirebaseAuth.getInstance().setSignInFailure(new Exception("offline"));
        Robolectric.buildActivity(ToplistActivity.class).setup();
        assertEquals("Unable to connect to database!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensChooserRecordsTheShareAndShowsTheInterstitialOnReturnToUnpaidUsers() {
        MainActivity activity = open();
        activity.findViewById(R.id.fab).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the verse in the default translation followed by the app's footer,
        // and the subject is the reference.
        assertEquals("In the beginning God created the heaven and the earth.\n\n† Share The Word: http://goo.gl/Y4cCL1",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Genesis 1:1", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Sharing also pushes one entry under shares.
        assertEquals(1, childrenOf("shares"));

        // For an unpaid user, returning from the chooser launches the interstitial, which
        // ADS_LAUNCHED counts.
        int ads = prefs.getInt("ADS_LAUNCHED", 0);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(ads + 1, prefs.getInt("ADS_LAUNCHED", 0));

        // After PAID_SUB is set, the same round trip leaves the counter unchanged.
        prefs.edit().putBoolean("PAID_SUB", true).apply();
        activity = open();
        activity.findViewById(R.id.fab).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(ads + 1, prefs.getInt("ADS_LAUNCHED", 0));
    }
}
