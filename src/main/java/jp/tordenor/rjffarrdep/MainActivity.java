/*
 * Shows arrivals and departures on two swipeable pages, each a fragment holding a list. Opening a
 * page, through onPageSelected or the fragment's onResume, starts a regExpTask. The task downloads
 * the domestic and international pages for that section, decodes them as Shift_JIS, parses them
 * with TimetableUtil, sorts the rows by time and scrolls to the first one later than now. State is
 * shared through static fields: the application context, the adapter, the current page index and
 * the isListUpdating flag.
 */
package jp.tordenor.rjffarrdep;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class MainActivity extends FragmentActivity {
    SectionsPagerAdapter sectionsPagerAdapter;
    ViewPager viewPager;
    /**
     * Static so that the static task class can read resources without holding the activity.
     */
    static Context context;
    static int cnt = 0;
    // ListView用変数
    static ArrayList<TimetableItem> arraylist; // List用arraylist
    static ListAdapter adapter;
    /**
     * Set when a load starts and checked in SectionFragment.onResume, so a page that resumes
     * during a load does not start a second one.
     */
    static boolean isListUpdating = false;
    /**
     * Zero-based index of the visible page; section numbers are this plus one.
     */
    static int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = getApplicationContext();
        arraylist = new ArrayList<TimetableItem>();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));

        // ViewPagerの設定
        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // POSITION; 0-Arrival，1-Departure
                page = viewPager.getCurrentItem();
                // instantiateItem gives back the fragment the pager already holds for this page,
                // so the task fills the list that is on screen.
                Fragment f = (Fragment) sectionsPagerAdapter.instantiateItem(viewPager, page);

                isListUpdating = true;
                new regExpTask().execute(f);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        SlidingTabLayout tabs = findViewById(R.id.sliding_tabs);
        tabs.setViewPager(viewPager);
        tabs.setDividerColors(ContextCompat.getColor(this, R.color.actionbar));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recorded here so each fragment's onResume can tell whether it is the visible page.
        page = viewPager.getCurrentItem();
        isListUpdating = false;
    }

    /**
     * Does the download and parsing in doInBackground, then fills the fragment's list in
     * onPostExecute on the main thread.
     */
    private static class regExpTask extends AsyncTask<Fragment,Void,ArrayList<TimetableItem>>{
        Fragment mFragment;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the shared static list; the task returns a new list of its own.
            arraylist.clear();
        }

        @Override
        protected ArrayList<TimetableItem> doInBackground(Fragment... params) {
            mFragment = params[0];


            String myUriDomestic;
            String myUriIntl;
            // The fragment's section picks the data set: 1 means arrivals, any other value means
            // departures.
            if(mFragment.getArguments().getInt(SectionFragment.ARG_SECTION_NUMBER) == 1){
                myUriDomestic= context.getString(R.string.uri_domestic_arrival);
                myUriIntl = context.getString(R.string.uri_inter_arrival);
            }
            else{
                myUriDomestic = context.getString(R.string.uri_domestic_departure);
                myUriIntl = context.getString(R.string.uri_inter_departure);
            }

            // Either download can come back null. The null checks below then use only the other
            // page, or an empty string if both are null.
            byte[] bytDomestic = WebUtil.getHttp(myUriDomestic);
            byte[] bytIntl= WebUtil.getHttp(myUriIntl);

            String str = "";
            ArrayList<TimetableItem> list = null;
            try {
                if (bytDomestic != null) {
                    // The two pages are joined, domestic first, so a single parse yields rows from
                    // both.
                    str = new String(bytDomestic, "shift_jis");
                }

                if (bytIntl != null) {
                    str += new String(bytIntl, "shift_jis");
                }

                TimetableUtil timetable = new TimetableUtil(context,str);
                list = timetable.getList();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<TimetableItem> list) {
            super.onPostExecute(list);

            // The fragment has no view once its activity is gone; there is no list to fill.
            if (mFragment.getView() == null) {
                return;
            }

            // Sorted by time through DataComparator, because the domestic and international rows
            // arrive one after the other.
            Collections.sort(list,new DataComparator());

            adapter = new ListAdapter(context, list);
            ListView lstSchedule = mFragment.getView().findViewById(R.id.lstTimetable);

            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slidelist);
            // Each row starts its slide animation half an animation length after the one before.
            LayoutAnimationController layoutAnimationcontroller = new LayoutAnimationController(animation, 0.5f);
            lstSchedule.setLayoutAnimation(layoutAnimationcontroller);

            lstSchedule.setAdapter(adapter);

            // 最初にリストが表示されるとき、現在時間にあったスケジュールを表示
            Date date = new Date();
            // "HH:mm" is zero-padded, so comparing strings follows clock order. At 14:10, "14:05"
            // is earlier and "14:30" is the first row selected.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            for(int i = 0; i < lstSchedule.getCount(); i++){
                if(sdf.format(date).compareTo(adapter.getItem(i).getSchedule()) < 0){
                    lstSchedule.setSelection(i);
                    return;
                }
            }

            // Reached only when no row is later than the current time.
            isListUpdating = false;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Gives the pager two SectionFragments, numbered 1 and 2, and their tab titles.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter{

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new SectionFragment();
            Bundle args = new Bundle();
            // Sections are numbered from 1, so position 0 becomes section 1, which the task loads
            // as arrivals.
            args.putInt(SectionFragment.ARG_SECTION_NUMBER, position + 1);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position other than 0 or 1 gets a null title.
            String string = null;
            switch (position){
                case 0:
                    string = getString(R.string.title_section1).toUpperCase();
                    break;
                case 1:
                    string = getString(R.string.title_section2).toUpperCase();
                    break;
            }

            return string;
        }
    }

    /**
     * One pager page: a ListView that the task fills with rows for this fragment's section.
     */
    public static class SectionFragment extends Fragment{
        public static final String ARG_SECTION_NUMBER = "section_number";
        ListView list;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The fragment instance is kept across configuration changes, so a running task still
            // refers to it.
            setRetainInstance(true);
            isListUpdating = false;
        }

        public SectionFragment newInstance(int position) {
            SectionFragment fragment = new SectionFragment();
            Bundle bundle = new Bundle();

            bundle.putInt("cnt", cnt);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The layout holds the lstTimetable list that onPostExecute looks up.
            return inflater.inflate(R.layout.layout_arr,container,false);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Starts a load only for the current page, and only when none is already running.
            if(!isListUpdating && getArguments().getInt(ARG_SECTION_NUMBER) == page + 1){
                isListUpdating = true;
                new regExpTask().execute(this);
            }
        }
    }
}
