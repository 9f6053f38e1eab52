/*
 * Lists punch log entries from three parallel string lists that share one index. The row count
 * comes from the time list only, so the mode and remark lists must be at least as long, or binding
 * a row throws. A mode of "1" is shown as IN and any other string as OUT. Every row's status reads
 * "Pending" whatever the data holds.
 */
package in.velrania.ess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.velrania.ess.R;

import java.util.ArrayList;
import java.util.List;

public class PunchListAdapter extends RecyclerView.Adapter<PunchListAdapter.ViewHolder> {
    Context context;
    List<String> time = new ArrayList<>();
    List<String> mode = new ArrayList<>();
    List<String> remark;

    public PunchListAdapter(Context context, List<String> time, List<String> mode, List<String> remark) {
        this.context = context;
        this.time = time;
        this.mode = mode;
        this.remark = remark;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.punchlogs_list_item, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the exact string "1" counts as IN; for example "0" and "2" both show OUT.
        holder.tv_mode.setText(mode.get(position).equals("1") ? "IN" : "OUT");
        holder.tv_time.setText(time.get(position));
        holder.tv_remark.setText(remark.get(position));
        holder.tv_status.setText("Pending");

    }

    @Override
    public int getItemCount() {
        // The time list sets the row count; for example 3 times with 2 modes fails when the third
        // row is bound.
        return time.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time, tv_mode,tv_status,tv_remark;

        public ViewHolder(View v) {
            super(v);
            tv_time = v.findViewById(R.id.tv_time);
            tv_mode = v.findViewById(R.id.tv_mode);
            tv_remark = v.findViewById(R.id.tv_remark);
            tv_status = v.findViewById(R.id.tv_status);
        }
    }
}
