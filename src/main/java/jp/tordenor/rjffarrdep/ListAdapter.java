/*
 * Builds one timetable row view for each TimetableItem in the list. It inflates the row layout
 * when there is no recycled view, then copies the item's schedule, destination, company, flight
 * and status into the row's five text views.
 */
package jp.tordenor.rjffarrdep;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter extends ArrayAdapter<TimetableItem> {
    private LayoutInflater mInflater;
    /**
     * These fields only hold the views from the latest getView call; each call looks them up
     * again.
     */
    private TextView mSchedule;
    private TextView mDestination;
    private TextView mCompany;
    private TextView mFlight;
    private TextView mStatus;

    public ListAdapter(Context context, ArrayList<TimetableItem> objects) {
        // Resource 0 is passed because getView inflates the row layout itself.
        super(context, 0, objects);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the layout, so it is filled again, not inflated.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.timetable,null);
        }

        TimetableItem item = getItem(position);
        // For a null item the row keeps whatever texts it showed before.
        if(item != null) {
            mSchedule = convertView.findViewById(R.id.txtSchedule);
            mSchedule.setText(item.getSchedule());

            mDestination = convertView.findViewById(R.id.txtDestination);
            mDestination.setText(item.getDestination());

            mCompany = convertView.findViewById(R.id.txtCompany);
            mCompany.setText(item.getCompany());

            mFlight = convertView.findViewById(R.id.txtFlight);
            mFlight.setText(item.getFlight());

            mStatus = convertView.findViewById(R.id.txtStatus);
            mStatus.setText(item.getStatus());
        }

        return convertView;
    }
}
