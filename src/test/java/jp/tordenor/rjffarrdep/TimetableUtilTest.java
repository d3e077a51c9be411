/*
 * Parses hand-written timetable HTML through TimetableUtil with the Robolectric application and
 * checks the items it yields. One test covers which cell supplies the status; the other covers a
 * row split across lines with no logo.
 */
package jp.tordenor.rjffarrdep;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TimetableUtilTest {
    private static ArrayList<TimetableItem> parse(String html) {
        return new TimetableUtil(RuntimeEnvironment.getApplication(), html).getList();
    }

    @Test
    public void statusIsTheLastOfCellsSevenToNine() {
        // Zero-based cells 7 to 9 hold 遅延, 欠航 and a padded 到着しました. Expecting 到着 means the last one
        // wins, loses its spaces and trailing しました, and cell 10 is not used.
        TimetableItem item = parse("<tr class=\"a\"><td>06:00</td><td>&nbsp;</td><td>x</td><td>-</td><td>Z9</td><td>-</td><td>-</td>"
                + "<td>遅延</td><td>欠航</td><td> 到着しました&nbsp;</td><td>ignored</td></tr>").get(0);
        assertEquals("到着", item.getStatus());
    }

    @Test
    public void rowMayBreakLinesAndWithoutLogoKeepsTheWholeFlight() {
        // Only one item is expected, so the short first row yields none. The second row's cells
        // are split by newlines, and with &nbsp; in place of a logo the company stays "" while ZZ9
        // is the whole flight.
        ArrayList<TimetableItem> list = parse("<tr class=\"a\"><td>欠航</td><td>&nbsp;</td></tr>"
                + "<tr class=\"b\">\n<td>06:00</td>\n<td>&nbsp;</td><td>x</td><td>&nbsp;</td><td>ZZ9</td></tr>");
        assertEquals(1, list.size());
        assertEquals("", list.get(0).getCompany());
        assertEquals("ZZ9", list.get(0).getFlight());
    }
}
