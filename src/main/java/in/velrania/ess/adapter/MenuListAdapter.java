/*
 * Renders the top-level menu as rows that either act directly or expand into a nested submenu
 * list. When a row with a submenu is tapped, its arrows and nested list are toggled. A
 * SubListAdapter is then rebuilt from the cached "MenuList" API response stored through DBHelper,
 * taking the array entry at the same index as the row. A tap on a plain row reports (position,
 * -1). Submenu taps are forwarded as (main index, submenu index) through the same
 * OnItemClickListener, so the caller handles both kinds of tap in one place.
 */
package in.velrania.ess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.velrania.ess.R;
import in.velrania.ess.database.DBHelper;
import in.velrania.ess.model.MenuListModel;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.ViewHolder> {
    public static int selection;
    List<MenuListModel> menulist;
    Context context;
    OnItemClickListener onItemClickListener;
    DBHelper db;

    public MenuListAdapter(Context context, List<MenuListModel> menulist, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.menulist = menulist;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.menu_list_item, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        db = new DBHelper(context);
        viewHolder.text.setText(menulist.get(position).getName());
        // Holders are recycled, so all three views are reset to hidden first. Otherwise a row that
        // was expanded earlier could show its old submenu and arrow for a different item.
        viewHolder.subList.setVisibility(View.GONE);
        viewHolder.expandUp.setVisibility(View.GONE);
        viewHolder.expandDown.setVisibility(View.GONE);
        // A non-null submenu in the model is the only thing that shows the down arrow and makes a
        // tap expand the row instead of reporting a click.
        if (menulist.get(position).getSubMenu() != null) {
            viewHolder.expandDown.setVisibility(View.VISIBLE);
        }
        viewHolder.ll_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menulist.get(position).getSubMenu() != null) {
                    // Toggles between expanded (sublist and up arrow shown) and collapsed (down
                    // arrow shown). The arrows change before the JSON is read, so they flip even
                    // if parsing later fails.
                    if (viewHolder.subList.getVisibility() == View.VISIBLE) {
                        viewHolder.subList.setVisibility(View.GONE);
                        viewHolder.expandUp.setVisibility(View.GONE);
                        viewHolder.expandDown.setVisibility(View.VISIBLE);

                    } else {
                        viewHolder.subList.setVisibility(View.VISIBLE);
                        viewHolder.expandUp.setVisibility(View.VISIBLE);
                        viewHolder.expandDown.setVisibility(View.GONE);

                    }
                    // The submenu adapter is rebuilt on every tap, including taps that collapse
                    // the row.
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<MenuListModel>>() {
                    }.getType();
                    try {
                        // The cached response must be a JSON object holding a "MenuList" array in
                        // the same order as menulist. Invalid JSON is caught below, leaving the
                        // nested list as it was.
                        JSONObject jobj = new JSONObject(db.getApiResponse("MenuList"));
                        // If the array has no entry at this index, a JSONException is thrown and
                        // caught below, and no submenu adapter is set.
                        JSONObject obj = new JSONObject(jobj.getJSONArray("MenuList").get(position).toString());
                        if (obj.has("SubMenu")) {
                            // The submenu entries are taken from the cached JSON, not from the
                            // model's getSubMenu. The model only decides whether the row is
                            // expandable.
                            List<MenuListModel> submenulist = gson.fromJson(obj.optJSONArray("SubMenu").toString(), listType);
                            SubListAdapter subListAdapter = new SubListAdapter(context, submenulist, position, new SubListAdapter.OnItemClickListener() {
                                @Override
                                public void OnSubmenuClick(int mainmenu, int submenu) {
                                    onItemClickListener.OnClick(mainmenu, submenu);
                                }
                            });
                            viewHolder.subList.setAdapter(subListAdapter);
                            // A grid with one span lays the submenu out as a single vertical
                            // column.
                            viewHolder.subList.setLayoutManager(new GridLayoutManager(context, 1));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    // -1 as the submenu index tells the listener that a top-level item with no
                    // submenu was chosen.
                    onItemClickListener.OnClick(position, -1);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return menulist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        LinearLayout ll_menu;
        RecyclerView subList;
        ImageView expandDown, expandUp;

        public ViewHolder(View v) {
            super(v);
            ll_menu = v.findViewById(R.id.ll_menu);
            text = v.findViewById(R.id.text);
            subList = v.findViewById(R.id.subList);
            expandDown = v.findViewById(R.id.expand_down);
            expandUp = v.findViewById(R.id.expand_up);
        }
    }

    /**
     * submenu is -1 for a top-level item and otherwise the index within that item's submenu.
     */
    public interface OnItemClickListener {
        void OnClick(int mainmenu, int submenu);
    }
}
