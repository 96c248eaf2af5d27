/*
 * Renders two adapters in a plain host activity and launches two activities. MenuListAdapter puts
 * a logo header before its items. ContactsDialogAdapter pairs the contacts_dialog_titles and
 * contacts_dialog_descriptions arrays row by row. BlockedNumbers shows a white layout, and
 * ForCalls finishes as soon as it is set up.
 */
package net.dalrolix.world.numberbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsolutions.dalilapp.R;

import net.evdavex.adapter.ContactsDialogAdapter;
import net.evdavex.adapter.MenuListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A screen 2000dp tall lets each list lay out all its rows at once, so child indexes match adapter
 * positions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SmallScreensTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Sets the view as the host's content, then idles the looper so the layout pass creates the
     * rows.
     */
    private <V extends View> V show(V list) {
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Joins each row's text with a trailing bar. For example, an empty header followed by Log and
     * Blocked gives |Log|Blocked|.
     */
    private static String texts(ViewGroup list, int id) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append('|');
        }
        return out.toString();
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.img_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void menuListHeaderLogoThenItemsWithTheirIcons() {
        String[] items = {"Log", "Blocked"};
        ListView list = new ListView(activity);
        list.setAdapter(new MenuListAdapter(activity, R.layout.nav_drawer_custom_row, R.id.tv_nav_drawer, items));
        show(list);
        // Two items give three rows, because position 0 is a header with empty text.
        assertEquals("|Log|Blocked|", texts(list, R.id.tv_nav_drawer));
        // The header shows splash_logo, and the Blocked row, child 2, shows ic_menu_blocked.
        assertArrayEquals(new int[]{R.drawable.splash_logo, R.drawable.ic_menu_blocked},
                new int[]{icon(list.getChildAt(0)), icon(list.getChildAt(2))});
        // Passing an item row as convertView for position 0 still yields the header with empty
        // text, so a recycled row is reset.
        View header = list.getAdapter().getView(0, list.getChildAt(2), list);
        assertEquals("", ((TextView) header.findViewById(R.id.tv_nav_drawer)).getText().toString());
    }

    @Test
    public void contactsDialogRowsPairTitlesWithDescriptions() {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(new ContactsDialogAdapter(activity));
        show(rv);
        String[] titles = activity.getResources().getStringArray(R.array.contacts_dialog_titles);
        String[] bodies = activity.getResources().getStringArray(R.array.contacts_dialog_descriptions);
        // Each string array is joined the same way, so the titles and bodies must match the rows
        // in count and order.
        assertEquals(String.join("|", titles) + "|", texts(rv, R.id.tv_title));
        assertEquals(String.join("|", bodies) + "|", texts(rv, R.id.tv_body));
    }

    @Test
    public void blockedNumbersShowsItsLayout() {
        BlockedNumbers a = Robolectric.buildActivity(BlockedNumbers.class).setup().get();
        assertFalse(a.isFinishing());
        View shown = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // The first child of the content frame is the inflated layout, and its background is a
        // plain white color.
        assertEquals(Color.WHITE, ((ColorDrawable) shown.getBackground()).getColor());
    }

    @Test
    public void forCallsFinishesAtOnce() {
        assertTrue(Robolectric.buildActivity(ForCalls.class).setup().get().isFinishing());
    }
}
