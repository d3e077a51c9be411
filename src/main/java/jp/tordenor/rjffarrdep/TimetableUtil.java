/*
 * Turns the timetable HTML into TimetableItems. Newlines are removed first, then each table row
 * with a class attribute is matched and its cells are read by column position into one item. Only
 * rows whose schedule holds a colon are kept, which drops rows without a time.
 */
package jp.tordenor.rjffarrdep;

import android.content.Context;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimetableUtil {
    Context context;
    String str;
    String timestamp = "";
    ArrayList<TimetableItem> arraylist;

    public TimetableUtil(Context context, String str){
        this.context = context;
        // The patterns use '.', which does not match line breaks, so rows that span several lines
        // would otherwise not match.
        this.str = str.replace("\n","");
        arraylist = new ArrayList<TimetableItem>();
        arraylist.clear();
    }

    public ArrayList<TimetableItem> getList(){
        // The lazy match stops at the first closing row tag, giving one table row per find.
        Pattern p = Pattern.compile("(<tr class.+?</tr>)");
        Matcher m = p.matcher(str);
        m.reset();

        while(m.find()){
            TimetableItem item = getItemData(m.group(1));
            if(item.getSchedule().contains(":")){
                arraylist.add(getItemData(m.group(1)));
            }
        }

        return arraylist;
    }

    /**
     * Reads the row's cells in order and uses the column index i to pick the field each cell
     * fills.
     */
    public TimetableItem getItemData(String data){
        TimetableItem item = new TimetableItem();
        Pattern p = Pattern.compile("<td.*?>(.+?)</td>");
        Matcher m = p.matcher(data);
        m.reset();

        int i = 0;
        while(m.find()){
            switch(i){
                // Scheduled Time
                case 0:
                    // Tags inside the cell are stripped, leaving only the time text.
                    item.setSchedule(m.group(1).replaceAll("<.+?>", ""));
                    break;
                // Estimated Time
                case 1:
                    // An estimated time replaces the scheduled time unless the cell is "&nbsp;".
                    if(!m.group(1).equals("&nbsp;")){
                        item.setSchedule(m.group(1).replaceAll("<.+?>", ""));
                    }
                    break;
                // Destination
                case 2:
                    item.setDestination(m.group(1).replace("<BR>", ""));
                    break;
                // Company
                case 3:
                    // The company code comes from an image file name: "ab1.jpg" gives "AB1". If no
                    // image name is found, the company is not set.
                    Pattern p2 = Pattern.compile("([0-9a-zA-Z]+)\\.jpg");
                    Matcher m2 = p2.matcher(m.group(1));
                    m2.reset();
                    if(m2.find()){
                        item.setCompany(m2.group(1).toUpperCase());
                    }
                    break;
                // Flight
                case 4:
                    // The company code is removed from the flight cell: company "AB" with cell
                    // "AB123" gives "123".
                    item.setFlight(m.group(1).replace(item.getCompany(),""));
                    break;
                // Status
                case 7: case 8: case 9:
                    item.setStatus(
                            m.group(1).trim().replace("&nbsp;","")
                            .replace(context.getString(R.string.str1),context.getString(R.string.str_replace1))
                            .replace("開始","")
                            .replace("受付","")
                            .replace("ご案内","案内")
                    );
                    break;
            }
            i++;
        }

        return item;
    }


}
