/*
 * Round-trips rows through DBHandler's five SQLite tables: contacts, searched numbers, call
 * history, cache and saved posts. The first test writes one row per table and reads it back as a
 * "|"-joined string, so a swapped or misread column shows up as a wrong segment. The second test
 * checks that updates and deletes match rows by phone number, or by id for posts. It also checks
 * that they remove every duplicate of that key and leave the other tables alone.
 */
package net.dalrolix.world.numberbook.activities.ui.sqllite;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHandlerTest {
    /**
     * The assertions on get(0) and on exact counts rely on each test starting with empty tables.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final DBHandler db = new DBHandler(app);

    private static String u(UserModel m) {
        // Joins the five UserModel fields in constructor order so one assertEquals covers them
        // all; for example, the first contact below yields "Ali|111|t1|962|Jordan".
        return m.getName() + "|" + m.getPhoneNumber() + "|" + m.getTime() + "|" + m.getCode() + "|" + m.getCname();
    }

    @Test
    public void eachTableMapsItsColumns() {
        db.addContact(new UserModel("Ali", "111", "t1", "962", "Jordan"));
        db.addSearched$dalilapp(new UserModel("Sara", "222", "t2", "966", "Saudi Arabia"));
        db.addToCallHistory$dalilapp(new CallHistoryModel("Lina", "333", "in", "t3", "962", "Jordan"));
        db.addTocache$dalilapp(new CasheModel("444", "{\"a\":1}", "0"));
        db.addPost$dalilapp(new SavedPostsModel("p1", "{\"post\":1}"));
        assertEquals("Ali|111|t1|962|Jordan", u(db.getall().get(0)));
        assertEquals("Sara|222|t2|966|Saudi Arabia", u(db.getallContactsSearched().get(0)));
        CallHistoryModel h = db.getallCallHistory().get(0);
        assertEquals("Lina|333|in|t3|962|Jordan", h.getName() + "|" + h.getPhoneNumber() + "|" + h.getType() + "|"
                + h.getTime() + "|" + h.getCode() + "|" + h.getCname());
        // The cache row is read twice, once through the full listing and once through the lookup
        // by number, and both reads must give the same three fields.
        for (CasheModel c : new CasheModel[]{db.getallCashe().get(0), db.getCashed$dalilapp("444")}) {
            assertEquals("444|{\"a\":1}|0", c.getPhoneNumber() + "|" + c.getStringJSON() + "|" + c.getType());
        }
        SavedPostsModel p = db.getallSavedPosts().get(0);
        assertEquals("p1|{\"post\":1}", p.getId() + "|" + p.getPoststringJSON());
    }

    @Test
    public void updatesAndDeletesTakeEveryRowOfTheNumberInTheirTableOnly() {
        UserModel a = new UserModel("Ali", "111", "", "", "");
        // The same contact is added twice, giving two rows with number 111. deleteContact must
        // remove both, or the contact count below would be 2 instead of 1.
        db.addContact(a);
        db.addContact(a);
        db.addContact(new UserModel("Omar", "555", "", "", ""));
        db.addSearched$dalilapp(a);
        db.addSearched$dalilapp(new UserModel("Omar", "555", "", "", ""));
        CallHistoryModel h = new CallHistoryModel("Ali", "111", "in", "", "", "");
        db.addToCallHistory$dalilapp(h);
        db.addToCallHistory$dalilapp(h);
        db.addTocache$dalilapp(new CasheModel("111", "{}", "0"));
        db.addPost$dalilapp(new SavedPostsModel("p1", "x"));
        db.addPost$dalilapp(new SavedPostsModel("p1", "x"));
        db.addPost$dalilapp(new SavedPostsModel("p2", "y"));

        db.deleteContact(a);
        // deleteContact touches only the contacts table, so the searched count is still 2, from
        // Ali and Omar.
        assertEquals("Omar 1 2", db.getall().get(0).getName() + " " + db.getContactsCount() + " " + db.getSearchedCount());
        // updateSearched matches by number, so only the 555 row changes and the call returns 1.
        // That row is the second one inserted, hence get(1).
        assertEquals(1, db.updateSearched(new UserModel("Omar K", "555", "", "", "")));
        assertEquals("Omar K", db.getallContactsSearched().get(1).getName());
        db.deleteSearched(a);
        assertEquals("555 1", db.getallContactsSearched().get(0).getPhoneNumber() + " " + db.getSearchedCount());
        // Both call-history rows share number 111, so both are deleted and the count drops to 0.
        db.deleteCallHistory(h);
        assertEquals(0, db.getCallHistoryCount());
        // Both "p1" posts go, leaving "p2" as the only saved post.
        db.deletePost("p1");
        assertEquals("p2 1", db.getallSavedPosts().get(0).getId() + " " + db.getallSavedPosts().size());

        // A call row is added again so that deleteAllCallLog has something to clear. Contacts have
        // no bulk delete here, so the Omar row keeps the contact count at 1.
        db.addToCallHistory$dalilapp(h);
        db.deleteAllSearchLog();
        db.deleteAllCallLog();
        db.deleteAllCash();
        assertEquals("0 0 0 1", db.getSearchedCount() + " " + db.getCallHistoryCount() + " " + db.getCachedCount()
                + " " + db.getContactsCount());
    }
}
