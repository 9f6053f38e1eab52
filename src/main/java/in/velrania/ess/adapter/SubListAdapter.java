/*
 * Shows one main menu item's submenu entries as plain text rows. The main menu index is fixed when
 * the adapter is built. A tap on a row reports that index together with the row's position, so the
 * owner can tell which submenu entry was chosen without searching for it. MenuListAdapter builds
 * one of these each time an expandable row is tapped and forwards its taps to its own listener.
 */
package in.velrania.ess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.velrania.ess.R;
import in.velrania.ess.model.MenuListModel;

import java.util.List;

public class SubListAdapter extends RecyclerView.Adapter<SubListAdapter.ViewHolder> {
    int submenuselection;
    List<MenuListModel> subMenuList;
    /**
     * The index of the parent row in the main menu; it is reported unchanged with every tap in
     * this list.
     */
    int mainmenu;
    Context context;
    OnItemClickListener onItemClickListener;

    public SubListAdapter(Context context, List<MenuListModel> subMenuList, int mainmenu, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.subMenuList = subMenuList;
        this.mainmenu = mainmenu;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.submenu_item, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.text.setText(subMenuList.get(position).getName());
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when the row was bound, as the index within
                // subMenuList.
                onItemClickListener.OnSubmenuClick(mainmenu, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return subMenuList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        public ViewHolder(View v) {
            super(v);
            text = v.findViewById(R.id.text);
        }
    }

    /**
     * Receives the parent main menu index and the tapped entry's index within the submenu.
     */
    public interface OnItemClickListener {
        void OnSubmenuClick(int mainmenu, int submenu);
    }


}
