/*
 * A callback for a header click that carries the position, a view-type object and extra text.
 */
package in.velrania.ess.listener;

public interface OnHeaderClickListener{
    void onHeaderClick(int pos, Object viewType, String extra);
}
