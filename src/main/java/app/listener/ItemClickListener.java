/*
 * Callback reporting a click as an index and a position.
 */
package app.listener;

public interface ItemClickListener {
    void onItemClick(int index, int position);
}
