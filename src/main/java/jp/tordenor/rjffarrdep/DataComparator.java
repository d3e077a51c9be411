/*
 * Orders timetable items by their schedule time, read as a clock string such as "09:45" with the
 * colon taken out. The getTime helper reads a time with an AM or PM suffix against the ampm field.
 */
package jp.tordenor.rjffarrdep;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataComparator implements Comparator<TimetableItem> {
    String ampm = "AM";

    @Override
    public int compare(TimetableItem o1, TimetableItem o2) {
        String data1 = o1.getSchedule();
        String data2 = o2.getSchedule();

        // Taking out the colon gives a comparable number: "09:45" becomes 945 and "13:05" becomes
        // 1305, so 945 sorts first. A schedule holding anything but digits and colons makes
        // parseInt throw NumberFormatException.
        int time1 = Integer.parseInt(data1.replace(":",""));
        int time2 = Integer.parseInt(data2.replace(":",""));

        return time1 - time2;
    }

    private int getTime(String data){
        Pattern p = Pattern.compile("([0-9:]+).([AP]M)");
        Matcher m = p.matcher(data);
        m.reset();

        int time = 0;

        if(m.find()) {
            time = Integer.valueOf(m.group(1).replace(":",""));
            // Any suffix other than ampm adds 1200: "3:10 PM" gives 310 + 1200 = 1510.
            if (!m.group(2).equals(ampm)) {
                time += 1200;
            }
        }

        return time;
    }
}
