/*
 * Shows saved locations as swipeable rows with name, latitude, longitude and radius in metres.
 * Tapping a row's front opens ShowLocationActivity with that location's coordinates and address.
 * The deletePermit flag, set only by the four-argument constructor, decides the swipe behaviour.
 * When it is true, each row's swipe state is tracked by location ID and the revealed delete panel
 * reports that ID to the listener. When it is false, every row's drag is locked, so the delete
 * panel cannot be revealed.
 */
package in.velrania.ess.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;

import in.velrania.ess.R;
import in.velrania.ess.model.LocationListModel;
import in.velrania.ess.ui.ShowLocationActivity;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.ViewHolder> {
    List<LocationListModel> locationlist = new ArrayList<>();
    Context context;
    LocationListListner listner;
    /**
     * Stays false when the three-argument constructor is used, so such lists never allow swiping
     * to delete.
     */
    boolean deletePermit=false;
    /**
     * Remembers the open or closed state of each swipe layout by the key given to bind. Recycled
     * holders therefore show the state of the item they now display, not of the item they showed
     * before.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    public LocationListAdapter(Context context, List<LocationListModel> locationlist, LocationListListner listner) {
        this.context = context;
        this.locationlist = locationlist;
        this.listner = listner;
    }
    public LocationListAdapter(Context context, List<LocationListModel> locationlist, LocationListListner listner,boolean deletePermit) {
        this.context = context;
        this.locationlist = locationlist;
        this.listner = listner;
        this.deletePermit = deletePermit;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.location_list_item, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_title.setText(locationlist.get(position).getLocationName());
        holder.tv_latitude.setText(String.valueOf(locationlist.get(position).getLatitude()));
        holder.tv_longitude.setText(String.valueOf(locationlist.get(position).getLongitude()));
        // The radius is joined with a metre suffix, for example 150 becomes "150 m".
        holder.tv_radius.setText(locationlist.get(position).getRadius() + " m");
        holder.frontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up only when the row is tapped, using the position captured
                // at bind time. The target screen reads the extras under the keys "latitude",
                // "longitude" and "locationAddress".
                context.startActivity(new Intent(context, ShowLocationActivity.class)
                        .putExtra("latitude", locationlist.get(position).getLatitude())
                        .putExtra("longitude", locationlist.get(position).getLongitude())
                        .putExtra("locationAddress", locationlist.get(position).getLocationAddress()));
            }
        });
      if(deletePermit) {
          // The location ID, as a string, is the key for the swipe state, so two items with the
          // same ID would share one open or closed state.
          viewBinderHelper.bind(holder.swipeLayout, String.valueOf(locationlist.get(position).getLocationID()));
          holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  // Only passes the ID on. The adapter does not remove the item or notify itself,
                  // so the caller must update locationlist and refresh the list.
                  listner.delete_locationitem(String.valueOf(locationlist.get(position).getLocationID()));
              }
          });
      }
      else
      {
          // Locking is per row and is never undone in this adapter; deletePermit is fixed for the
          // adapter's life, so every row is treated the same way.
          holder.swipeLayout.setLockDrag(true);
      }
    }

    @Override
    public int getItemCount() {
        return locationlist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_latitude, tv_longitude, tv_radius;
        RelativeLayout rl_main;
        private SwipeRevealLayout swipeLayout;
        FrameLayout frontLayout;
        private View deleteLayout;

        public ViewHolder(View v) {
            super(v);
            tv_title = v.findViewById(R.id.tv_title);
            tv_latitude = v.findViewById(R.id.tv_latitude);
            tv_longitude = v.findViewById(R.id.tv_longitude);
            tv_radius = v.findViewById(R.id.tv_radius);
            rl_main = v.findViewById(R.id.rl_main);
            swipeLayout = v.findViewById(R.id.swipe_layout);
            frontLayout = v.findViewById(R.id.front_layout);
            deleteLayout = v.findViewById(R.id.delete_layout);

        }
    }

    /**
     * Receives the location ID, as a string, of a row whose delete panel was tapped.
     */
    public interface LocationListListner {
        void delete_locationitem(String id);
    }
}
